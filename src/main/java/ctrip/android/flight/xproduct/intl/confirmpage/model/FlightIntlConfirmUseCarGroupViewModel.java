/*
 * Builds the international confirm page's car-service group from a product settings response, then
 * serves the page and order flow from that state. setup must run first: it fills the title texts
 * from the note list, collects coupons into useCarCouponList, and passes the response to one city
 * view model for departure and one for arrival. Later queries combine or sum the two cities'
 * answers. Selected items from both cities feed the order price list, the pay detail list, the
 * create-order request and the trace log. saveHistory and clearHistory write or clear the bought
 * cities in the shared FlightOrderCacheManager singleton.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageNoteInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.android.flight.business.common.model.VehicleNoteInformationModel;
import ctrip.android.flight.business.global.IntlFlightOrderCreateRequest;
import ctrip.android.flight.business.global.model.FlightIntlCarCouponInformationModel;
import ctrip.android.flight.business.global.model.FlightIntlValetDriverInformationModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelForGlobal;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarGroupViewModelInterface;
import ctrip.android.flight.order.intl.bean.FlightIntlOrderConfirmCacheBean;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ViewModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FlightIntlConfirmUseCarGroupViewModel extends ViewModel implements FlightConfirmUseCarGroupViewModelInterface {
    /**
     * The title and promotion texts below are filled by parseNoteList from note contents keyed by
     * note type. Each stays empty when no note of its type arrives, and a later note of the same
     * type overwrites an earlier one.
     */
    public String titleIconUrl = "";
    public String titleWithoutCoupon = "";
    public String titleWithCoupon = "";
    public String titleUsingCoupon = "";
    public String areaDescURL = "";
    public String promotionTitle = "";
    public String promotionTitleUsed = "";
    public String promotionTitleIconUrl = "";
    public String promotionTitleKey = "";

    /**
     * Both city view models exist from construction, so the query methods can call them even
     * before setup. setup passes true for departure and false for arrival.
     */
    public FlightIntlUseCarCityViewModel departCityUseCarViewModel = new FlightIntlUseCarCityViewModel();
    public FlightIntlUseCarCityViewModel arriveCityUseCarViewModel = new FlightIntlUseCarCityViewModel();
    /**
     * Holds only the type 1 coupons copied from the response. setup appends without clearing, so
     * calling setup twice duplicates the entries. The isUsed flags drive hasCouponAvailable, and
     * cancelAllProduct resets them.
     */
    public ArrayList<FlightUseCarCouponInfoModel> useCarCouponList = new ArrayList();

    /**
     * Casts each argument to its concrete type, so callers must pass a
     * FlightXProductSetingV2Response, an IntFlightOrderCacheBean and a
     * FlightIntlOrderConfirmCacheBean, or a ClassCastException is thrown.
     */
    public void setup(CtripBusinessBean viewModel, CacheBean orderCacheBean, CacheBean confirmCacheBean) {
        FlightXProductSetingV2Response response = (FlightXProductSetingV2Response)viewModel;
        IntFlightOrderCacheBean cacheBean = (IntFlightOrderCacheBean)orderCacheBean;
        FlightIntlOrderConfirmCacheBean bean = (FlightIntlOrderConfirmCacheBean)confirmCacheBean;

        parseNoteList(response.noteList);

        // Each type 1 entry is copied into a new model, so later marking isUsed on the list entry
        // leaves the response object unchanged. A null couponInfoList throws on iteration.
        for (FlightXProductCouponInformationModel couponModel : response.couponInfoList) {
            // 全球接送机优惠码
            if (couponModel.type == 1) {
                FlightUseCarCouponInfoModel useCarCouponInfoModel = new FlightUseCarCouponInfoModel();
                useCarCouponInfoModel.type = couponModel.type;
                useCarCouponInfoModel.couponCode = couponModel.couponcode;
                useCarCouponInfoModel.deductionAmount = couponModel.deductionamount;
                useCarCouponList.add(useCarCouponInfoModel);
            }
        }

        departCityUseCarViewModel.setup(response, cacheBean, true);
        arriveCityUseCarViewModel.setup(response, cacheBean, false);

        // isXValid is only set to true here and never cleared, so a bean already marked stays
        // marked even when neither city has a product.
        if (hasProduct()) {
            bean.isXValid = true;
        }

    }

    public boolean hasProduct() {
        return departCityUseCarViewModel.isValid || arriveCityUseCarViewModel.isValid;
    }

    public boolean hasProductBought() {
        return departCityUseCarViewModel.hasBuyUseCarProduct() || arriveCityUseCarViewModel.hasBuyUseCarProduct();
    }

    /**
     * Returns true at the first coupon whose isUsed is false. An empty list, or one where every
     * coupon is used, gives false.
     */
    public boolean hasCouponAvailable() {
        boolean hasCouponAvailable = false;
        for (FlightUseCarCouponInfoModel couponInfoModel : useCarCouponList) {
            if (!couponInfoModel.isUsed) {
                hasCouponAvailable = true;
                break;
            }
        }
        return hasCouponAvailable;
    }

    /**
     * Adds the two city prices as long values. For example, a departure price of 120 and an
     * arrival price of 0 give 120.
     */
    public long getProductTotalPrice() {
        return getDepartUseCarPrice() + getArriveUseCarPrice();
    }

    /**
     * This is an unchecked cast, so the caller's list must really hold
     * FlightOrderPriceDetailModelForGlobal. The method appends at most one row per city, departure
     * first, and only for a city with a bought product.
     */
    public void fillOrderPriceDetail(List<? extends ViewModel> orderPriceDetailList) {
        List<FlightOrderPriceDetailModelForGlobal> orderPriceDetailListViewModels = (List<FlightOrderPriceDetailModelForGlobal>) orderPriceDetailList;

        if (departCityUseCarViewModel.hasBuyUseCarProduct()) {
            FlightOrderPriceDetailModelForGlobal orderPriceDetailModel = new FlightOrderPriceDetailModelForGlobal();
            orderPriceDetailModel.labelStr = departCityUseCarViewModel.getSelectedProductName();
            // For a bought promotion product, a price of zero or less shows 免费 instead of an
            // amount. A non-promotion product always shows ¥ plus the formatted price, so a price
            // of 0 shows as a ¥ amount.
            if (departCityUseCarViewModel.hasBuyPromotionUseCarProduct()) {
                orderPriceDetailModel.valueStr = getDepartUseCarPrice() > 0 ? "¥" + StringUtil.toDecimalString(getDepartUseCarPrice()) : "免费";
            } else {
                orderPriceDetailModel.valueStr = "¥" + StringUtil.toDecimalString(getDepartUseCarPrice());
            }
            orderPriceDetailModel.showCount = false;
            // Both city rows get type 3 and have showCount off.
            orderPriceDetailModel.type = 3;
            orderPriceDetailListViewModels.add(orderPriceDetailModel);
        }

        if (arriveCityUseCarViewModel.hasBuyUseCarProduct()) {
            FlightOrderPriceDetailModelForGlobal orderPriceDetailModel = new FlightOrderPriceDetailModelForGlobal();
            orderPriceDetailModel.labelStr = arriveCityUseCarViewModel.getSelectedProductName();
            if (arriveCityUseCarViewModel.hasBuyPromotionUseCarProduct()) {
                orderPriceDetailModel.valueStr = getArriveUseCarPrice() > 0 ? "¥" + StringUtil.toDecimalString(getArriveUseCarPrice()) : "免费";
            } else {
                orderPriceDetailModel.valueStr = "¥" + StringUtil.toDecimalString(getArriveUseCarPrice());
            }
            orderPriceDetailModel.showCount = false;
            orderPriceDetailModel.type = 3;
            orderPriceDetailListViewModels.add(orderPriceDetailModel);
        }
    }

    /**
     * Works like fillOrderPriceDetail for the pay page, with the same city order, labels and
     * free-promotion rule, but it fills PayOrderAdditionalDetailInfoModel name/value pairs. The
     * list cast is unchecked in the same way.
     */
    public void fillPayPriceDetail(List<? extends ViewModel> payPriceDetailList) {
        List<PayOrderAdditionalDetailInfoModel> payOrderAdditionalDetailInfoModels = (List<PayOrderAdditionalDetailInfoModel>) payPriceDetailList;

        if (departCityUseCarViewModel.hasBuyUseCarProduct()) {
            PayOrderAdditionalDetailInfoModel orderApppendDetailItemModel = new PayOrderAdditionalDetailInfoModel();
            orderApppendDetailItemModel.name = departCityUseCarViewModel.getSelectedProductName();
            if (departCityUseCarViewModel.hasBuyPromotionUseCarProduct()) {
                orderApppendDetailItemModel.value = getDepartUseCarPrice() > 0 ? "¥" + StringUtil.toDecimalString(getDepartUseCarPrice()) : "免费";
            } else {
                orderApppendDetailItemModel.value = "¥" + StringUtil.toDecimalString(getDepartUseCarPrice());
            }
            payOrderAdditionalDetailInfoModels.add(orderApppendDetailItemModel);
        }

        if (arriveCityUseCarViewModel.hasBuyUseCarProduct()) {
            PayOrderAdditionalDetailInfoModel orderApppendDetailItemModel = new PayOrderAdditionalDetailInfoModel();
            orderApppendDetailItemModel.name = arriveCityUseCarViewModel.getSelectedProductName();
            if (arriveCityUseCarViewModel.hasBuyPromotionUseCarProduct()) {
                orderApppendDetailItemModel.value = getArriveUseCarPrice() > 0 ? "¥" + StringUtil.toDecimalString(getArriveUseCarPrice()) : "免费";
            } else {
                orderApppendDetailItemModel.value = "¥" + StringUtil.toDecimalString(getArriveUseCarPrice());
            }
            payOrderAdditionalDetailInfoModels.add(orderApppendDetailItemModel);
        }
    }

    /**
     * Replaces createRequest.valetDriverInforList with a fresh list, so any entries already there
     * are dropped. A selected item with a null or empty priceMark is skipped.
     */
    @Override
    public void fillModifyOrderRequest(CtripBusinessBean request) {
        IntlFlightOrderCreateRequest createRequest = (IntlFlightOrderCreateRequest) request;
        ArrayList<FlightIntlValetDriverInformationModel> valetDriverInforList = new ArrayList<>();
        for (FlightIntlUseCarItemViewModel useCarViewModel : getAllSelectedUseCarItemViewModel()) {
            if (!StringUtil.emptyOrNull(useCarViewModel.priceMark)) {
                FlightIntlValetDriverInformationModel driverInformationModel = new FlightIntlValetDriverInformationModel();
                driverInformationModel.segmentNo = useCarViewModel.tripType;
                driverInformationModel.serviceType = useCarViewModel.serviceType;
                driverInformationModel.extendType = useCarViewModel.useCarType;
                driverInformationModel.priceRemark = useCarViewModel.priceMark;
                // vehicleInfoModel and useCarAddressInfoModel are read without null checks, so
                // every selected item with a priceMark must carry both.
                driverInformationModel.salePrice = useCarViewModel.vehicleInfoModel.salePrice;
                driverInformationModel.startTime = useCarViewModel.useCarDateTime;
                driverInformationModel.address = useCarViewModel.useCarAddressInfoModel.addressDetail;
                driverInformationModel.estimateTimeRemark = useCarViewModel.vehicleInfoModel.timeLength;
                driverInformationModel.requestJsonString = useCarViewModel.responseJsonString;
                driverInformationModel.vehicleType = useCarViewModel.vehicleInfoModel.vehicleType;
                driverInformationModel.seatCount = useCarViewModel.vehicleInfoModel.seatCount;
                // Only the first vehicle note of type 3 is kept as carRiageDesc. Without such a
                // note, the field keeps the model's default.
                for (VehicleNoteInformationModel noteInformationModel : useCarViewModel.vehicleInfoModel.vehicleNoteList) {
                    if (noteInformationModel.vehicleNoteType == 3) {
                        driverInformationModel.carRiageDesc = noteInformationModel.vehicleNoteContent;
                        break;
                    }
                }

                // A promotion takes precedence over a coupon code, so at most one coupon entry is
                // added per driver item. It comes from promotionModel when promotionType is
                // positive, otherwise from couponInfoModel when that has a code.
                if (useCarViewModel.promotionModel.promotionType > 0) {
                    // 优惠
                    FlightIntlCarCouponInformationModel carcouponInforModel = new FlightIntlCarCouponInformationModel();
                    carcouponInforModel.couponCode = useCarViewModel.promotionModel.couponCode;
                    carcouponInforModel.amount = useCarViewModel.promotionModel.deductionAmount;
                    driverInformationModel.carCouponInforList.add(carcouponInforModel);
                } else if (!StringUtil.emptyOrNull(useCarViewModel.couponInfoModel.couponCode)) {
                    // 优惠码
                    FlightIntlCarCouponInformationModel carcouponInforModel = new FlightIntlCarCouponInformationModel();
                    carcouponInforModel.couponCode = useCarViewModel.couponInfoModel.couponCode;
                    carcouponInforModel.amount = useCarViewModel.couponInfoModel.deductionAmount;
                    driverInformationModel.carCouponInforList.add(carcouponInforModel);
                }
                valetDriverInforList.add(driverInformationModel);

            }
        }
        createRequest.valetDriverInforList = valetDriverInforList;
    }

    /**
     * Writes a Product array covering every item of both cities, selected or not, departure first.
     * InitStatus is always 0, and FinStatus and Freeflag are 1 or 0 from the item's selection and
     * free-promotion flags.
     */
    public void fillTraceLog(JSONObject tlObject) {
        ArrayList<FlightIntlUseCarItemViewModel> useCarItemViewModels = new ArrayList<>();
        useCarItemViewModels.addAll(departCityUseCarViewModel.getUseCarItemViewModelList());
        useCarItemViewModels.addAll(arriveCityUseCarViewModel.getUseCarItemViewModelList());
        JSONArray jsonArray = new JSONArray();
        // The array is attached before it is filled. Entries added afterwards still appear,
        // because tlObject holds the same JSONArray object.
        tlObject.put("Product", jsonArray);
        for (FlightIntlUseCarItemViewModel useCarItemViewModel : useCarItemViewModels) {
            JSONObject useCarObject = new JSONObject();
            jsonArray.add(useCarObject);
            useCarObject.put("Title", useCarItemViewModel.productName);
            useCarObject.put("InitStatus", 0);
            useCarObject.put("FinStatus", useCarItemViewModel.isSelected ? 1 : 0);
            useCarObject.put("Freeflag", useCarItemViewModel.promotionModel.isFreePromotion ? 1 : 0);
        }
    }

    public void clearHistory() {
        FlightOrderCacheManager.getInstance().clearUseCarCities();
    }

    /**
     * Unselects each city's items, then resets coupon status against the shared coupon list. Both
     * cities are given that same list.
     */
    public void cancelAllProduct() {
        departCityUseCarViewModel.unSelectAll();
        departCityUseCarViewModel.resetCouponStatus(useCarCouponList);
        arriveCityUseCarViewModel.unSelectAll();
        arriveCityUseCarViewModel.resetCouponStatus(useCarCouponList);
    }

    public boolean hasPromotionUseCarProduct() {
        return departCityUseCarViewModel.hasPromotionUseCarProduct() || arriveCityUseCarViewModel.hasPromotionUseCarProduct();
    }

    public boolean hasBuyPromotionUseCarProduct() {
        return departCityUseCarViewModel.hasBuyPromotionUseCarProduct() || arriveCityUseCarViewModel.hasBuyPromotionUseCarProduct();
    }

    public boolean hasUsedUseCarCoupon() {
        return departCityUseCarViewModel.isUsedUseCarCoupon() || arriveCityUseCarViewModel.isUsedUseCarCoupon();
    }

    /**
     * Keeps only cities that are valid and have a bought product, departure first. When none
     * qualify, an empty list is passed to setUseCarCities.
     */
    public void saveHistory() {
        ArrayList<FlightIntlUseCarCityViewModel> useCarCityList = new ArrayList<>();
        if (departCityUseCarViewModel.isValid && departCityUseCarViewModel.hasBuyUseCarProduct()) {
            useCarCityList.add(departCityUseCarViewModel);
        }
        if (arriveCityUseCarViewModel.isValid && arriveCityUseCarViewModel.hasBuyUseCarProduct()) {
            useCarCityList.add(arriveCityUseCarViewModel);
        }
        FlightOrderCacheManager.getInstance().setUseCarCities(useCarCityList);
    }

    /**
     * Maps each known note type to one title field and ignores unknown types. When a type repeats,
     * the last note's content wins. A null noteList throws on iteration.
     */
    private void parseNoteList(ArrayList<FlightXProductConfirmPageNoteInformationModel> noteList) {
        for (FlightXProductConfirmPageNoteInformationModel noteModel : noteList) {
            switch (noteModel.noteType) {
                case 3:
                    titleWithoutCoupon = noteModel.noteContent;
                    break;
                case 27:
                    promotionTitleKey = noteModel.noteContent;
                    break;
                case 10:
                    titleIconUrl = noteModel.noteContent;
                    break;
                case 11:
                    titleWithCoupon = noteModel.noteContent;
                    break;
                case 13:
                    titleUsingCoupon = noteModel.noteContent;
                    break;
                case 23:
                    promotionTitleIconUrl = noteModel.noteContent;
                    break;
                case 24:
                    promotionTitle = noteModel.noteContent;
                    break;
                case 26:
                    promotionTitleUsed = noteModel.noteContent;
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Neither price helper caches its value, so each fill and each total reads the city's current
     * price.
     */
    private long getDepartUseCarPrice() {
        return departCityUseCarViewModel.getUseCarPrice();
    }

    private long getArriveUseCarPrice() {
        return arriveCityUseCarViewModel.getUseCarPrice();
    }

    /**
     * Joins both cities' item lists, departure first, and keeps the selected items in that order.
     * fillModifyOrderRequest builds its request entries in this same order.
     */
    public ArrayList<FlightIntlUseCarItemViewModel> getAllSelectedUseCarItemViewModel() {
        ArrayList<FlightIntlUseCarItemViewModel> allUseCarItemViewModelList = new ArrayList<>();
        allUseCarItemViewModelList.addAll(departCityUseCarViewModel.getUseCarItemViewModelList());
        allUseCarItemViewModelList.addAll(arriveCityUseCarViewModel.getUseCarItemViewModelList());

        ArrayList<FlightIntlUseCarItemViewModel> selectedUseCarItemViewModelList = new ArrayList<>();
        for (FlightIntlUseCarItemViewModel useCarItemViewModel : allUseCarItemViewModelList) {
            if (useCarItemViewModel.isSelected) {
                selectedUseCarItemViewModelList.add(useCarItemViewModel);
            }
        }

        return selectedUseCarItemViewModelList;
    }

}
