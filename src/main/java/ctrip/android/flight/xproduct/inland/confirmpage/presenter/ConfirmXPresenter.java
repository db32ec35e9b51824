/*
 * Drives the confirm page's add-on product area. It builds data helpers from the cache bean,
 * starts a price manager that shows an RN page, and answers the fragment's questions about what
 * was selected and what it costs. init must run first, with the cache bean and the fragment as its
 * first two arguments. The page pulls its start data through a PageDataProvider callback and
 * pushes price updates back through it; these refresh orderData and prompt the fragment to
 * recompute its amount. Other methods read orderData to merge add-on and member-right prices into
 * order and payment detail lists, or forward trace commands to the price manager and the log
 * recorder.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.presenter;

import android.support.annotation.NonNull;

import ctrip.android.flight.order.inland.model.XproductOrderPriceDetailTypeEnum;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXLogInterface;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.xproduct.inland.cache.FlightInlandUseCarCache;
import ctrip.android.flight.xproduct.inland.confirmpage.contract.ConfirmPageView;
import ctrip.android.flight.xproduct.inland.confirmpage.contract.PageDataProvider;
import ctrip.android.flight.xproduct.inland.confirmpage.cache.ConfirmPageDataHelper;
import ctrip.android.flight.xproduct.inland.confirmpage.cache.FlightInlandCouponDataHelper;
import ctrip.android.flight.xproduct.inland.confirmpage.manager.RnConfirmManager;
import ctrip.android.flight.xproduct.inland.confirmpage.manager.XLogRecorder;
import ctrip.android.flight.xproduct.inland.confirmpage.fragment.FlightInlandConfirmXFragment;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXCouponModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认页表现层
 * <br>实现MVP表现层接口,负责连接各模块的数据
 *
 */

public class ConfirmXPresenter implements ConfirmPageView {
    /**
     * The whole argument array from init, passed unchanged to the price manager's bindViews.
     */
    private Object[] params;
    private FlightInlandConfirmXFragment fragment;
    private FlightOrderConfirmCacheBean cacheBean;

    /**
     * Always created during init, even when the bean has no X model, so it is null only before
     * init.
     */
    private ConfirmPageDataHelper orderData;
    private FlightInlandCouponDataHelper couponData;
    private RnConfirmManager priceManager;
    private XLogRecorder logger;

    /**
     * Given to the price manager. Its methods read the presenter's fields when they are called,
     * not when the callback is created, so they see later changes.
     */
    private PageDataProvider callback;

    /**
     * args[0] must be the cache bean and args[1] the fragment. The casts throw ClassCastException
     * on other non-null types, and an array shorter than two throws
     * ArrayIndexOutOfBoundsException.
     */
    public void init(Object... args) {
        params = args;
        cacheBean = (FlightOrderConfirmCacheBean) args[0];
        fragment = (FlightInlandConfirmXFragment) args[1];
        initDependencies();
    }

    /**
     * Order matters: the callback must exist before initPriceHandlers passes it to the price
     * manager, and orderData must exist before the logger takes it as its data source.
     */
    private void initDependencies() {
        initCallback();
        initOrderData();
        initPriceHandlers();
    }

    /**
     * Both helpers are created even without a bean, or when the bean holds model objects of other
     * types. In those cases they simply get no model set.
     */
    private void initOrderData() {
        orderData = new ConfirmPageDataHelper();
        if (cacheBean != null) {
            if (cacheBean.xModel instanceof FlightInlandConfirmXModel) {
                FlightInlandConfirmXModel xCreateModel = (FlightInlandConfirmXModel) cacheBean.xModel;
                orderData.setConfirmModel(xCreateModel);
            }
        }
        couponData = new FlightInlandCouponDataHelper();
        if (cacheBean != null) {
            if (cacheBean.xCouponModel instanceof FlightInlandConfirmXCouponModel) {
                FlightInlandConfirmXCouponModel xCouponModel = (FlightInlandConfirmXCouponModel) cacheBean.xCouponModel;
                couponData.setCouponModel(xCouponModel);
            }
        }
    }

    /**
     * Views, page data and native methods are all set up here, during init, before load can show
     * the page.
     */
    private void initPriceHandlers() {
        priceManager = new RnConfirmManager();
        priceManager.bindViews(params);
        priceManager.setPageData(callback);
        priceManager.registerNativeMethods();
        logger = new XLogRecorder();
        logger.setDataSource(orderData);
    }

