/*
 * Holds a member-rights model and fills it from a member-interest JSON response.
 * applyMemberInterest first clears earlier state, then, when the member flag is true, stores the
 * package list, builds a foldable price-detail tree and writes member adult prices onto the bound
 * packages of the selected go and return policies. updateDiscountInfo and
 * updateOrderFreeDispatchDetailInfo separately add mid-page package discounts and a free-dispatch
 * discount to the same model. getPriceDetailList and getAdditionalDetailList read all three
 * sources and produce expanded and collapsed discount rows with a combined total. setMemberRights
 * must be called first; while the model is null, most methods return early or return an empty
 * result.
 */
package ctrip.android.flight.xproduct.inland.orderpage.data;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.flight.business.common.model.FlightMemberInterestPackageInformationModel;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.business.enumclass.XproductOrderPriceDetailTypeEnum;
import ctrip.android.flight.sender.common.model.FlightPackageViewModel;
import ctrip.android.flight.sender.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.sender.inland.bean.FlightDetailGoCacheBean;
import ctrip.android.flight.sender.inland.bean.FlightDetailReturnCacheBean;
import ctrip.android.flight.sender.inland.model.FlightOrderViewModel;
import ctrip.android.flight.sender.inland.model.FlightPolicyInfoViewModel;
import ctrip.android.flight.subbundle.xproduct.interfaces.inland.FlightInlandXMemberInterface;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightCommUtil;
import ctrip.android.flight.view.common.advertisement.FlightBookingProcessADController;
import ctrip.android.flight.view.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.viewmodel.inland.model.FlightInlandMemberRightsModel;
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

public class MemberRightsManager implements FlightInlandXMemberInterface {
    /**
     * Shared state for every member-rights method except applyDispatchMemberRights; it stays null
     * until setMemberRights is called.
     */
    FlightInlandMemberRightsModel memberRights;

    public FlightInlandMemberRightsModel getMemberRights() {
        return memberRights;
    }

    public void setMemberRights(FlightInlandMemberRightsModel memberRights) {
        this.memberRights = memberRights;
    }

    /**
     * 接入interest详细信息与套餐
     */
    public void applyMemberInterest(JSONObject memberInterestDetailData, FlightDetailBaseCacheBean cacheBean) {
        if (memberRights == null) return;
        //reset data
        resetMemberRights(cacheBean);
        // interest数据
        JSONObject mDetailObj = FlightCommUtil.getFromJSON(memberInterestDetailData, "memberInterestDetail", JSONObject.class);
        // The reset has already run when this returns, so a response without memberInterestDetail
        // clears all member data but leaves mIsMember and the ad controller flag unchanged.
        if (mDetailObj == null) return;
        //是否member
        Boolean isMember = FlightCommUtil.getFromJSON(mDetailObj, "isMember", Boolean.class);
        // A missing isMember keeps the previous mIsMember value, because the reset does not touch
        // that field.
        if (isMember != null) {
            this.memberRights.mIsMember = isMember;
        }
        //数据更新
        if(this.memberRights.mIsMember){
            // Only members get package types, price detail and per-package member prices; for
            // non-members these stay at the values cleared by the reset.
            parsePackageList(mDetailObj);
            parsePriceDetail(mDetailObj);
            parseSharedPolicy(mDetailObj, cacheBean);
        }

        // Runs on every path that gets past the detail check, whether or not the user is a member.
        FlightBookingProcessADController.getInstance().setThisBookingHasBuyMember(this.memberRights.mIsMember);

    }

    /**
     * 获取是否member标识
     */
    public boolean isMember(){
        // A null model counts as non-member.
        return this.memberRights != null ? this.memberRights.isMember() : false;
    }

    /**
     * Clears everything parsed from the interest response and also the discounts added through
     * updateDiscountInfo and updateOrderFreeDispatchDetailInfo, but keeps mIsMember and
     * mPriceTitle. cacheBean must not be null, because clearPackageMemberPrices reads its
     * tripType.
     */
    public void resetMemberRights(FlightDetailBaseCacheBean cacheBean) {
        if (memberRights == null) return;
        memberRights.mPackageTypeList.setJSONArray(null);
        memberRights.mPackagePricePolicyList.setJSONArray(null);
        memberRights.mPriceDetailV3 = null;
        memberRights.mOrderPackageDiscount = 0L;
        clearPackageMemberPrices(cacheBean);
        clearMidDiscountDetailInfo();
        clearOrderFreeDispatchDetailInfo();
    }

