/*
 * Connects the flight order confirm page to a React Native page where the user picks extra
 * products, and answers the page's questions about what was picked. initialize takes the cache
 * bean at index 0 and the page interface at index 1. It then builds the data and coupon holders
 * from the bean's models, and after that the RN controller and logger. The anonymous data provider
 * hands the initial JSON to the RN side and takes updated state back into dataHolder. The query
 * and detail methods all read that holder later, so they only return results after initialize has
 * run and RN has pushed data.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.b;

import android.support.annotation.NonNull;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandConfirmPageInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXConfirmPageInteractiveInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXLogInterface;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.order.inland.model.XproductOrderPriceDetailTypeEnum;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.inland.confirmpage.data.CouponInfoHolder;
import ctrip.android.flight.xproduct.inland.confirmpage.data.ConfirmPageDataAdapter;
import ctrip.android.flight.xproduct.inland.confirmpage.data2.InlandConfirmDataProvider;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXCouponModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXModel;
import ctrip.android.flight.xproduct.inland.confirmpage.rn.InlandConfirmRNManager;
import ctrip.android.flight.xproduct.inland.confirmpage.rn.InlandXConfirmLogger;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPageInteractor implements FlightInlandXConfirmPageInteractiveInterface {
    private FlightOrderConfirmCacheBean cacheBean;
    private FlightInlandConfirmPageInterface confirmPageInterface;
    private ConfirmPageDataAdapter dataHolder;
    private CouponInfoHolder couponHolder;
    private InlandConfirmRNManager rnController;
    private InlandXConfirmLogger logger;
    private InlandConfirmDataProvider callback;
    /**
     * The raw initialize arguments, kept so the RN controller can bind its views from the same
     * array.
     */
    private Object[] params;

    /**
     * Needs at least two elements, or indexing fails; wrong element types fail the casts with
     * ClassCastException.
     */
    public void initialize(Object... paramList) {
        params = paramList;
        cacheBean = (FlightOrderConfirmCacheBean) paramList[0];
        confirmPageInterface = (FlightInlandConfirmPageInterface) paramList[1];
        initComponents();
    }

    /**
     * The order matters: the callback must exist before setPageData passes it to the RN
     * controller, and the holders must exist before the RN side can ask for init data.
     */
    private void initComponents() {
        createCallback();
        initDataHolders();
        initRnAndLogger();
    }

    private void initDataHolders() {
        dataHolder = new ConfirmPageDataAdapter();
        // instanceof is false for a null model, so the holder is simply left without a confirm
        // model.
        if (cacheBean != null && cacheBean.xModel instanceof FlightInlandConfirmXModel) {
            FlightInlandConfirmXModel model = (FlightInlandConfirmXModel) cacheBean.xModel;
            dataHolder.setConfirmModel(model);
        }
        couponHolder = new CouponInfoHolder();
        if (cacheBean != null && cacheBean.xCouponModel instanceof FlightInlandConfirmXCouponModel) {
            FlightInlandConfirmXCouponModel model = (FlightInlandConfirmXCouponModel) cacheBean.xCouponModel;
            couponHolder.setCouponModel(model);
        }
    }

    /**
     * rnController.registerNativeMethods runs before logger is assigned. Any getXLog call made
     * during it gets the fallback logger instead.
     */
    private void initRnAndLogger() {
        rnController = new InlandConfirmRNManager();
        rnController.bindViews(params);
        rnController.setPageData(callback);
        rnController.registerNativeMethods();
        logger = new InlandXConfirmLogger();
        logger.setPageData(dataHolder);
    }

    private void createCallback() {
        callback = new InlandConfirmDataProvider() {
            @Override
            public JSONObject getInitData() {
                JSONObject json = new JSONObject();
                // If any holder or the bean is missing, an empty object is returned and nothing is
                // logged.
                if (dataHolder != null && cacheBean != null && couponHolder != null) {
                    try {
                        json.put("messageToken", dataHolder.getMessageToken());
                        json.put("mainPushType", dataHolder.getMainPushType());
                        json.put("tripType", cacheBean.tripType.getValue());
                        json.put("memberFlag", cacheBean.isMember);
                        json.put("guid", cacheBean.gUID);
                        json.put("policyId", cacheBean.policyId);
                        json.put("contactMobile", cacheBean.contactMobile);
                        json.put("flightXProductSetingList", dataHolder.getUseCarList());
                        json.put("couponInfoList", dataHolder.getCouponInfoList());
                        json.put("noteList", dataHolder.getNoteList());
                        json.put("packageNewList", dataHolder.getPackageNewList());
                        json.put("passengerList", dataHolder.getPassengerList());
                        json.put("segmentList", dataHolder.getSegmentList());
                        json.put("interestPackageList", dataHolder.getInterestPackageList());
                        json.put("hotelInfoList", dataHolder.getHotelInfoList());
                        json.put("hotelNoteInfoList", dataHolder.getHotelNoteInfoList());
                        json.put("sortList", dataHolder.getSortList());
                        JSONArray couponArray = couponHolder.getCouponInfoArray();
                        JSONArray extendArray = couponHolder.getExtendInfoArray();
                        // The coupon search block is added only when there is at least one coupon;
                        // the extend array goes with it even if it is empty.
                        if (FlightJsonParser.getJArrayLength(couponArray) > 0) {
                            JSONObject couponInfo = new JSONObject();
                            couponInfo.put("couponList", couponArray);
                            couponInfo.put("extentInfoList", extendArray);
                            json.put("flightValidCouponListSearchResponse", couponInfo);
                        }
                        json.put("useCarCacheFlag", XProductCache.getInstance().isCardProductSame());
                        json.put("xProductCacheFlag", XProductCache.getInstance().isCardProductValid());
                        json.put("isUsedCoupon", isCouponUsed());
                    } catch (JSONException e) {
                        FlightExceptionLogUtil.logException(getClass().getName(), e);
                    }
                    if (logger != null) {
                        logger.logInitData(json.toString());
                    }
                }
                return json;
            }

            @Override
            public FlightInlandXLogInterface getXLog() {
                InlandXConfirmLogger xLog;
                // Before initRnAndLogger assigns logger, each call builds a new fallback logger
                // over the current dataHolder, and that logger is never cached.
                if (logger != null) {
                    xLog = logger;
                } else {
                    xLog = new InlandXConfirmLogger();
                    xLog.setPageData(dataHolder);
                }
                return xLog;
            }

            @Override
            public void setInitData(JSONObject data) {
                if (dataHolder != null) {
                    // The JSON is applied first and the selected package state is recomputed next,
                    // and only then is the page told the amount changed, so it sees both updates.
                    dataHolder.updateFromJson(data);
                    dataHolder.updateSelectedPackageState();
                    confirmPageInterface.amountChangeOnXProductStateChange();
                }
            }

            @Override
            public String getTraceCode() {
                return dataHolder != null ? dataHolder.getTraceCode() : "";
            }

            @Override
            public String getPolicyId() {
                // Empty when there is no holder.
                return dataHolder != null ? dataHolder.getPolicyId() : "";
            }

            @Override
            public String getGuid() {
                return dataHolder != null ? dataHolder.getGuid() : "";
            }
        };
    }

    public void load() {
        // Pushes this bean into the shared cache before the RN page loads; the page may be loaded
        // without a controller and this still runs.
        XProductCache.getInstance().updateFromConfirm(cacheBean);
        if (rnController != null) {
            rnController.loadPage();
        }
    }

    /**
     * True when the package list or the valet driver list has at least one entry.
     */
    public boolean isHasBuyXProduct() {
        return dataHolder != null && (FlightJsonParser.getJArrayLength(dataHolder.getPackageList()) > 0
                || FlightJsonParser.getJArrayLength(dataHolder.getValetDriverInfoList()) > 0);
    }

    /**
     * Looks for a selected product with packageSubType 999. A product with either field missing or
     * of the wrong type does not match.
     */
    public boolean isHasBuyUseCar() {
        if (dataHolder != null) {
            JSONArray products = dataHolder.getProductList();
            int length = FlightJsonParser.getJArrayLength(products);
            for (int i = 0; i < length; i++) {
                JSONObject product = FlightJsonParser.getFromJArray(products, i);
                Integer type = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
                Boolean selected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
                if (type != null && type == 999 && selected != null && selected) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads totalPrice.priceValue from the holder and returns 0 when the holder or the value is
     * missing.
     */
    public long getXProductAmount() {
        long total = 0;
        if (dataHolder != null) {
            JSONObject priceObj = dataHolder.getTotalPrice();
            Long value = (Long) FlightJsonParser.getFromJSON(priceObj, "priceValue", Long.class);
            if (value != null) total = value;
        }
        return total;
    }

    public long getXProductInvoiceAmount() {
        if (cacheBean != null && dataHolder != null) {
            JSONArray products = dataHolder.getProductList();
            // The package type ids that need an invoice title come from the bean's dispatch params
            // and are passed on to sumInvoiceAmount.
            ArrayList<String> validTypes = cacheBean.dispatchParams.getPkgTypeIdNeedInvoiceTitleList();
            return sumInvoiceAmount(products, validTypes);
        }
        return 0;
    }

    /**
     * Appends the holder's price detail items to the caller's list, after any items already in it.
     */
    public void addXProductOrderDetail(@NonNull List<FlightOrderPriceDetailModelVX> list) {
        if (list != null && dataHolder != null) {
            ArrayList<FlightOrderPriceDetailModelVX> xProductItems = dataHolder.getPriceDetailList();
            list.addAll(xProductItems);
        }
    }

    public void addXProductPaymentDetail(@NonNull PayOrderAdditionalDetailInfoModel payModel) {
        if (payModel != null && dataHolder != null) {
            ArrayList<PayOrderAdditionalDetailInfoModel> xProductList = dataHolder.getAdditionalDetailList();
            payModel.subDetailInfoList.addAll(xProductList);
        }
    }

    /**
     * The caller's list is merged with the holder's member-interest entry; only the first entry of
     * memberRightList is ever used.
     */
    public void addXMemberRightsOrderDetail(@NonNull List<FlightOrderPriceDetailModelVX> list) {
        if (list == null || dataHolder == null || cacheBean == null || cacheBean.payParams == null) return;

        List<FlightOrderPriceDetailModelVX> memberRightList = dataHolder.getMemberInterestPriceList();
        if (memberRightList == null || memberRightList.size() <= 0) return;

        // Looks for an existing MEMBERRIGHT row to merge into. Only the first match is changed,
        // and the method returns without appending anything.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).typeEnum == XproductOrderPriceDetailTypeEnum.MEMBERRIGHT
                    && memberRightList.get(0) != null) {
                // Example: a member total of 2000 and an item value of 500 give 2500, which is
                // written to both the value and the "-¥" display string.
                long totalMemberRightAmount = cacheBean.payParams.getMemberTotalPrice()
                        + memberRightList.get(0).getValue();
                list.get(i).setValue(totalMemberRightAmount);
                list.get(i).setValueStr("-¥" + StringUtil.toDecimalString(totalMemberRightAmount));
                list.get(i).appendChildrenList(memberRightList.get(0).getChildrenList());
                return;
            }
        }

        // With no MEMBERRIGHT row, the whole member-interest list is appended only if its first
        // item has a display string and a nonzero value.
        if (memberRightList.get(0) != null && !StringUtil.emptyOrNull(memberRightList.get(0).getValueStr())
                && memberRightList.get(0).getValue() != 0) {
            list.addAll(memberRightList);
        }
    }

    /**
     * Does the same merge as addXMemberRightsOrderDetail, but for the pay model's sub-detail list,
     * which holds display strings instead of numbers.
     */
    public void addXMemberRightsPaymentDetail(@NonNull PayOrderAdditionalDetailInfoModel payModel) {
        if (payModel == null || payModel.subDetailInfoList == null || dataHolder == null || cacheBean == null || cacheBean.payParams == null) return;
        List<PayOrderAdditionalDetailInfoModel> memberRightAdditionalList = dataHolder.getMemberInterestAdditionalList();
        if (memberRightAdditionalList == null || memberRightAdditionalList.size() <= 0) return;

        for (int i = 0; i < payModel.subDetailInfoList.size(); i++) {
            PayOrderAdditionalDetailInfoModel model = (PayOrderAdditionalDetailInfoModel) payModel.subDetailInfoList.get(i);
            // Rows are matched by a tag equal, ignoring case, to the MEMBERRIGHT enum's string
            // form.
            if (model != null && !StringUtil.emptyOrNull(model.tag)
                    && model.tag.equalsIgnoreCase(XproductOrderPriceDetailTypeEnum.MEMBERRIGHT.toString())
                    && memberRightAdditionalList.get(0) != null) {
                try {
                    Long memberRightAmount = cacheBean.payParams.getMemberTotalPrice();
                    // keep only the digits and decimal point of the displayed amount
                    Long inChiledMemberRightAmount = new BigDecimal(memberRightAdditionalList.get(0).value.replaceAll("[^(0-9).]", "")).movePointRight(2).longValue();
                    // The child amount is scaled by 100 to match getMemberTotalPrice. Example:
                    // child "-¥15" and member total 2000 give 2000 + 1500 = 3500.
                    long totalMemberRightAmount = memberRightAmount + inChiledMemberRightAmount;
                    model.value = "-¥" + StringUtil.toDecimalString(totalMemberRightAmount);
                    return;
                } catch (Exception e) {
                    // A value that does not parse leaves the matched row unchanged and stops the
                    // search.
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                    return;
                }
            }
        }

        if (memberRightAdditionalList.get(0) != null && !StringUtil.emptyOrNull(memberRightAdditionalList.get(0).value)) {
            try {
                // Strips every character except digits and parentheses. For example "-¥15" becomes
                // 15, which is nonzero, so the item is appended; a value of zero is skipped and an
                // unparsable one is only logged.
                Long inChiledAmount = Long.valueOf(memberRightAdditionalList.get(0).value.replaceAll("[^(0-9)]", ""));
                if (inChiledAmount != 0) {
                    payModel.subDetailInfoList.add(memberRightAdditionalList.get(0));
                }
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
        }
    }

    /**
     * The RN side is told first that the user is going on to the order, and then the pre-order
     * state is logged.
     */
    public void notifyRNCheckTraceCode() {
        if (rnController != null) {
            rnController.notifyGotoOrder();
        }
        if (logger != null) {
            logger.logXProductPreOrderState("before_modify_order");
        }
    }

    /**
     * Collects the subtype of each selected product in array order. Duplicates are kept, and
     * entries missing either field are skipped.
     */
    public ArrayList<Integer> getSelectedXProductTypes() {
        ArrayList<Integer> selectedTypes = new ArrayList<>();
        if (dataHolder != null) {
            JSONArray products = dataHolder.getProductList();
            int length = FlightJsonParser.getJArrayLength(products);
            for (int i = 0; i < length; i++) {
                JSONObject product = FlightJsonParser.getFromJArray(products, i);
                Integer type = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
                Boolean selected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
                if (type != null && selected != null && selected) {
                    selectedTypes.add(type);
                }
            }
        }
        return selectedTypes;
    }

    /**
     * Sends the state to the RN trace and to the hybrid and sale logs; "order", in any case, also
     * logs the start of the order change.
     */
    public void notifyLogInitState(String state) {
        if (rnController != null) {
            rnController.sendLogTrace(state);
        }
        if (logger != null) {
            logger.commitHybridInvokeLog(state);
            logger.logXProductSaleState(state);
            if ("order".equalsIgnoreCase(state)) {
                logger.logXProductPreOrderState("begin_modify_order");
            }
        }
    }

    /**
     * False until the controller exists and reports that the page is loaded.
     */
    public boolean isRNPageLoaded() {
        return rnController != null ? rnController.isPageLoaded() : false;
    }

    public void onSingleBtnDialogCallback() {
        if (rnController != null) {
            rnController.dismissOnDataCheckError();
        }
    }

    public void resetUseCarFlagInNewConfirmPage() {
        XProductCache.getInstance().resetUseCarSelected();
    }

    /**
     * Falls back to false when there is no page interface to ask.
     */
    private boolean isCouponUsed() {
        return confirmPageInterface != null ? confirmPageInterface.isUsedCouponFromOrderPage() : false;
    }

    /**
     * Sums totalPrice.priceValue over selected products whose subtype needs an invoice per
     * validTypes, or is 999 or 998. Example: a selected 999 product at 3000 and a selected product
     * of another type at 500 that needs no invoice give 3000.
     */
    private long sumInvoiceAmount(JSONArray products, ArrayList<String> validTypes) {
        long sum = 0;
        int length = FlightJsonParser.getJArrayLength(products);
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                JSONObject product = FlightJsonParser.getFromJArray(products, i);
                Integer type = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
                Boolean selected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
                if (type != null && selected != null && selected) {
                    if (FlightCommonBizUtil.ispackageTypeNeedInvoice(type, validTypes)
                            || type == 999 || type == 998) {
                        JSONObject priceObj = (JSONObject) FlightJsonParser.getFromJSON(product, "totalPrice", JSONObject.class);
                        Long value = (Long) FlightJsonParser.getFromJSON(priceObj, "priceValue", Long.class);
                        if (value != null) sum += value;
                    }
                }
            }
        }
        return sum;
    }
}