    private void initCallback() {
        callback = new PageDataProvider() {
            @Override
            public JSONObject getInitData() {
                // Returns an empty object, and logs nothing, when any of the three sources is
                // null. If a put throws JSONException, the exception is logged and the keys added
                // before it stay, so the page may receive partial data.
                JSONObject data = new JSONObject();
                if (orderData != null && cacheBean != null && couponData != null) {
                    try {
                        data.put("messageToken", orderData.getMessageToken());
                        data.put("tripType", cacheBean.tripType.getValue());
                        data.put("memberFlag", cacheBean.isMember);
                        data.put("guid", cacheBean.gUID);
                        data.put("contactMobile", cacheBean.contactMobile);
                        data.put("flightXProductSetingList", orderData.getUseCarList());
                        data.put("couponInfoList", orderData.getCouponInfoList());
                        data.put("noteList", orderData.getNoteList());
                        data.put("packageNewList", orderData.getPackageNewList());
                        data.put("passengerList", orderData.getPassengerList());
                        data.put("segmentList", orderData.getSegmentList());
                        data.put("interestPackageList", orderData.getInterestPackageList());
                        data.put("hotelInfoList", orderData.getHotelInfoList());
                        data.put("hotelNoteInfoList", orderData.getHotelNoteInfoList());
                        data.put("sortList", orderData.getSortList());
                        JSONArray couponInfoResponseObj = couponData.getCouponInfoJson();
                        JSONArray extentInfoList = couponData.getExtendInfoJson();
                        // The coupon response object is added only when the coupon array has at
                        // least one element. Otherwise the key is absent, even if extend info
                        // exists.
                        if (FlightJsonParser.getJArrayLength(couponInfoResponseObj) > 0) {
                            JSONObject couponObj = new JSONObject();
                            couponObj.put("couponList", couponInfoResponseObj);
                            couponObj.put("extentInfoList", extentInfoList);
                            data.put("flightValidCouponListSearchResponse", couponObj);
                        }
                        // Both cache flags come from the shared use-car cache singleton, not from
                        // the bean.
                        data.put("useCarCacheFlag", FlightInlandUseCarCache.getInstance().isHistoryPolicyUnchanged());
                        data.put("xProductCacheFlag", FlightInlandUseCarCache.getInstance().hadPreviousHistoryPolicy());
                        data.put("isUsedCoupon", isCouponUsed());
                    } catch (JSONException e) {
                        FlightExceptionLogUtil.logException(this.getClass().getName(), e);
                    }
                    if (logger != null) {
                        logger.logInitData(data.toString());
                    }
                }
                return data;
            }

            @Override
            public FlightInlandXLogInterface getLogger() {
                FlightInlandXLogInterface interfaceLogger;
                // Falls back to a fresh recorder over the current orderData so callers never get
                // null. That recorder is not stored, so each such call creates a new one.
                if (logger != null) {
                    interfaceLogger = logger;
                } else {
                    interfaceLogger = new XLogRecorder();
                    ((XLogRecorder) interfaceLogger).setDataSource(orderData);
                }
                return interfaceLogger;
            }

            @Override
            public void updateData(JSONObject newData) {
                // Prices are stored first so the fragment's recompute reads the new values.
                // Without orderData the update is dropped and the fragment is not told.
                if (orderData != null) {
                    orderData.fillPriceData(newData);
                    fragment.amountChangeOnXProductStateChange();
                }
            }

            @Override
            public String getTraceCode() {
                // An empty string stands in for missing data in this getter and the two below.
                return orderData != null ? orderData.getTraceCode() : "";
            }

            @Override
            public String getPolicyId() {
                return orderData != null ? orderData.getPolicyID() : "";
            }

            @Override
            public String getGuid() {
                return orderData != null ? orderData.getGUID() : "";
            }
        };
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public void load() {
        if (priceManager != null) {
            priceManager.showRnPage();
        }
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public boolean isHasBuyXProduct() {
        // True when either the package list or the valet driver list has at least one element.
        // Selection flags are not checked here.
        return orderData != null && (FlightJsonParser.getJArrayLength(orderData.getPackageList()) > 0 || FlightJsonParser.getJArrayLength(orderData.getValetDriverInforList()) > 0);
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public boolean isHasBuyUseCar() {
        // Returns true at the first product whose packageSubType is 999 and whose isSelected is
        // true. Entries missing either field are skipped.
        if (orderData != null) {
            JSONArray productList = orderData.getProductList();
            int len = FlightJsonParser.getJArrayLength(productList);
            for (int i = 0; i < len; i++) {
                JSONObject product = FlightJsonParser.getFromJArray(productList, i);
                Integer productType = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
                if (productType != null && productType == 999 && isSelected != null && isSelected) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public long getXProductAmount() {
        // Reads priceValue from the total price object; a missing value gives 0, as does a missing
        // orderData.
        long time = 0;
        if (orderData != null) {
            JSONObject price = orderData.getTotalPrice();
            Long temp = (Long) FlightJsonParser.getFromJSON(price, "priceValue", Long.class);
            time = temp != null ? temp : 0;
        }
        return time;
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public long getXProductInvoiceAmount() {
        long time = 0;
        if (cacheBean != null && orderData != null) {
            // Delegates to the helper, passing the package type ID list from the bean's dispatch
            // parameters. Without a bean or helper the result is 0.
            time = orderData.sumInvoicePackagePrice(cacheBean.dispatchParams.getPkgTypeIdNeedInvoiceTitleList());
        }
        return time;
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public void addXProductOrderDetail(@NonNull List<FlightOrderPriceDetailModelVX> priceInfoList) {
        if (priceInfoList == null)
            return;
        if (orderData != null) {
            // Appends after the caller's existing entries, so those keep their positions.
            priceInfoList.addAll(orderData.getPriceDetailVXList());
        }
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public void addXProductPaymentDetail(@NonNull PayOrderAdditionalDetailInfoModel container) {
        if (container == null)
            return;
        if (orderData != null) {
            ArrayList<PayOrderAdditionalDetailInfoModel> priceList = orderData.getAdditionalDetailList();
            // All of the helper's additional detail entries go after any already in the container.
            container.subDetailInfoList.addAll(priceList);
        }
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public void addXMemberRightsOrderDetail(@NonNull List<FlightOrderPriceDetailModelVX> details) {
        if (details == null)
            return;
        // Only the first member-right detail is used. If the caller's list already holds a
        // MEMBERRIGHT entry, the first such entry absorbs it. For example, a pay-params member
        // total of 1500 and a detail value of 3000 give 4500, shown as "-¥" plus its decimal
        // string, and the detail's children are appended; the method then returns. Otherwise the
        // whole member-right list is appended, but only when its first entry has a display string
        // and a non-zero value.
        if (orderData != null && cacheBean != null && cacheBean.payParams != null) {
            List<FlightOrderPriceDetailModelVX> memberRightDetailList = orderData.getMemberRightPriceDetails();
            if (memberRightDetailList != null && memberRightDetailList.size() > 0) {
                for (int i = 0; i < details.size(); i++) {
                    if (details.get(i) != null && details.get(i).typeEnum == XproductOrderPriceDetailTypeEnum.MEMBERRIGHT && memberRightDetailList.get(0) != null) {
                        long memberTotalPrice = cacheBean.payParams.getMemberTotalPrice() + memberRightDetailList.get(0).getValue();
                        details.get(i).setValue(memberTotalPrice);
                        details.get(i).setValueStr("-\u00a5" + StringUtil.toDecimalString(memberTotalPrice));
                        details.get(i).appendChildrenList(memberRightDetailList.get(0).getChildrenList());
                        return;
                    }
                }
                if (memberRightDetailList.get(0) != null && !StringUtil.emptyOrNull(memberRightDetailList.get(0).getValueStr()) && memberRightDetailList.get(0).getValue() != 0) {
                    details.addAll(memberRightDetailList);
                }
            }
        }
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public void addXMemberRightsPaymentDetail(@NonNull PayOrderAdditionalDetailInfoModel container) {
        // Same merge-or-append rule as the order detail version. Here entries are matched by tag,
        // compared ignoring case with the MEMBERRIGHT name, and the price is parsed from the
        // display string.
        if (container == null || container.subDetailInfoList == null)
            return;
        if (orderData != null && cacheBean != null && cacheBean.payParams != null) {
            List<PayOrderAdditionalDetailInfoModel> memberRightAdditionalList = orderData.getMemberRightAdditionalDetails();
            if (memberRightAdditionalList != null && memberRightAdditionalList.size() > 0) {
                for (int i = 0; i < container.subDetailInfoList.size(); i++) {
                    PayOrderAdditionalDetailInfoModel payOrderAdditionalDetailInfoModel = container.subDetailInfoList.get(i);
                    if (payOrderAdditionalDetailInfoModel != null && !StringUtil.emptyOrNull(payOrderAdditionalDetailInfoModel.tag) && payOrderAdditionalDetailInfoModel.tag.equalsIgnoreCase(XproductOrderPriceDetailTypeEnum.MEMBERRIGHT.toString())) {
                        try {
                            // When the first entry is null, the matching item is left as it is and
                            // the loop moves on. The final check then fails too, so nothing is
                            // appended.
                            if (memberRightAdditionalList.get(0) != null) {
                                Long memberTotalPrice = cacheBean.payParams.getMemberTotalPrice();
                                // Every character except digits, parentheses and the decimal point is
                                // removed, so a minus sign goes too. "-¥30" becomes 3000 in cents, and
                                // the result is 1500 + 3000 = 4500.
                                Long memberRightPrice = new BigDecimal(memberRightAdditionalList.get(0).value.replaceAll("[^(0-9.)]", "")).movePointRight(2).longValue();
                                // longValue drops digits past the second decimal place, so "1.239"
                                // counts as 123.
                                payOrderAdditionalDetailInfoModel.value = "-\u00a5" + StringUtil.toDecimalString(memberTotalPrice + memberRightPrice);
                                return;
                            }
                        } catch (Exception e) {
                            // Any failure in the merge ends the method without appending, for
                            // example a string with no digits, which BigDecimal rejects, or a null
                            // value.
                            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
                            return;
                        }
                    }
                }
                if (memberRightAdditionalList.get(0) != null && !StringUtil.emptyOrNull(memberRightAdditionalList.get(0).value)) {
                    try {
                        // This regex also drops the decimal point, so "-¥30.00" reads as 3000 and
                        // "¥0.00" as 0, and only non-zero amounts are appended. Parentheses
                        // survive the regex and make Long.valueOf throw; that is logged, as is a
                        // string with no digits.
                        Long memberPrice = Long.valueOf(memberRightAdditionalList.get(0).value.replaceAll("[^(0-9)]", ""));
                        if (memberPrice != 0)
                            container.subDetailInfoList.add(memberRightAdditionalList.get(0));
                    } catch (Exception e) {
                        FlightExceptionLogUtil.logException(this.getClass().getName(), e);
                    }
                }
            }
        }
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public void notifyRNCheckTraceCode() {
        // The price manager is told first, and then the pre-order state is logged as
        // "before_modify_order".
        if (priceManager != null) {
            priceManager.notifyGotoOrder();
        }
        if (logger != null) {
            logger.logXProductPreOrderState("before_modify_order");
        }
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public ArrayList<Integer> getSelectedXProductTypes() {
        // Collects the packageSubType of every selected product in list order. Duplicates are
        // kept, and products without a subtype or selection flag are skipped.
        ArrayList<Integer> selectedPackageIndexList = new ArrayList<>();
        if (orderData != null) {
            JSONArray productList = orderData.getProductList();
            int len = FlightJsonParser.getJArrayLength(productList);
            for (int i = 0; i < len; i++) {
                JSONObject product = FlightJsonParser.getFromJArray(productList, i);
                Integer productIndex = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
                if (productIndex != null && isSelected != null && isSelected) {
                    selectedPackageIndexList.add(productIndex);
                }
            }
        }
        return selectedPackageIndexList;
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public void logXTrace(String cmd) {
        // Every command goes to the price manager and to the recorder's invoke and sale-state
        // logs. Only "order", compared ignoring case, also logs "begin_modify_order".
        if (priceManager != null) {
            priceManager.logXTrace(cmd);
        }
        if (logger != null) {
            logger.commitHybridInvokeLog(cmd);
            logger.logXProductSaleState(cmd);
            if ("order".equalsIgnoreCase(cmd)) {
                logger.logXProductPreOrderState("begin_modify_order");
            }
        }
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public boolean isRNPageLoaded() {
        // False until a price manager exists; after that the manager reports whether its page has
        // loaded.
        return priceManager != null ? priceManager.isLoaded() : false;
    }

    /**
     * {@link ConfirmPageView}
     */
    @Override
    public void dismissPage() {
        if (priceManager != null) {
            priceManager.dismissPage();
        }
    }

    private boolean isCouponUsed() {
        // False without a fragment; otherwise the fragment reports whether the order page used a
        // coupon.
        return fragment != null ? fragment.isUsedCouponFromOrderPage() : false;
    }
}