    /**
     * Drops all accumulated mid-page discounts and their running total, so updateDiscountInfo
     * starts counting again from zero.
     */
    public void clearMidDiscountDetailInfo() {
        if(memberRights != null){
            memberRights.mDiscountPriceMap.clear();
            memberRights.mMidPackageDiscount = 0L;
        }
    }

    /**
     * Finds the selected go policy for one-way trips, and the go and return policies for round
     * trips, by casting cacheBean to the bean class that matches tripType; any other trip type
     * clears nothing.
     */
    private void clearPackageMemberPrices(FlightDetailBaseCacheBean cacheBean) {
        FlightPolicyInfoViewModel go = null, ret = null;
        if (cacheBean.tripType == TripTypeEnum.OW) {//单程
            FlightDetailGoCacheBean flightDetailGoCacheBean = (FlightDetailGoCacheBean) cacheBean;
            go = flightDetailGoCacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
        } else if (cacheBean.tripType == TripTypeEnum.RT) {//往返
            FlightDetailReturnCacheBean flightDetailReturnCacheBean = (FlightDetailReturnCacheBean) cacheBean;
            go = flightDetailReturnCacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
            ret = flightDetailReturnCacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel;
        }

        //clear member rank for all package
        if (go != null) {
            for (FlightPackageViewModel packageModel : go.bindingPackageModelList) {
                if (packageModel == null) continue;
                packageModel.isSupportMemberPrice = false;
                packageModel.memberExtendString = "";
                packageModel.memberAdultPrice = null;
            }
        }
        if (ret != null) {
            for (FlightPackageViewModel packageModel : ret.bindingPackageModelList) {
                if (packageModel == null) continue;
                packageModel.isSupportMemberPrice = false;
                packageModel.memberExtendString = "";
                packageModel.memberAdultPrice = null;
            }
        }

    }

