/*
 * Keeps the member-rights state of a domestic flight order page in one shared model and turns it
 * into price breakdown rows. loadMemberInterest first resets earlier data, then reads the server's
 * memberInterestDetail JSON into the model and writes member adult prices onto the packages bound
 * to the selected outbound and return policies. Other callers add middle-page discounts,
 * order-level reduce items and a free-dispatch discount. The two builders sum all of these into
 * one MEMBERRIGHT group, for the price detail view and for the pay page. Methods that read the
 * model return early or give defaults while it is null, so setMemberRightsModel must run first for
 * anything to take effect.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.flight.business.common.model.FlightMemberInterestPackageInformationModel;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.order.common.component.adpage.FlightBookingProcessADController;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXMemberInterface;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.component.connector.FlightInlandMiddleMemberRightsDataConnector;
import ctrip.android.flight.order.inland.component.connector.FlightInlandOrderMemberRightsReduceDataConnector;
import ctrip.android.flight.order.inland.model.FlightInlandMemberRightsModel;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.order.inland.model.FlightPolicyInfoViewModel;
import ctrip.android.flight.order.inland.model.XproductOrderPriceDetailTypeEnum;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own besides the model reference; every parsed value, discount map and
 * running sum lives in FlightInlandMemberRightsModel, so other holders of the same model see these
 * changes.
 */
public class MemberRightsHelper implements FlightInlandXMemberInterface {
    /**
     * Null until setMemberRightsModel is called; most methods below check it and do nothing or
     * return empty results while it is null.
     */
    FlightInlandMemberRightsModel memberRightsModel;

    @Override
    public void setMemberRightsModel(FlightInlandMemberRightsModel memberRightsModel) {
        this.memberRightsModel = memberRightsModel;
    }

    @Override
    public boolean isRNMemberServiceFinish() {
        // With no model this reports finished (true), so a caller polling it sees nothing pending.
        return memberRightsModel != null ? memberRightsModel.isRNMemberServiceFinish : true;
    }

    @Override
    public void setRNMemberServiceFinish(boolean isFinish) {
        // Ignored when there is no model, and isRNMemberServiceFinish then keeps returning true.
        if (memberRightsModel != null) {
            memberRightsModel.isRNMemberServiceFinish = isFinish;
        }
    }

    @Override
    public void loadMemberInterest(JSONObject memberInfoJSONObject, FlightDetailBaseCacheBean cacheBean) {
        // Without a model nothing is parsed and nothing is reset. Resetting before parsing means
        // package prices and discounts from an earlier response do not survive when the new
        // response omits them; note that this also empties the middle-page discount map and its
        // running sum.
        if (memberRightsModel == null) return;

        resetMemberData(cacheBean);

        JSONObject memberInterestDetailJSONObject = FlightJsonParser.getFromJSON(memberInfoJSONObject, "memberInterestDetail", JSONObject.class);
        if (memberInterestDetailJSONObject != null) {
            // A missing isMember key keeps the previous mIsMember value, because resetMemberData
            // does not clear it.
            Boolean isMemberBool = FlightJsonParser.getFromJSON(memberInterestDetailJSONObject, "isMember", Boolean.class);
            if (isMemberBool != null) {
                memberRightsModel.mIsMember = isMemberBool;
            }
            //如果不是会员，不需要处理下边的数据
            if (memberRightsModel.mIsMember) {
                //处理是否有对应的price及支持类型
                applyPackageTypeList(memberInterestDetailJSONObject);
                //处理priceDetailLis价格的展示
                applyPriceDetail(memberInterestDetailJSONObject);
                //处理权益价格的问题
                applyPackagePricePolicy(memberInterestDetailJSONObject, cacheBean);
            }
            // Runs for members and non-members alike, but only when memberInterestDetail is
            // present; without that object the ad controller flag is left unchanged.
            FlightBookingProcessADController.getInstance().setThisBookingHasBuyMember(memberRightsModel.mIsMember);
        }
    }

    @Override
    public boolean isMember() {
        return memberRightsModel != null ? memberRightsModel.isMember() : false;
    }

