/*
 * Connects the international flight confirm page to a React Native add-on product page. init takes
 * the page's cache bean, page interface and views, builds a callback, wraps the cached models in a
 * data bridge and a coupon binder, then wires an RN controller and a logger. The RN side pulls its
 * start payload through the callback and pushes state changes back. Those changes refill the data
 * bridge and make the host page recompute the amount or resubmit. The host page then reads prices,
 * payment lines, invoice totals and purchase flags from that same bridge. Queries made before init
 * find null fields and return empty, zero or default results.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.interactive;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelForGlobal;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXConfirmPageInteractiveInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXConfirmPageInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXLogInterface;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.order.intl.bean.FlightIntlOrderConfirmCacheBean;
import ctrip.android.flight.order.intl.util.FlightIntlConfirmPageUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.intl.confirmpage.bridge.ConfirmPageDataBridge;
import ctrip.android.flight.xproduct.intl.confirmpage.bridge.CouponJsonBinder;
import ctrip.android.flight.xproduct.intl.confirmpage.callback.XProductCallback;
import ctrip.android.flight.xproduct.intl.confirmpage.log.RNConfirmPageManager;
import ctrip.android.flight.xproduct.intl.confirmpage.log.XProductLogger;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXCouponModelKT;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXModel;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPageInteractive implements FlightIntlXConfirmPageInteractiveInterface {

    private View rootView;
    private FrameLayout container;
    private FlightProxyScrollView scrollView;

    /**
     * Holds the RN-side product state: every price, invoice and purchase query reads it, and
     * onStateChanged refills it.
     */
    private ConfirmPageDataBridge dataManager;
    private CouponJsonBinder couponManager;
    private XProductCallback callback;
    private RNConfirmPageManager rnController;
    private XProductLogger logger;
    private FlightIntlOrderConfirmCacheBean cacheBean;
    private FlightIntlXConfirmPageInterface pageInterface;
    /**
     * The whole init argument array, kept so the RN controller can bind the same views the page
     * passed in.
     */
    private Object[] pageArgs;

    /**
     * Expects at least five arguments in this order: cache bean, page interface, frame layout,
     * proxy scroll view, root view. Fewer throw ArrayIndexOutOfBoundsException and wrong types
     * throw ClassCastException. A null cache bean passes the casts and leaves both binders without
     * models.
     */
    public void init(Object... args) {
        this.pageArgs = args;
        cacheBean = (FlightIntlOrderConfirmCacheBean) args[0];
        pageInterface = (FlightIntlXConfirmPageInterface) args[1];
        container = (FrameLayout) args[2];
        scrollView = (FlightProxyScrollView) args[3];
        rootView = (View) args[4];
        setupPage();
    }

    /**
     * The callback must exist before initControllers hands it to the RN controller. The data
     * bridge must exist before the controller reads its message token and the logger takes it as
     * its model.
     */
    private void setupPage() {
        createCallback();
        initDataManagers();
        initControllers();
    }

    private void initDataManagers() {
        dataManager = new ConfirmPageDataBridge();
        // The instanceof test also rejects a null model, so the bridge is given a model only when
        // the cache holds the expected type.
        if (cacheBean != null && cacheBean.xModel instanceof FlightIntlConfirmXModel) {
            FlightIntlConfirmXModel xModel = (FlightIntlConfirmXModel) cacheBean.xModel;
            dataManager.setXModel(xModel);
        }

        couponManager = new CouponJsonBinder();
        if (cacheBean != null && cacheBean.xCouponModel instanceof FlightIntlConfirmXCouponModelKT) {
            FlightIntlConfirmXCouponModelKT xCouponModel = (FlightIntlConfirmXCouponModelKT) cacheBean.xCouponModel;
            couponManager.setModel(xCouponModel);
        }
    }

    private void initControllers() {
        rnController = new RNConfirmPageManager();
        rnController.bindViews(pageArgs);
        rnController.setDataProvider(callback);
        // Reads the token from the bridge, which initDataManagers must already have built.
        rnController.setMessageToken(dataManager.getMessageToken());
        rnController.registerNativeMethods();

        logger = new XProductLogger();
        logger.setDataModel(dataManager);
    }

    @Override
    public void load(boolean useCacheData) {
        // The shared cache manager is told about this bean and cache choice before the RN page is
        // asked to load. buildPayload later reads its cache flags from that same singleton.
        FlightOrderCacheManager.getInstance().onConfirmCacheLoaded(cacheBean, useCacheData);
        if (rnController != null) {
            rnController.loadRNPage(useCacheData);
        }
    }

    private void createCallback() {
        // The anonymous callback reads the outer fields at call time, not at creation. It
        // therefore sees the bridge and logger even though they are assigned after it is built.
        callback = new XProductCallback() {
            @Override
            public JSONObject buildPayload() {
                JSONObject jsonObject = new JSONObject();

                // Without a bridge or cache bean, it returns an empty object and skips the
                // init-data log.
                if (dataManager == null || cacheBean == null) return jsonObject;

                // All puts share one try. If one of them throws, for example on a null tripType,
                // the keys after it are dropped, but the partly filled object is still logged and
                // returned.
                try {
                    jsonObject.put("messageToken", dataManager.getMessageToken());
                    jsonObject.put("mainPushType", dataManager.getMainPushType());
                    jsonObject.put("mainOrderId", dataManager.getMainOrderId());
                    jsonObject.put("flagMap", dataManager.getFlagMap());
                    jsonObject.put("orderIdList", dataManager.getOrderIdList());
                    jsonObject.put("tripType", cacheBean.tripType.getValue());
                    jsonObject.put("guid", cacheBean.gUID);
                    jsonObject.put("policyId", cacheBean.policyId);
                    jsonObject.put("contactMobile", cacheBean.contactMobile);
                    jsonObject.put("flightXProductSetingList", dataManager.getUseCarList());
                    jsonObject.put("couponInfoList", dataManager.getCouponInfoList());
                    jsonObject.put("noteList", dataManager.getNoteList());
                    jsonObject.put("packageNewList", dataManager.getPackageNewList());
                    jsonObject.put("passengerList", dataManager.getPassengerList());
                    jsonObject.put("segmentList", dataManager.getSegmentList());
                    jsonObject.put("hotelInfoList", dataManager.getHotelInfoList());
                    jsonObject.put("hotelNoteInfoList", dataManager.getHotelNoteInfoList());
                    jsonObject.put("sortList", dataManager.getSortList());
                    jsonObject.put("multPricePackageList", dataManager.getMultiPricePackageList());
                    jsonObject.put("carShipInfoModel", dataManager.getCarShipModel());

                    JSONArray couponArray = couponManager.getCouponJsonArray();
                    JSONArray extInfoArray = couponManager.getExtendInfoJsonArray();
                    // The coupon response is added only when the coupon array has at least one
                    // entry. The extend-info array then goes with it whatever its length.
                    if (FlightJsonParser.getJArrayLength(couponArray) > 0) {
                        JSONObject validCouponSearchResponse = new JSONObject();
                        validCouponSearchResponse.put("couponList", couponArray);
                        validCouponSearchResponse.put("extentInfoList", extInfoArray);
                        jsonObject.put("flightValidCouponListSearchResponse", validCouponSearchResponse);
                    }

                    // The use-car, luggage and check-in flags all come from
                    // isConfirmPolicyUnchanged. Only the add-on product flag uses
                    // isConfirmPolicyUsable.
                    jsonObject.put("useCarCacheFlag", FlightOrderCacheManager.getInstance().isConfirmPolicyUnchanged());
                    jsonObject.put("xProductCacheFlag", FlightOrderCacheManager.getInstance().isConfirmPolicyUsable());
                    jsonObject.put("luggageCacheFlag", FlightOrderCacheManager.getInstance().isConfirmPolicyUnchanged());
                    jsonObject.put("checkinCacheFlag", FlightOrderCacheManager.getInstance().isConfirmPolicyUnchanged());
                } catch (Exception e) {
                    FlightExceptionLogUtil.logException(this.getClass().getName(), e);
                }

                if (logger != null) {
                    logger.logInitData(jsonObject.toString());
                }

                return jsonObject;
            }

            @Override
            public FlightIntlXLogInterface getLogger() {
                // Prefers the shared logger. The fallback is not stored, so each call made while
                // the field is null gets a fresh logger with no recorded actions.
                if (logger != null) {
                    return logger;
                }
                XProductLogger newLogger = new XProductLogger();
                newLogger.setDataModel(dataManager);
                return newLogger;
            }

            @Override
            public void onStateChanged(JSONObject pageMessage) {
                // State pushed before the bridge exists is ignored; the host page is not told
                // about the amount.
                if (dataManager == null) return;

                dataManager.fillFromRnJson(pageMessage);
                pageInterface.amountChangeOnXProductStateChange();

                // On auto submit, a loaded RN page gets the submit button disabled and is told to
                // proceed to the order. Otherwise the button is re-enabled and the host page
                // resends the modify-order request itself.
                if (dataManager.isAutoSubmit(pageMessage)) {
                    if (isRNPageLoaded()) {
                        pageInterface.setSubmitClickable(false);
                        notifyRNCheckTraceCode();
                    } else {
                        pageInterface.setSubmitClickable(true);
                        pageInterface.reSendModifyOrder();
                    }
                }
            }

            @Override
            public String getTraceCode() {
                // Returns an empty string rather than null when there is no bridge.
                return dataManager != null ? dataManager.getTraceCode() : "";
            }
        };
    }

    @Override
    public void addXProductOrderDetail(@NonNull List<FlightOrderPriceDetailModelForGlobal> orderDetailModels) {
        // Appends the bridge's price lines to the caller's list; a null or empty bridge list
        // leaves it unchanged.
        if (dataManager != null) {
            ArrayList<FlightOrderPriceDetailModelForGlobal> priceModels = dataManager.getPriceDetailModels();
            if (priceModels != null && priceModels.size() > 0) {
                orderDetailModels.addAll(priceModels);
            }
        }
    }

    @Override
    public void addXProductPaymentDetail(@NonNull PayOrderAdditionalDetailInfoModel paymentDetailModel) {
        if (paymentDetailModel == null || dataManager == null) return;

        ArrayList<PayOrderAdditionalDetailInfoModel> detailInfos = dataManager.getAdditionalDetailInfos();
        // Adds every additional detail entry from the bridge to the payment model's sub-detail
        // list.
        paymentDetailModel.subDetailInfoList.addAll(detailInfos);
    }

    @Override
    public long getXProductAmount() {
        // Zero when there is no bridge.
        return dataManager != null ? dataManager.getTotalPriceValue() : 0;
    }

    @Override
    public long getXProductInvoiceAmount(ArrayList<String> invoiceTags) {
        return dataManager != null ? sumInvoiceAmount(dataManager.getProductList(), invoiceTags) : 0L;
    }

    /**
     * Sums totalPrice.priceValue over products that are selected and either match an invoice type
     * in the filter or carry sub-type 998. Example: a selected 998 product priced 50 plus an
     * unselected product priced 30 gives 50. An empty or missing list gives 0.
     */
    private long sumInvoiceAmount(JSONArray productList, ArrayList<String> filter) {
        long total = 0;
        int len = FlightJsonParser.getJArrayLength(productList);
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                JSONObject product = FlightJsonParser.getFromJArray(productList, i);
                Integer packageSubType = FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
                Boolean isSelected = FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);

                // A product missing packageSubType or isSelected is skipped rather than treated as
                // unselected-but-valid.
                if (packageSubType != null && isSelected != null && isSelected &&
                        (FlightCommonBizUtil.ispackageTypeNeedInvoice(packageSubType, filter) ||
                                // 类型998必须开具发票
                                packageSubType == 998)) {
                    JSONObject totalPrice = FlightJsonParser.getFromJSON(product, "totalPrice", JSONObject.class);
                    Long priceValue = FlightJsonParser.getFromJSON(totalPrice, "priceValue", Long.class);
                    // A selected, qualifying product with no readable priceValue adds nothing.
                    if (priceValue != null) {
                        total += priceValue;
                    }
                }
            }
        }

        return total;
    }

    @Override
    public ArrayList<Integer> getSelectedXProductTypes() {
        return null;
    }

    @Override
    public boolean isHasBuyXProduct() {
        // Returns true at the first product whose isSelected is true.
        if (dataManager != null) {
            JSONArray productList = dataManager.getProductList();
            int len = FlightJsonParser.getJArrayLength(productList);
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject product = (JSONObject) productList.get(i);
                    if (product.getBoolean("isSelected")) return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isHasBuyUseCar() {
        return false;
    }

    @Override
    public void notifyLogInitState(String from) {
        // Sends the RN trace first, then records the hybrid action and sale state in the logger.
        if (rnController != null) {
            rnController.logXTrace(from);
        }

        if (logger != null) {
            logger.commitHybridInvokeLog(from);
            logger.logXProductSaleState(from);

            // Matches "order" case-insensitively and logs the start of the modify-order step.
            if ("order".equalsIgnoreCase(from)) {
                logger.logXProductPreOrderState("begin_modify_order");
            }
        }
    }

    @Override
    public boolean isRNPageLoaded() {
        return rnController != null && rnController.isPageLoaded();
    }

    @Override
    public void notifyRNCheckTraceCode() {
        // Asks the RN page to go to the order, then logs the pre-order state with the trace code
        // held by the bridge.
        if (rnController != null) {
            rnController.notifyGotoOrder();
        }

        if (logger != null) {
            logger.logXProductPreOrderState("before_modify_order");
        }
    }

    @Override
    public boolean checkHotelPassenger() {
        if (dataManager != null) {
            // Without a bridge the check returns true, so it never blocks the page.
            return FlightIntlConfirmPageUtil.checkHotelPassenger(dataManager.getProductList());
        }

        return true;
    }
}