    //package list数据
    private void parsePackageList(JSONObject data){
        if(this.memberRights == null) return;
        // If packageList is absent, the list stays cleared by the reset, and getPackageSubTypes
        // then returns an empty set.
        JSONArray arr = FlightCommUtil.getFromJSON(data, "packageList", JSONArray.class);
        if (arr != null) {
            this.memberRights.mPackageTypeList.setJSONArray(arr);
        }
    }
    //priceDetail数据
    private void parsePriceDetail(JSONObject data){
        if(this.memberRights == null) return;
        // mPriceTitle and mOrderPackageDiscount are set before the length check, so they are kept
        // even when priceDetail is empty or missing and mPriceDetailV3 stays null.
        JSONArray priceList = FlightCommUtil.getFromJSON(data, "priceDetail", JSONArray.class);
        String memberInterest = FlightCommUtil.getFromJSON(data,"memberInterest", String.class);
        if (memberInterest != null) {
            this.memberRights.mPriceTitle = memberInterest;
        }
        Long totalPriceNum = FlightCommUtil.getFromJSON(data, "totalPriceNum", Long.class);
        if (totalPriceNum != null) {
            this.memberRights.mOrderPackageDiscount = totalPriceNum;
        }
        int detailLen = FlightCommUtil.getJArrayLength(priceList);
        // With no entries, no price tree is built, and the getters fall back to mPriceTitle for
        // their heading.
        if (detailLen == 0) {
            this.memberRights.mPriceDetailV3 = null;
            return;
        }
        // The parent carries memberInterest as its title, with totalPrice and totalPriceNum as its
        // display string and value; each priceDetail object becomes a child with name, price,
        // priceNum and count, and non-object entries are skipped.
        FlightOrderPriceDetailModelVX model = new FlightOrderPriceDetailModelVX();
        model.setIsFoldable(true);
        if (memberInterest != null) {
            model.setGroupingTitle(memberInterest);
        }
        String total = FlightCommUtil.getFromJSON(data, "totalPrice", String.class);
        if (total != null) {
            model.setValueStr(total);
        }
        // This reads the same key as the earlier read, so the parent's value equals
        // mOrderPackageDiscount whenever it is present.
        Long totalLong = FlightCommUtil.getFromJSON(data, "totalPriceNum", Long.class);
        if (totalLong != null) {
            model.setValue(totalLong);
        }
        List childrenList = new ArrayList<>();
        for (int i = 0; i < detailLen; i++) {
            JSONObject obj = FlightCommUtil.getFromJArray(priceList, i);
            if (obj == null) continue;
            FlightOrderPriceDetailModelVX childModel = new FlightOrderPriceDetailModelVX();
            String name = FlightCommUtil.getFromJSON(obj, "name", String.class);
            if (name != null) {
                childModel.setGroupingTitle(name);
            }
            String price = FlightCommUtil.getFromJSON(obj, "price", String.class);
            if (price != null) {
                childModel.setValueStr(price);
            }
            Long priceNum = FlightCommUtil.getFromJSON(obj, "priceNum", Long.class);
            if (priceNum != null) {
                childModel.setValue(priceNum);
            }
            String count = FlightCommUtil.getFromJSON(obj, "count", String.class);
            if (count != null) {
                childModel.setCountStr(count);
            }
            childrenList.add(childModel);
        }
        model.setChildrenList(childrenList);
        this.memberRights.mPriceDetailV3 = model;
    }
    //套餐支持member rank数据 & 套餐优惠币<=name,discount>
    private void parseSharedPolicy(JSONObject data, FlightDetailBaseCacheBean cacheBean){
        if(this.memberRights == null) return;
        // The array is stored in the model first, because applyMemberPackagePrice reads it back
        // from there and not from data; if it is absent, the cleared list yields no member prices.
        JSONArray arr = FlightCommUtil.getFromJSON(data, "sharedXprd", JSONArray.class);
        if (arr != null) {
            this.memberRights.mPackagePricePolicyList.setJSONArray(arr);
        }

        FlightPolicyInfoViewModel go = null, ret = null;
        if (cacheBean.tripType == TripTypeEnum.OW) {//单程
            FlightDetailGoCacheBean tmp = (FlightDetailGoCacheBean) cacheBean;
            go = tmp.flightDetailViewModel4Order.selectedGoPolicyModel;
        } else if (cacheBean.tripType == TripTypeEnum.RT) {//往返
            FlightDetailReturnCacheBean tmp = (FlightDetailReturnCacheBean) cacheBean;
            go = tmp.flightDetailViewModel4Order.selectedGoPolicyModel;
            ret = tmp.flightDetailViewModel4Order.selectedReturnPolicyModel;
        }

        if (go != null) {
            // Segment number 1 is passed for the go policy and 2 for the return policy; policy
            // entries with segmentNo 0 match both.
            applyMemberPackagePrice(go, 1);
        }

        if (ret != null) {
            applyMemberPackagePrice(ret, 2);
        }
    }
    /**
     * For each bound package, first clears its member fields, then scans every shared policy whose
     * packageType matches and whose flag has bit 0 set. Within a matching policy, a segment entry
     * applies only when its segmentNo is 0 or equals segmentNo. Example: for segmentNo 2, entries
     * with 0 and 2 match but 1 does not. A later match overwrites an earlier one.
     */
    private void applyMemberPackagePrice(FlightPolicyInfoViewModel policyModel, int segmentNo) {
        for (FlightPackageViewModel packageModel : policyModel.bindingPackageModelList) {
            if (packageModel == null) continue;
            packageModel.isSupportMemberPrice = false;
            packageModel.memberExtendString = "";
            packageModel.memberAdultPrice = null;
            if (this.memberRights == null) continue;
            JSONArray policyArr = this.memberRights.mPackagePricePolicyList.getJSONArray();
            int size = FlightCommUtil.getJArrayLength(policyArr);
            for (int i = 0; i < size; i++) {
                JSONObject policyObj = FlightCommUtil.getFromJArray(policyArr, i);
                Integer type = FlightCommUtil.getFromJSON(policyObj, "packageType", Integer.class);
                Integer flag = FlightCommUtil.getFromJSON(policyObj, "flag", Integer.class);
                // flag & 1 equals 1 exactly when bit 0 is set; for example, flag 3 passes and flag
                // 2 does not.
                if (type != null && flag != null && (flag & (1 << 0)) == 1 && packageModel.packageType == type) {
                    JSONArray segmentArr = FlightCommUtil.getFromJSON(policyObj, "packagePlusPriceInforList", JSONArray.class);
                    int segmentLen = FlightCommUtil.getJArrayLength(segmentArr);
                    for(int j = 0; j < segmentLen; j++) {
                        JSONObject segmentObj = FlightCommUtil.getFromJArray(segmentArr, j);
                        Integer index = FlightCommUtil.getFromJSON(segmentObj, "segmentNo", Integer.class);
                        if (index == null || (index != 0 && index != segmentNo)) continue;
                        Integer passId = FlightCommUtil.getFromJSON(segmentObj, "passengerType", Integer.class);
                        JSONObject priceObj = FlightCommUtil.getFromJSON(segmentObj, "interestPlusPrice", JSONObject.class);
                        Long priceValue = FlightCommUtil.getFromJSON(priceObj, "priceValue", Long.class);
                        String arraysString = FlightCommUtil.getFromJSON(segmentObj, "extendString", String.class);
                        // All four values are required; an incomplete entry is skipped and leaves
                        // any earlier match in place.
                        if (passId == null || priceObj == null || priceValue == null || arraysString == null) continue;
                        PriceType pt = new PriceType();
                        pt.priceValue = priceValue;
                        // Only passenger types 0 and 1 set the member adult price, the support
                        // flag and the extend string.
                        if (passId == 0 || passId == 1) {
                            packageModel.memberAdultPrice = pt;
                            packageModel.isSupportMemberPrice = true;
                            packageModel.memberExtendString = arraysString;
                        } else if (passId == 2) {
                        } else if (passId == 3) {
                        }
                    }//end segment
                }//end type
            }//end policy
        }//end package
    }
    //member套餐类型
    public HashSet<Integer> getPackageSubTypes() {
        // Collects the distinct packageSubType values from the stored package list; entries
        // without one are skipped, and a null model or an empty list gives an empty set.
        HashSet<Integer> types = new HashSet<>();
        if (this.memberRights != null) {
            JSONArray arr = memberRights.mPackageTypeList.getJSONArray();
            int size = FlightCommUtil.getJArrayLength(arr);
            for(int i = 0; i < size; i++) {
                JSONObject obj = FlightCommUtil.getFromJArray(arr, i);
                Integer type = FlightCommUtil.getFromJSON(obj, "packageSubType", Integer.class);
                if (type != null) {
                    types.add(type);
                }
            }
        }
        return types;
    }
    //member优惠item详情列表
    public List<FlightOrderPriceDetailModelVX> getPriceDetailList() {
        // Builds at most one MEMBERRIGHT parent row from three discount sources: mid-page package
        // discounts, the parsed price-detail tree and the free-dispatch discount. totalDiscount
        // adds mMidPackageDiscount, adds mOrderPackageDiscount only when the tree exists, and adds
        // the dispatch discount. Children are appended in that same order.
        List<FlightOrderPriceDetailModelVX> detailList = new ArrayList<FlightOrderPriceDetailModelVX>();
        if (memberRights != null) {//收起时：member带入数据，展开时：返回的数据
            // Prefers the parsed tree's grouping title and otherwise uses mPriceTitle.
            String title = (memberRights.mPriceDetailV3 != null) ?     memberRights.mPriceDetailV3.getGroupingTitle() :    memberRights.mPriceTitle;
            Long totalDiscount = new Long(0);//member优惠总金额
            FlightOrderPriceDetailModelVX parentItem = new FlightOrderPriceDetailModelVX();
            parentItem.setXproductOrderPriceDetailTypeEnum(XproductOrderPriceDetailTypeEnum.MEMBERRIGHT);
            parentItem.setGroupingTitle(title);
            boolean hasDiscountPriceData = false;

            //------------ 添加优惠券计算的函数
            if(!memberRights.mDiscountPriceMap.isEmpty()){
                hasDiscountPriceData = true;
                totalDiscount += memberRights.mMidPackageDiscount;
                parentItem.setIsFoldable(true);
                // One child per map entry, shown as a negative amount with a per-person count;
                // because map keys combine package type and discount, each entry already groups
                // identical discounts.
                for (Map.Entry<String, FlightInlandMemberRightsModel.PackageDiscountInfo> entry : memberRights.mDiscountPriceMap.entrySet()) {
                    FlightInlandMemberRightsModel.PackageDiscountInfo discountObj = entry.getValue();
                    FlightOrderPriceDetailModelVX childItem = new FlightOrderPriceDetailModelVX();
                    childItem.setGroupingTitle(discountObj.packageName);//name

                    String discount = "-¥" + StringUtil.toDecimalString(discountObj.discount);
                    childItem.setValueStr(discount);
                    childItem.setValue(discountObj.discount);
                    childItem.setCountStr("×" + discountObj.count.toString() + "人");
                    parentItem.appendChild(childItem);
                }
            }
            //------------

            if (this.memberRights.mPriceDetailV3 != null) {
                //member dispatch youhui
                hasDiscountPriceData = true;
                totalDiscount += memberRights.mOrderPackageDiscount;
                // The parent first takes the tree's own server value and string; these may be
                // replaced by the computed sum below.
                parentItem.setValueStr(new String(this.memberRights.mPriceDetailV3.getValueStr()));
                parentItem.setValue(this.memberRights.mPriceDetailV3.getValue());
                parentItem.setIsFoldable(true);
                List priceDetailV4LIst = new ArrayList<>();
                priceDetailV4LIst.addAll(this.memberRights.mPriceDetailV3.getChildrenList());
                parentItem.appendChildrenList(priceDetailV4LIst);
            }
            // 添加免费递送
            if(this.memberRights.mOrderDispatchFreeModel != null && this.memberRights.mOrderDispatchFreeModel.discount != null && this.memberRights.mOrderDispatchFreeModel.discount > 0){
                // Free dispatch counts only when its discount is positive; unlike the other
                // children, its row gets a display string but no numeric value.
                hasDiscountPriceData = true;
                totalDiscount += memberRights.mOrderDispatchFreeModel.discount;
                parentItem.setIsFoldable(true);
                FlightOrderPriceDetailModelVX childItem = new FlightOrderPriceDetailModelVX();
                childItem.setGroupingTitle(this.memberRights.mOrderDispatchFreeModel.packageName);//name
                childItem.setValueStr("-¥"+StringUtil.toDecimalString(this.memberRights.mOrderDispatchFreeModel.discount));
                childItem.setCountStr("x"+String.valueOf(this.memberRights.mOrderDispatchFreeModel.count)+"份");
                parentItem.appendChild(childItem);
            }
            // The tree's server total is kept when it alone makes up the discount; otherwise the
            // computed sum replaces it. Example: mOrderPackageDiscount 30 plus a mid discount of
            // 20 gives 50, which overrides the tree's value; with no other sources the sum is 30,
            // and the server string stays.
            if(hasDiscountPriceData){//重设优惠总金额
                if ((this.memberRights.mPriceDetailV3 != null && totalDiscount != 0 && !totalDiscount.equals(memberRights.mOrderPackageDiscount))
                            || this.memberRights.mPriceDetailV3 == null   ) {
                    String discount = "-¥" + StringUtil.toDecimalString(totalDiscount);
                    parentItem.setValue(totalDiscount);
                    parentItem.setValueStr(discount);
                }
            }
            // A zero total drops the row even when it has children, for example a tree whose
            // totalPriceNum was missing and no other discounts.
            if(totalDiscount != 0) {
                detailList.add(parentItem);
            }
        }
        return detailList;
    }
    //member优惠item详情列表(收起态)
    public List<PayOrderAdditionalDetailInfoModel> getAdditionalDetailList() {
        // Collapsed counterpart of getPriceDetailList: it uses the same title choice, three-source
        // total and override rule, but returns a single name and value entry with no children,
        // tagged with the MEMBERRIGHT enum name.
        List<PayOrderAdditionalDetailInfoModel> detailList = new ArrayList<>();
        if (memberRights == null) return detailList;

        String title = (memberRights.mPriceDetailV3 != null) ?                memberRights.mPriceDetailV3.getGroupingTitle() :                memberRights.mPriceTitle;
        Long totalDiscount = new Long(0);
        PayOrderAdditionalDetailInfoModel detailModel = new PayOrderAdditionalDetailInfoModel();
        detailModel.tag = XproductOrderPriceDetailTypeEnum.MEMBERRIGHT.toString();
        detailModel.name = title;
        boolean hasDiscountPriceData = false;

        if (memberRights.mPriceDetailV3 != null) {
            //member dispatch youhui
            hasDiscountPriceData = true;
            totalDiscount += memberRights.mOrderPackageDiscount;
            // Starts from the tree's server string, which is overwritten below unless the tree's
            // discount alone makes up the total.
            detailModel.value = memberRights.mPriceDetailV3.getValueStr();
        }
        if(!memberRights.mDiscountPriceMap.isEmpty()){
            hasDiscountPriceData = true;
            totalDiscount += memberRights.mMidPackageDiscount;
        }
        // 添加免费递送
        if(memberRights.mOrderDispatchFreeModel != null && memberRights.mOrderDispatchFreeModel.discount != null  && memberRights.mOrderDispatchFreeModel.discount > 0){
            hasDiscountPriceData = true;
            totalDiscount += memberRights.mOrderDispatchFreeModel.discount;
        }
        if(hasDiscountPriceData){
            if ((memberRights.mPriceDetailV3 != null && totalDiscount != 0 && !totalDiscount.equals(memberRights.mOrderPackageDiscount))
                    || memberRights.mPriceDetailV3 == null) {
                detailModel.value = "-¥" + StringUtil.toDecimalString(totalDiscount);
            }
        }
        if(totalDiscount != 0){
            detailList.add(detailModel);
        }
        return detailList;
    }
    /**
     * 新接入的"订单分类的字段" 相关内容内容，以及处理流程逻辑
     */
    public void applyDispatchMemberRights(JSONObject memberInterestDetailData,FlightOrderViewModel mOrderViewModel){
        // Works only on the order view model, never on memberRights. After resetting the dispatch
        // member-rights state, it needs a true top-level isMember and a non-empty stored config
        // containing content.xPackageInterestsList; only then does it parse that list into models
        // for the dispatch view model.
        if (memberInterestDetailData==null || mOrderViewModel==null)
            return;
        // 首先重制一下“分类”默认状态
        mOrderViewModel.dispatchImportContentModel.flightDispatchAdditionalViewModel.resetDispatchStatus4MemberRights();
        //获得member
        Boolean isMember = FlightCommUtil.getFromJSON(memberInterestDetailData, "isMember", Boolean.class);
        // The config is read even for non-members, because it is also written to the trace log
        // below.
        String recycleMemberConfigString = CTStorage.getInstance().get("Flight", "13016901", "");
        if (isMember != null && isMember){
            if (StringUtil.isNotEmpty(recycleMemberConfigString)) {
                try {
                    JSONObject json = new JSONObject(recycleMemberConfigString);
                    JSONObject contentObject = FlightCommUtil.getFromJSON(json, "content", JSONObject.class);
                    if (contentObject != null){
                        // 接入数据
                        JSONArray packageList = FlightCommUtil.getFromJSON(contentObject, "xPackageInterestsList", JSONArray.class);
                        if (packageList != null){
                            List<FlightMemberInterestPackageInformationModel> items = JSON.parseArray(packageList.toString(),FlightMemberInterestPackageInformationModel.class);
                            mOrderViewModel.dispatchImportContentModel.flightDispatchAdditionalViewModel.setDispatchStatus4MemberRights(items);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed stored JSON only prints the stack trace, and the dispatch state
                    // keeps its reset defaults.
                    e.printStackTrace();
                }
            }
        }
        // Logged on every call that passes the null check, including non-members, with the flag
        // and the raw config joined by a space.
        FlightActionLogUtil.logTraceForCommonAction("o_member_rights_dispatch",isMember+" "+recycleMemberConfigString);
    }
    /**
     * 更新最新的折扣数据,同类型同金额的权益折扣，只需要对"人数" + 1 即可
     */
    public void updateDiscountInfo(FlightInlandMemberRightsModel.PackageDiscountInfo newDiscountInfo){
        // The key joins packageType and discount with an underscore; for example, type 3 with
        // discount 20 gives 3_20. A repeat of that key increments the stored entry's count instead
        // of adding a row, and the running total grows by 20 either way. The map keeps the first
        // object stored for each key.
        if (newDiscountInfo==null || memberRights == null) return;
        String key = newDiscountInfo.packageType.toString() + "_" +String.valueOf(newDiscountInfo.discount);
        if (memberRights.mDiscountPriceMap.containsKey(key)) {
            FlightInlandMemberRightsModel.PackageDiscountInfo oldKey = memberRights.mDiscountPriceMap.get(key);
            oldKey.count = oldKey.count + 1;
        }else{
            memberRights.mDiscountPriceMap.put(key,newDiscountInfo);
        }
        // 添加此数据到"优惠池"中
        memberRights.mMidPackageDiscount += newDiscountInfo.discount;
    }
    public void clearOrderFreeDispatchDetailInfo(){
        if(memberRights != null) memberRights.mOrderDispatchFreeModel = null;
    }
    public void updateOrderFreeDispatchDetailInfo(FlightInlandMemberRightsModel.DiscountInfoViewModel model){
        // A null model is ignored and does not clear anything; clearOrderFreeDispatchDetailInfo is
        // the way to remove the dispatch discount.
        if (model == null || memberRights == null) return;
            memberRights.mOrderDispatchFreeModel = model;
    }
}