    //清空会员权益相关数据
    @Override
    public void resetMemberData(FlightDetailBaseCacheBean cacheBean) {
        if (memberRightsModel != null) {
            // Only the parsed server data is cleared here; mIsMember, mPriceTitle, the
            // free-dispatch model and the order reduce list keep their values.
            memberRightsModel.mPackageTypeList.setJSONArray(null);
            memberRightsModel.mPackagePricePolicyList.setJSONArray(null);
            memberRightsModel.mPriceDetailV3 = null;
            memberRightsModel.mOrderPackageDiscount = 0L;
            // cacheBean must be non-null, since its tripType and policies are read.
            clearPackageMemberPrice(cacheBean);
            clearMidDiscountDetailInfo();
        }
    }

    //清空中间产品权益数据
    @Override
    public void clearMidDiscountDetailInfo() {
        if (memberRightsModel != null) {
            // The map and its running sum are cleared together, so mMidPackageDiscount stays equal
            // to what updateDiscountInfo added for the entries in the map.
            memberRightsModel.mDiscountPriceMap.clear();
            memberRightsModel.mMidPackageDiscount = 0L;
        }
    }

    //清空客户包价格
    private void clearPackageMemberPrice(FlightDetailBaseCacheBean cacheBean) {
        final FlightPolicyInfoViewModel firstPolicy;
        final FlightPolicyInfoViewModel secondPolicy;

        // One-way trips clear only the outbound policy's packages, round trips clear both, and any
        // other trip type clears nothing.
        if (cacheBean.tripType == TripTypeEnum.OW) {
            firstPolicy = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
            secondPolicy = null;
        } else if (cacheBean.tripType == TripTypeEnum.RT) {
            firstPolicy = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
            secondPolicy = cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel;
        } else {
            firstPolicy = null;
            secondPolicy = null;
        }

        if (firstPolicy != null) {
            // Each non-null package gets the same reset that applyMemberPriceToPolicy performs
            // before it matches prices.
            for (FlightPackageViewModel packageViewModel : firstPolicy.bindingPackageModelList) {
                if (packageViewModel != null) {
                    packageViewModel.isSupportMemberPrice = false;
                    packageViewModel.memberExtendString = "";
                    packageViewModel.memberAdultPrice = null;
                }
            }
        }

        if (secondPolicy != null) {
            for (FlightPackageViewModel _fpvm : secondPolicy.bindingPackageModelList) {
                if (_fpvm != null) {
                    _fpvm.isSupportMemberPrice = false;
                    _fpvm.memberExtendString = "";
                    _fpvm.memberAdultPrice = null;
                }
            }
        }
    }

    //解析会员权益权益列表,packageList
    private void applyPackageTypeList(JSONObject memberRightsJSONObject) {
        if (memberRightsModel == null) return;
        JSONArray packageTypeJArray = FlightJsonParser.getFromJSON(memberRightsJSONObject, "packageList", JSONArray.class);
        // The list is replaced only when packageList is present; otherwise it stays null after the
        // reset, and getPackageSubTypes then returns an empty set.
        if (packageTypeJArray != null) {
            memberRightsModel.mPackageTypeList.setJSONArray(packageTypeJArray);
        }
    }

    //解析会员权益价格部分  priceDetail
    private void applyPriceDetail(JSONObject memberRightsJSONObject) {
        if (memberRightsModel == null) return;
        JSONArray priceDetailList = FlightJsonParser.getFromJSON(memberRightsJSONObject, "priceDetail", JSONArray.class);
        String priceInterest = FlightJsonParser.getFromJSON(memberRightsJSONObject, "memberInterest", String.class);
        if (priceInterest != null) {
            memberRightsModel.mPriceTitle = priceInterest;
        }
        Long priceTotalNum = FlightJsonParser.getFromJSON(memberRightsJSONObject, "totalPriceNum", Long.class);
        if (priceTotalNum != null) {
            // This total is the server's own discount figure; the builders compare their computed
            // sum against it to decide whether to show the server's string or their own.
            memberRightsModel.mOrderPackageDiscount = priceTotalNum;
        }
        int count = FlightJsonParser.getJArrayLength(priceDetailList);
        // With no detail rows mPriceDetailV3 stays null; the builders then fall back to
        // mPriceTitle as the title and always show their computed total.
        if (count == 0) {
            memberRightsModel.mPriceDetailV3 = null;
        } else {
            // Builds a foldable group node titled with memberInterest and carrying the total price
            // string and value, with one child per priceDetail object.
            FlightOrderPriceDetailModelVX priceInfoViewModel = new FlightOrderPriceDetailModelVX();
            priceInfoViewModel.setIsFoldable(true);
            if (priceInterest != null) {
                priceInfoViewModel.setGroupingTitle(priceInterest);
            }
            String totalPrice = FlightJsonParser.getFromJSON(memberRightsJSONObject, "totalPrice", String.class);
            if (totalPrice != null) {
                priceInfoViewModel.setValueStr(totalPrice);
            }
            Long totalPriceNum = FlightJsonParser.getFromJSON(memberRightsJSONObject, "totalPriceNum", Long.class);
            if (totalPriceNum != null) {
                priceInfoViewModel.setValue(totalPriceNum);
            }
            List<FlightOrderPriceDetailModelVX> childrenList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = FlightJsonParser.getFromJArray(priceDetailList, i);
                // Entries for which getFromJArray yields null are skipped, so there can be fewer
                // children than count.
                if (jsonObject != null) {
                    FlightOrderPriceDetailModelVX priceInfoViewModel1 = new FlightOrderPriceDetailModelVX();
                    String name = FlightJsonParser.getFromJSON(jsonObject, "name", String.class);
                    if (name != null) {
                        priceInfoViewModel1.setGroupingTitle(name);
                    }
                    String price = FlightJsonParser.getFromJSON(jsonObject, "price", String.class);
                    if (price != null) {
                        priceInfoViewModel1.setValueStr(price);
                    }
                    Long priceNum = FlightJsonParser.getFromJSON(jsonObject, "priceNum", Long.class);
                    if (priceNum != null) {
                        priceInfoViewModel1.setValue(priceNum);
                    }
                    // The count is taken as a string and shown as given, not parsed.
                    String countS = FlightJsonParser.getFromJSON(jsonObject, "count", String.class);
                    if (countS != null) {
                        priceInfoViewModel1.setCountStr(countS);
                    }
                    childrenList.add(priceInfoViewModel1);
                }
            }
            priceInfoViewModel.setChildrenList(childrenList);
            memberRightsModel.mPriceDetailV3 = priceInfoViewModel;
        }
    }

    //解析会员权益价格部分  sharedXprd
    private void applyPackagePricePolicy(JSONObject memberRightsJSONObject, FlightDetailBaseCacheBean cacheBean) {
        if (memberRightsModel == null) return;

        final FlightPolicyInfoViewModel firstPolicy;
        final FlightPolicyInfoViewModel secondPolicy;

        JSONArray sharedXrpdList = FlightJsonParser.getFromJSON(memberRightsJSONObject, "sharedXprd", JSONArray.class);
        if (sharedXrpdList != null) {
            // The array is stored on the model, and applyMemberPriceToPolicy reads it back from
            // there rather than from this local.
            memberRightsModel.mPackagePricePolicyList.setJSONArray(sharedXrpdList);
        }

        if (cacheBean.tripType == TripTypeEnum.OW) {
            firstPolicy = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
            secondPolicy = null;
        } else if (cacheBean.tripType == TripTypeEnum.RT) {
            firstPolicy = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
            secondPolicy = cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel;
        } else {
            firstPolicy = null;
            secondPolicy = null;
        }

        if (firstPolicy != null) {
            // The outbound policy is matched as segment 1 and the return policy as segment 2;
            // price entries with segmentNo 0 apply to both.
            applyMemberPriceToPolicy(firstPolicy, 1);
        }

        if (secondPolicy != null) {
            applyMemberPriceToPolicy(secondPolicy, 2);
        }
    }

    private void applyMemberPriceToPolicy(FlightPolicyInfoViewModel policy, int segmentNo) {
        // For each bound package, clear its member price, then scan every sharedXprd entry for
        // prices that fit this package and segment.
        for (FlightPackageViewModel _fpvm : policy.bindingPackageModelList) {
            if (_fpvm != null) {
                // Clearing first means a package that no longer matches the current response loses
                // a member price set by an earlier load.
                _fpvm.isSupportMemberPrice = false;
                _fpvm.memberExtendString = "";
                _fpvm.memberAdultPrice = null;

                // The model check sits after the clearing, so packages are still reset when there
                // is no model.
                if (memberRightsModel == null) continue;

                JSONArray sharedXrpdList = memberRightsModel.mPackagePricePolicyList.getJSONArray();
                int count = FlightJsonParser.getJArrayLength(sharedXrpdList);
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = FlightJsonParser.getFromJArray(sharedXrpdList, i);

                    Integer packageType = FlightJsonParser.getFromJSON(jsonObject, "packageType", Integer.class);
                    Integer flag = FlightJsonParser.getFromJSON(jsonObject, "flag", Integer.class);
                    // Entries without packageType or flag are skipped.
                    if (packageType == null || flag == null) continue;
                    // Only the lowest bit of flag counts: flag 3 (binary 11) passes, while flag 2
                    // (binary 10) is skipped.
                    if ((flag & 1) != 1) continue;
                    if (_fpvm.packageType != packageType) continue;

                    JSONArray packagePlusPriceInforList = FlightJsonParser.getFromJSON(jsonObject, "packagePlusPriceInforList", JSONArray.class);
                    int priceListCount = FlightJsonParser.getJArrayLength(packagePlusPriceInforList);
                    for (int j = 0; j < priceListCount; j++) {
                        JSONObject priceListJSONObj = FlightJsonParser.getFromJArray(packagePlusPriceInforList, j);
                        Integer segmentNoInt = FlightJsonParser.getFromJSON(priceListJSONObj, "segmentNo", Integer.class);
                        // For segment 2, entries with segmentNo 0 or 2 are kept, entries with 1
                        // are skipped, and entries with no segmentNo are skipped.
                        if (segmentNoInt == null || (segmentNoInt != 0 && segmentNoInt != segmentNo)) continue;

                        Integer passengerTypeInteger = FlightJsonParser.getFromJSON(priceListJSONObj, "passengerType", Integer.class);
                        JSONObject interestPlusPriceJSONObj = FlightJsonParser.getFromJSON(priceListJSONObj, "interestPlusPrice", JSONObject.class);
                        Long priceValueLong = FlightJsonParser.getFromJSON(interestPlusPriceJSONObj, "priceValue", Long.class);
                        String extendString = FlightJsonParser.getFromJSON(priceListJSONObj, "extendString", String.class);
                        // All four fields are required; a price entry missing any of them
                        // contributes nothing.
                        if (passengerTypeInteger == null || interestPlusPriceJSONObj == null || priceValueLong == null || extendString == null)
                            continue;

                        PriceType memberPriceInfo = new PriceType();
                        memberPriceInfo.priceValue = priceValueLong;
                        // Passenger types 0 and 1 set the adult member price and its extend
                        // string; types 2, 3 and any others are ignored. When several entries
                        // match, each one overwrites the last, so the last matching entry wins.
                        switch (passengerTypeInteger) {
                            case 0:
                            case 1:
                                _fpvm.memberAdultPrice = memberPriceInfo;
                                _fpvm.isSupportMemberPrice = true;
                                _fpvm.memberExtendString = extendString;
                                break;
                            case 2:
                                //仅支持成人票价格
                                break;
                            case 3:
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    //获取套餐信息
    @Override
    public HashSet<Integer> getPackageSubTypes() {
        // Returns a new set each call, so duplicate sub types collapse; it is empty with no model
        // or no packageList.
        HashSet<Integer> packageSubTypes = new HashSet<>();
        if (memberRightsModel == null) return packageSubTypes;

        JSONArray packageTypeJArray = memberRightsModel.mPackageTypeList.getJSONArray();
        int count = FlightJsonParser.getJArrayLength(packageTypeJArray);
        for (int i = 0; i < count; i++) {
            JSONObject jsonObject = FlightJsonParser.getFromJArray(packageTypeJArray, i);
            Integer packageSubTypeInt = FlightJsonParser.getFromJSON(jsonObject, "packageSubType", Integer.class);
            if (packageSubTypeInt != null) {
                packageSubTypes.add(packageSubTypeInt);
            }
        }
        return packageSubTypes;
    }

    //创建价格信息
    @Override
    public List<FlightOrderPriceDetailModelVX> buildPriceDetailList() {
        List<FlightOrderPriceDetailModelVX> priceDetailModelList = new ArrayList<>();
        if (memberRightsModel == null) return priceDetailModelList;

        // Uses the parsed detail's title when a detail exists, otherwise the memberInterest title
        // stored by applyPriceDetail.
        String groupTitle = memberRightsModel.mPriceDetailV3 != null ? memberRightsModel.mPriceDetailV3.getGroupingTitle() : memberRightsModel.mPriceTitle;

        // Sums four sources: order reduce items, middle-page discounts, the server package total
        // and free dispatch.
        Long discountTotal = 0L;

        FlightOrderPriceDetailModelVX groupPriceDetailModel = new FlightOrderPriceDetailModelVX();
        groupPriceDetailModel.setXproductOrderPriceDetailTypeEnum(XproductOrderPriceDetailTypeEnum.MEMBERRIGHT);
        groupPriceDetailModel.setGroupingTitle(groupTitle);
        //客户包优惠金额 -1
        if (memberRightsModel.mOrderMemberRightsPriceReduceList != null) {
            // Each reduce item adds its discount to the total and becomes a child row under the
            // group.
            for (FlightInlandMemberRightsModel.DiscountInfoViewModel discountInfoViewModel : memberRightsModel.mOrderMemberRightsPriceReduceList) {
                discountTotal += discountInfoViewModel.discount;
                //添加新奖励/安心低价/xxx的子item
                groupPriceDetailModel.setIsFoldable(true);
                FlightOrderPriceDetailModelVX childDetailModel = new FlightOrderPriceDetailModelVX();
                childDetailModel.setGroupingTitle(discountInfoViewModel.packageName);
                // Shown as a minus sign and the yuan sign before the amount as formatted by
                // StringUtil.toDecimalString.
                String reduceStr = "-" + "\u00a5" + StringUtil.toDecimalString(discountInfoViewModel.discount);
                childDetailModel.setValueStr(reduceStr);
                groupPriceDetailModel.appendChild(childDetailModel);
            }
        }

        //中间页优惠金额 -2
        if (!memberRightsModel.mDiscountPriceMap.isEmpty()) {
            // Adds the running middle-page sum rather than summing the entries, because each entry
            // holds a per-person discount and a count. For example, two calls with packageType 5
            // and discount 20 leave one entry and add 40 to the sum.
            discountTotal += memberRightsModel.mMidPackageDiscount;
            groupPriceDetailModel.setIsFoldable(true);
            for (Map.Entry<String, FlightInlandMemberRightsModel.PackageDiscountInfo> discountInfoViewModel : memberRightsModel.mDiscountPriceMap.entrySet()) {
                FlightInlandMemberRightsModel.PackageDiscountInfo packageDiscountInfo = discountInfoViewModel.getValue();
                FlightOrderPriceDetailModelVX el = new FlightOrderPriceDetailModelVX();
                el.setGroupingTitle(packageDiscountInfo.packageName);
                Long discount = packageDiscountInfo.discount;
                el.setValueStr("-" + "\u00a5" + StringUtil.toDecimalString(discount));
                el.setValue(discount);
                // The count is shown as "×" followed by the count and "人", next to the per-person
                // discount.
                el.setCountStr("\u00D7" + packageDiscountInfo.count.toString() + "人");
                groupPriceDetailModel.appendChild(el);
            }
        }

        //下单信息中我们的价格跟座位信息拼出来的价格不一致的时候才展示我们的优惠信息 -3
        if (memberRightsModel.mPriceDetailV3 != null) {
            // Adds the server total and copies the parsed node's value string, value and children
            // into the group.
            discountTotal += memberRightsModel.mOrderPackageDiscount;
            groupPriceDetailModel.setValueStr(new String(memberRightsModel.mPriceDetailV3.getValueStr()));
            groupPriceDetailModel.setValue(memberRightsModel.mPriceDetailV3.getValue());
            groupPriceDetailModel.setIsFoldable(true);
            List<FlightOrderPriceDetailModelVX> fl = new ArrayList<>();
            fl.addAll(memberRightsModel.mPriceDetailV3.getChildrenList());
            groupPriceDetailModel.appendChildrenList(fl);
        }

        //免费配送优惠 -4
        if (memberRightsModel.mOrderDispatchFreeModel != null && memberRightsModel.mOrderDispatchFreeModel.discount != null && memberRightsModel.mOrderDispatchFreeModel.discount > 0) {
            discountTotal += memberRightsModel.mOrderDispatchFreeModel.discount;
            groupPriceDetailModel.setIsFoldable(true);
            //添加新奖励/安心低价/xxx的子item
            FlightOrderPriceDetailModelVX childDetailModel = new FlightOrderPriceDetailModelVX();
            childDetailModel.setGroupingTitle(memberRightsModel.mOrderDispatchFreeModel.packageName);
            String reduceStr = "-" + "\u00a5" + StringUtil.toDecimalString(memberRightsModel.mOrderDispatchFreeModel.discount);
            childDetailModel.setValueStr(reduceStr);
            childDetailModel.setCountStr("x" + String.valueOf(memberRightsModel.mOrderDispatchFreeModel.count) + "份");
            groupPriceDetailModel.appendChild(childDetailModel);
        }

        // The group's value is replaced by the computed total when there is no parsed detail, or
        // when there is one and the nonzero total differs from the server total. For example, a
        // server total of 30 plus a middle-page discount of 20 gives 50, which is not 30, so the
        // group shows minus 50; with only the server detail the sum is 30 and the server's own
        // string stays.
        if ((memberRightsModel.mPriceDetailV3 != null && discountTotal != 0 && !discountTotal.equals(memberRightsModel.mOrderPackageDiscount)) || memberRightsModel.mPriceDetailV3 == null) {
            //如果订单服务出来的价格与我们计算的价格不一致
            String dStr = "-" + "\u00a5" + StringUtil.toDecimalString(discountTotal);
            groupPriceDetailModel.setValue(discountTotal);
            groupPriceDetailModel.setValueStr(dStr);
        }
        // The group is added only when the total is nonzero, so with no discounts the list is
        // empty.
        if (discountTotal != 0) {
            priceDetailModelList.add(groupPriceDetailModel);
        }
        return priceDetailModelList;
    }

    //创建价格信息
    @Override
    public List<PayOrderAdditionalDetailInfoModel> buildAdditionalDetailList() {
        // Mirrors buildPriceDetailList for the pay page: it adds the same four sources and uses
        // the same override rule, but produces a single row with no children.
        List<PayOrderAdditionalDetailInfoModel> additionalDetailList = new ArrayList<>();
        if (memberRightsModel == null) return additionalDetailList;

        String groupTitle = memberRightsModel.mPriceDetailV3 != null ? memberRightsModel.mPriceDetailV3.getGroupingTitle() : memberRightsModel.mPriceTitle;

        Long discountTotal = 0L;

        PayOrderAdditionalDetailInfoModel payOrderAdditionalModel = new PayOrderAdditionalDetailInfoModel();
        payOrderAdditionalModel.tag = XproductOrderPriceDetailTypeEnum.MEMBERRIGHT.toString();
        payOrderAdditionalModel.name = groupTitle;

        //下单信息中我们的价格跟座位信息拼出来的价格不一致的时候才展示我们的优惠信息 -1
        if (memberRightsModel.mPriceDetailV3 != null) {
            discountTotal += memberRightsModel.mOrderPackageDiscount;
            // The server's value string is used unless the override below replaces it.
            payOrderAdditionalModel.value = memberRightsModel.mPriceDetailV3.getValueStr();
        }
        //中间页优惠金额 -2
        if (!memberRightsModel.mDiscountPriceMap.isEmpty()) {
            discountTotal += memberRightsModel.mMidPackageDiscount;
        }

        //免费配送优惠 -3
        if (memberRightsModel.mOrderDispatchFreeModel != null && memberRightsModel.mOrderDispatchFreeModel.discount != null && memberRightsModel.mOrderDispatchFreeModel.discount > 0) {
            discountTotal += memberRightsModel.mOrderDispatchFreeModel.discount;
        }

        //客户包优惠金额 -4
        if (memberRightsModel.mOrderMemberRightsPriceReduceList != null) {
            for (FlightInlandMemberRightsModel.DiscountInfoViewModel discountInfoViewModel : memberRightsModel.mOrderMemberRightsPriceReduceList) {
                discountTotal += discountInfoViewModel.discount;
            }
        }

        if ((memberRightsModel.mPriceDetailV3 != null && discountTotal != 0 && !discountTotal.equals(memberRightsModel.mOrderPackageDiscount)) || memberRightsModel.mPriceDetailV3 == null) {
            //如果订单服务出来的价格与我们计算的价格不一致
            String dStr = "-" + "\u00a5" + StringUtil.toDecimalString(discountTotal);
            payOrderAdditionalModel.value = dStr;
        }
        // As in the price detail builder, a zero total yields an empty list.
        if (discountTotal != 0) {
            additionalDetailList.add(payOrderAdditionalModel);
        }
        return additionalDetailList;
    }


    @Override
    public void syncMemberRightsToOrder(JSONObject memberObject, FlightOrderViewModel orderViewModel, FlightDetailBaseCacheBean cacheBean) {
        // All three arguments are required; if any is null, nothing is synced or logged.
        if (memberObject == null || orderViewModel == null || cacheBean == null)
            return;

        boolean isMember;
        boolean needUpdateToken;
        String extendInfo = null;
        if (memberObject.has("isMember")) {
            // A missing isMember key counts as false; the same default applies to
            // shouldUpdateParamString below.
            isMember = FlightJsonParser.getFromJSON(memberObject, "isMember", Boolean.class);
        } else
            isMember = false;


        if (memberObject.has("shouldUpdateParamString")) {
            needUpdateToken = FlightJsonParser.getFromJSON(memberObject, "shouldUpdateParamString", Boolean.class);
        } else
            needUpdateToken = false;

        if (memberObject.has("paramString")) {
            extendInfo = FlightJsonParser.getFromJSON(memberObject, "paramString", String.class);
        }

        orderViewModel.isMember4MemberRights = isMember;
        // Reads a cached string from CTStorage in the "Flight" domain under this key, defaulting
        // to empty; the raw string is also written to the trace log below.
        String content = CTStorage.getInstance().get("Flight", "13016901", "");
        // The cache is parsed only when the server asks for a parameter update and the cache is
        // non-empty. Its content object supplies xPackageInterestsList for the dispatch status and
        // is handed whole to the reduce-data connector.
        if (needUpdateToken && StringUtil.isNotEmpty(content)) {
            try {
                JSONObject contentObj = new JSONObject(content);
                JSONObject dataContentObj = FlightJsonParser.getFromJSON(contentObj, "content", JSONObject.class);
                if (dataContentObj != null) {
                    JSONArray dispatchArray = FlightJsonParser.getFromJSON(dataContentObj, "xPackageInterestsList", JSONArray.class);
                    if (dispatchArray != null) {
                        ArrayList<FlightMemberInterestPackageInformationModel> dispatchContents = FlightJsonParser.parseCollection(dispatchArray,
                                ArrayList.class, FlightMemberInterestPackageInformationModel.class);
                        orderViewModel.dispatchImportContentModel.flightDispatchAdditionalViewModel.setDispatchStatus4MemberRights(dispatchContents);
                    }
                    FlightInlandOrderMemberRightsReduceDataConnector connector = new FlightInlandOrderMemberRightsReduceDataConnector(cacheBean);
                    connector.setMemberRightsMemberReduce(dataContentObj);
                }
            } catch (JSONException e) {
                // Malformed cached JSON is printed and skipped; the middle-page sync below still
                // runs.
                e.printStackTrace();
            }
        }

        // The connector wraps the middle-page sync view model held in cacheBean, so the following
        // setters change state shared with the middle page.
        FlightInlandMiddleMemberRightsDataConnector memberRightsMiddleDataConnector = new FlightInlandMiddleMemberRightsDataConnector(
                cacheBean.viewModelFromMiddlePage.midMemberRightsSyncViewModel
        );

        //重新设置中间页状态
        memberRightsMiddleDataConnector.setIsNeedRefreshMiddleStatus(isMember);
        //中间页是否是会员
        memberRightsMiddleDataConnector.setMiddleMember(isMember);
        //设置请求用的扩展信息字符串
        if (needUpdateToken) {
            // A null paramString becomes empty, so when an update is requested the request extend
            // info is overwritten with an empty string rather than left at its old value.
            if (extendInfo == null) {
                extendInfo = "";
            }
            memberRightsMiddleDataConnector.setMiddleExtendInfoStrForRequest(extendInfo);
        }

        // Logs the raw member object together with the cached content, which may be empty.
        FlightActionLogUtil.logTraceForCommonAction("o_member_order_rn2", memberObject.toString() + " " + content);

    }

    //重置订单会员标记
    @Override
    public void resetOrderMemberFlag(FlightOrderViewModel orderViewModel) {
        // Only the order view model's flag changes, and orderViewModel must be non-null; the
        // rights model is not touched.
        orderViewModel.isMember4MemberRights = false;
    }


    @Override
    public void handleRnMemberOrderResult(JSONObject rnResultJsonObject) {
        if (rnResultJsonObject == null)
            return;
        // The service is marked finished first, then set back to unfinished for create or cancel
        // types (case ignored). For example, type "CANCEL" gives false, type "pay" gives true, and
        // a missing type gives true.
        setRNMemberServiceFinish(true);
        if (rnResultJsonObject.has("type")) {
            String type = FlightJsonParser.getFromJSON(rnResultJsonObject, "type", String.class);
            if ("create".equalsIgnoreCase(type) || "cancel".equalsIgnoreCase(type)) {
                setRNMemberServiceFinish(false);
            }
        }

        FlightActionLogUtil.logTraceForCommonAction("o_member_order_rn", rnResultJsonObject.toString());
    }

    @Override
    public boolean isOtherOrderType(JSONObject jsonObject) {
        boolean isOtherType = false;
        if (jsonObject != null) {
            // A null object gives false, a missing type gives true, create or cancel gives false,
            // and any other value, including an empty one, gives true.
            if (!jsonObject.has("type"))
                isOtherType = true;
            else {
                String type = FlightJsonParser.getFromJSON(jsonObject, "type", String.class);
                if (!StringUtil.isEmpty(type) && ("create".equalsIgnoreCase(type) || "cancel".equalsIgnoreCase(type))) {
                    isOtherType = false;
                } else {
                    isOtherType = true;
                }
            }
        }
        return isOtherType;
    }

    @Override
    public void updateDiscountInfo(FlightInlandMemberRightsModel.PackageDiscountInfo packageDiscountInfo) {
        if (packageDiscountInfo == null) return;
        if (memberRightsModel == null) return;
        // The key combines packageType and the per-unit discount; for example, packageType 7 with
        // discount 15 gives "7_15". A repeated key increments the stored entry's count, and the
        // passed object is not stored.
        String key = packageDiscountInfo.packageType.toString() + "_" + String.valueOf(packageDiscountInfo.discount);
        if (memberRightsModel.mDiscountPriceMap.containsKey(key)) {
            FlightInlandMemberRightsModel.PackageDiscountInfo packageItem = memberRightsModel.mDiscountPriceMap.get(key);
            packageItem.count = packageItem.count + 1;
        } else {
            memberRightsModel.mDiscountPriceMap.put(key, packageDiscountInfo);
        }
        // The running sum grows on every call, whether the key is new or repeated, which keeps it
        // equal to the sum of per-unit discounts over all calls since the last clear.
        memberRightsModel.mMidPackageDiscount += packageDiscountInfo.discount;
    }

    @Override
    public void clearOrderFreeDispatchDetailInfo() {
        // Once cleared, both builders skip the free-dispatch source.
        if (memberRightsModel != null)
            memberRightsModel.mOrderDispatchFreeModel = null;
    }

    @Override
    public void updateOrderFreeDispatchDetailInfo(FlightInlandMemberRightsModel.DiscountInfoViewModel orderDispatchFreeModel) {
        if (orderDispatchFreeModel == null) return;
        if (memberRightsModel == null) return;
        // A null argument is ignored, so this method cannot clear the model;
        // clearOrderFreeDispatchDetailInfo does that.
        memberRightsModel.mOrderDispatchFreeModel = orderDispatchFreeModel;
    }

    @Override
    public void updateOrderMemberRightsReduceInfo(ArrayList<FlightInlandMemberRightsModel.DiscountInfoViewModel> reduceInfo) {
        if (reduceInfo != null && memberRightsModel != null) {
            // A null list is ignored, so an earlier list stays in place; the given list is stored
            // as the same reference.
            memberRightsModel.mOrderMemberRightsPriceReduceList = reduceInfo;
        }
    }

}
