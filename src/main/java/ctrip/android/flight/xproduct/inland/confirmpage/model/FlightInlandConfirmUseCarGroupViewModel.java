/*
 * Builds the confirm page's car-service group from a product-settings response. setup copies page
 * texts from the note list into the title fields, keeps coupons of type 1 or 2 in
 * useCarCouponList, and sets up one city sub-model for departure and one for arrival. Most later
 * methods (prices, price rows, pay rows, order request, trace log, history) read those two
 * sub-models, always departure before arrival. setup must run first for titles and coupons to be
 * filled. saveHistory and clearHistory write to the XProductCache singleton.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.business.common.model.FlightSuperBusInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageNoteInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.android.flight.business.common.model.VehicleNoteInformationModel;
import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.business.inland.model.FlightCarCouponInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandVehicleExtendInformationModel;
import ctrip.android.flight.business.inland.model.FlightValetDriverInformationModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarGroupViewModelInterface;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.common.util.FlightUseCarCouponUtil;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ViewModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * View model behind the confirm page's car-service group; the interface it implements lets order
 * code call it without depending on this class.
 */
public class FlightInlandConfirmUseCarGroupViewModel extends ViewModel
        implements FlightConfirmUseCarGroupViewModelInterface {
    /**
     * Coupons of type 1 or 2 taken from the response by setup. The same list is handed to both
     * city models in cancelAllProduct, and its isUsed flags drive hasCouponAvailable. setup
     * appends without clearing, so each call adds its coupons again.
     */
    public ArrayList<FlightUseCarCouponInfoModel> useCarCouponList;
    ///标题icon链接
    public String titleIconUrl = "";
    ///无券标题
    public String titleWithoutCoupon = "";
    ///有券标题
    public String titleWithCoupon = "";
    ///使用券标题
    public String titleUsingCoupon = "";
    ///区域说明链接
    public String areaDescURL = "";
    ///价格计算标注
    public String useCarDiscountInfo = "";
    ///价格计算标注Icon
    public String useCarDiscountIconUrl = "";

    ///出发地用车信息
    public FlightInlandUseCarCityViewModel departCityUseCarViewModel;
    ///目的地用车信息
    public FlightInlandUseCarCityViewModel arriveCityUseCarViewModel;

    /**
     * Both city models and the coupon list exist from construction, so the getters that read them
     * can run before setup without meeting null.
     */
    public FlightInlandConfirmUseCarGroupViewModel() {
        this.departCityUseCarViewModel = new FlightInlandUseCarCityViewModel();
        this.arriveCityUseCarViewModel = new FlightInlandUseCarCityViewModel();
        this.useCarCouponList = new ArrayList<FlightUseCarCouponInfoModel>();
    }

    /**
     * Does nothing unless all three arguments have the expected concrete types; a null argument
     * fails instanceof, so setup then silently leaves every field at its default.
     */
    public void setup(CtripBusinessBean xResponse, CacheBean detailBaseCache,
                      CacheBean orderConfirmCache) {
        if (xResponse instanceof FlightXProductSetingV2Response
                && detailBaseCache instanceof FlightDetailBaseCacheBean
                && orderConfirmCache instanceof FlightOrderConfirmCacheBean) {

            FlightXProductSetingV2Response transResponse =
                    (FlightXProductSetingV2Response) xResponse;
            FlightDetailBaseCacheBean transdetalCache =
                    (FlightDetailBaseCacheBean) detailBaseCache;
            FlightOrderConfirmCacheBean transConfirmCache =
                    (FlightOrderConfirmCacheBean) orderConfirmCache;
            ///确认页运营配置信息
            applyNoteList(transResponse.noteList);
            // Only coupon types 1 and 2 are kept; any other type is skipped.
            for (FlightXProductCouponInformationModel couponInformationModel : transResponse.couponInfoList) {
                boolean isUseCarCoupon = (couponInformationModel.type == 1 || couponInformationModel.type == 2);
                if (isUseCarCoupon) {
                    FlightUseCarCouponInfoModel useCarCouponInfoModel = new FlightUseCarCouponInfoModel();
                    useCarCouponInfoModel.type = couponInformationModel.type;
                    if (couponInformationModel.type == 2) {
                        // A type-2 code is joined with its position in couponInfoList, so type-2
                        // entries sharing one code still get distinct keys. fillModifyOrderRequest
                        // passes the stored code through splitKeyPrefix before it is sent.
                        useCarCouponInfoModel.couponCode = FlightUseCarCouponUtil.joinKey(couponInformationModel.couponcode, transResponse.couponInfoList.indexOf(couponInformationModel) + "");
                    } else {
                        useCarCouponInfoModel.couponCode = couponInformationModel.couponcode;
                    }
                    useCarCouponInfoModel.deductionAmount = couponInformationModel.deductionamount;
                    useCarCouponList.add(useCarCouponInfoModel);
                }
            }

            // Both city models read the same response and detail cache; the boolean picks
            // departure (true) or arrival (false).
            this.departCityUseCarViewModel.setup(transResponse, transdetalCache, true);
            this.arriveCityUseCarViewModel.setup(transResponse, transdetalCache, false);

            // isXValid is only ever set to true here, never cleared, so a true left by an earlier
            // call survives a setup that finds no product.
            if (hasProduct()) {
                transConfirmCache.isXValid = true;
            }
        }
    }

    ///是否有可售卖商品产品
    public boolean hasProduct() {
        // True when at least one of the two city models was flagged valid by its own setup.
        return this.departCityUseCarViewModel.isValid
                || this.arriveCityUseCarViewModel.isValid;
    }

    public boolean hasProductBought() {
        return this.departCityUseCarViewModel.hasBuyUseCarProduct()
                || this.arriveCityUseCarViewModel.hasBuyUseCarProduct();
    }

    public boolean hasCouponAvailable() {
        // Returns true at the first coupon whose isUsed is false; an empty list gives false.
        boolean hasAvailableCoupon = false;
        for (FlightUseCarCouponInfoModel couponInfoModel : useCarCouponList) {
            if (!couponInfoModel.isUsed) {
                hasAvailableCoupon = true;
                break;
            }
        }
        return hasAvailableCoupon;
    }

    ///价格计算
    public long getProductTotalPrice() {
        // Sums the two city prices as getUseCarPrice returns them; a city with nothing bought
        // contributes whatever its model reports.
        return getDepartUseCarPrice() + getArriveUseCarPrice();
    }

    ///填充价格明细
    public void fillOrderPriceDetail(List<? extends ViewModel> detailList) {
        // Adds at most two rows, departure first. For a gift product the text is "免费" at price 0
        // and "¥" plus the decimal string above 0; a bought product that is not a gift shows "¥"
        // even at 0.
        if (this.departCityUseCarViewModel.hasBuyUseCarProduct()) {
            FlightOrderPriceDetailModelVX inlandUseCarModel = new FlightOrderPriceDetailModelVX();
            inlandUseCarModel
                    .setGroupingTitle(this.departCityUseCarViewModel.getSelectedProductName());
            inlandUseCarModel.setValue(getDepartUseCarPrice());
            ///判断产品是否赠送
            if (this.departCityUseCarViewModel.hasBuyPromotionUseCarProduct()) {
                ///判断价格是否大于0
                inlandUseCarModel.setValueStr(getDepartUseCarPrice() > 0 ? "¥"
                        + StringUtil.toDecimalString(getDepartUseCarPrice()) : "免费");
            } else {
                inlandUseCarModel.setValueStr("¥"
                        + StringUtil.toDecimalString(getDepartUseCarPrice()));
            }
            // Each city contributes one row with count fixed at 1.
            inlandUseCarModel.setCount(1);
            ((List) detailList).add(inlandUseCarModel);
        }

        if (this.arriveCityUseCarViewModel.hasBuyUseCarProduct()) {
            FlightOrderPriceDetailModelVX inlandUseCarModel = new FlightOrderPriceDetailModelVX();
            inlandUseCarModel.setGroupingTitle(this.arriveCityUseCarViewModel.getSelectedProductName());
            inlandUseCarModel.setValue(getArriveUseCarPrice());
            if (this.arriveCityUseCarViewModel.hasBuyPromotionUseCarProduct()) {
                ///判断价格是否大于0
                inlandUseCarModel.setValueStr(getArriveUseCarPrice() > 0 ? "¥"
                        + StringUtil.toDecimalString(getArriveUseCarPrice()) : "免费");
            } else {
                inlandUseCarModel.setValueStr("¥"
                        + StringUtil.toDecimalString(getArriveUseCarPrice()));
            }
            inlandUseCarModel.setCount(1);
            ((List) detailList).add(inlandUseCarModel);
        }
    }

    public void fillPayPriceDetail(List<? extends ViewModel> dataList) {
        // Follows the same price-text rule as fillOrderPriceDetail, but builds pay rows with only
        // a name and a value. The raw List cast lets these rows go into the wildcard list, so the
        // caller must pass a list meant to hold them.
        if (this.departCityUseCarViewModel.hasBuyUseCarProduct()) {
            PayOrderAdditionalDetailInfoModel pickUpCarModel = new PayOrderAdditionalDetailInfoModel();
            pickUpCarModel.name = this.departCityUseCarViewModel.getSelectedProductName();
            if (this.departCityUseCarViewModel.hasBuyPromotionUseCarProduct()) {
                pickUpCarModel.value = getDepartUseCarPrice() > 0 ? "¥"
                        + StringUtil.toDecimalString(getDepartUseCarPrice()) : "免费";
            } else {
                pickUpCarModel.value = "¥"
                        + StringUtil.toDecimalString(getDepartUseCarPrice());
            }
            ((List) dataList).add(pickUpCarModel);
        }
        if (this.arriveCityUseCarViewModel.hasBuyUseCarProduct()) {
            PayOrderAdditionalDetailInfoModel pickUpCarModel = new PayOrderAdditionalDetailInfoModel();
            pickUpCarModel.name = this.arriveCityUseCarViewModel.getSelectedProductName();
            if (this.arriveCityUseCarViewModel.hasBuyPromotionUseCarProduct()) {
                pickUpCarModel.value = getArriveUseCarPrice() > 0 ? "¥"
                        + StringUtil.toDecimalString(getArriveUseCarPrice()) : "免费";
            } else {
                pickUpCarModel.value = "¥"
                        + StringUtil.toDecimalString(getArriveUseCarPrice());
            }
            ((List) dataList).add(pickUpCarModel);
        }
    }

    ///填充提单参数
    @Override
    public void fillModifyOrderRequest(CtripBusinessBean request) {
        // Throws ClassCastException if the request is not a FlightOrderCreateV2Request.
        FlightOrderCreateV2Request v2Request = (FlightOrderCreateV2Request) request;
        ArrayList<FlightValetDriverInformationModel> list =
                new ArrayList<FlightValetDriverInformationModel>();
        // One driver-information entry is built per selected item, departure items before arrival
        // items. Each item's couponInfoModel, vehicleInfoModel, useCarAddressInfoModel and
        // promotionModel are read without null checks, so they must be set.
        ArrayList<FlightInlandUseCarItemViewModel> selectedUseCarItemList = getAllSelectedUseCarItemViewModel();
        for (FlightInlandUseCarItemViewModel itemViewModel : selectedUseCarItemList) {
            FlightValetDriverInformationModel valetDriverInformationModel =
                    new FlightValetDriverInformationModel();
            valetDriverInformationModel.segmentNo = itemViewModel.tripType;
            //用车类型：1接机/2送机
            valetDriverInformationModel.serviceType = itemViewModel.useCarType;
            //价格标识
            valetDriverInformationModel.priceRemark = itemViewModel.priceMark;
            //记录原价
            valetDriverInformationModel.salePrice = itemViewModel.vehicleInfoModel.salePrice;
            //出发时间
            valetDriverInformationModel.startTime = itemViewModel.useCarDateTime;
            //用车地址
            valetDriverInformationModel.address = itemViewModel.useCarAddressInfoModel.addressDetail;
            //预估时间
            valetDriverInformationModel.estimateTimeRemark = itemViewModel.vehicleInfoModel.timeLength;
            //车型
            valetDriverInformationModel.vehicleType = itemViewModel.vehicleInfoModel.vehicleType;
            //座位数
            valetDriverInformationModel.seatCount = itemViewModel.vehicleInfoModel.seatCount;
            //返回原联系人
            valetDriverInformationModel.carContactInfoModel = itemViewModel.carContactInfoModel;
            //返回销售距离
            valetDriverInformationModel.saleDistance = itemViewModel.vehicleInfoModel.saleDistance;
            //返回超出距离
            valetDriverInformationModel.overDistance = itemViewModel.vehicleInfoModel.overDistance;
            //返回超出距离价格
            valetDriverInformationModel.overDistancePrice = itemViewModel.vehicleInfoModel.overDistancePrice;
            //返回累计距离
            valetDriverInformationModel.totalDistance = itemViewModel.vehicleInfoModel.totalDistance;
            // The vehicle's parameter string is passed on unchanged.
            valetDriverInformationModel.paramJsonString = itemViewModel.vehicleInfoModel.paramJsonString;

            FlightCarCouponInformationModel carCouponInformationModel =
                    new FlightCarCouponInformationModel();
            // The ordinary coupon entry is added for every selected item, before any promotion
            // entry, so carCouponInforList holds coupon first and promotion second.
            carCouponInformationModel.couponCode =
                    FlightUseCarCouponUtil.splitKeyPrefix(itemViewModel.couponInfoModel.couponCode);
            carCouponInformationModel.amount = itemViewModel.couponInfoModel.deductionAmount;
            valetDriverInformationModel.carCouponInforList.add(carCouponInformationModel);

            // Only the first note of type 3 is used; with none, carRiageDesc is left as it was.
            for (VehicleNoteInformationModel noteInformationModel : itemViewModel.vehicleInfoModel.vehicleNoteList) {
                //备注文案
                if (noteInformationModel.vehicleNoteType == 3) {
                    valetDriverInformationModel.carRiageDesc =
                            noteInformationModel.vehicleNoteContent;
                    break;
                }
            }

            //判断是不是大巴车
            if (itemViewModel.vehicleInfoModel != null && itemViewModel.vehicleInfoModel.isAirBus()) {
                // Only bus-type vehicles carry the line code and departure-time extend entries.
                valetDriverInformationModel.extendInfoList = buildExtendInfoList(itemViewModel);
            }

            ///用车产品是否有赠送信息
            if (itemViewModel.promotionModel.promotionType > 0) {
                FlightCarCouponInformationModel promotionInformationModel =
                        new FlightCarCouponInformationModel();
                promotionInformationModel.couponCode = itemViewModel.promotionModel.couponCode;
                promotionInformationModel.amount = itemViewModel.promotionModel.deductionAmount;
                valetDriverInformationModel.carCouponInforList.add(promotionInformationModel);
            }
            list.add(valetDriverInformationModel);
        }
        // Replaces the request's list outright; with nothing selected it becomes an empty list.
        v2Request.valetDriverInforList = list;
    }

    public void fillTraceLog(JSONObject traceLogData) {
        ArrayList<FlightInlandUseCarItemViewModel> selectedUseCarItems =
                new ArrayList<FlightInlandUseCarItemViewModel>();
        // Takes every item from both city models without filtering on isSelected, unlike
        // getAllSelectedUseCarItemViewModel.
        selectedUseCarItems.addAll(departCityUseCarViewModel.getUseCarItemViewModelList());
        selectedUseCarItems.addAll(arriveCityUseCarViewModel.getUseCarItemViewModelList());
        JSONArray jsonArray = traceLogData.getJSONArray("XMoreProduct");
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        // Clearing an existing array makes each call replace earlier entries instead of appending
        // to them.
        jsonArray.clear();

        for (FlightInlandUseCarItemViewModel itemViewModel : selectedUseCarItems) {
            JSONObject product = new JSONObject();
            // Only promotionType 1 marks an item as default; other positive promotion types still
            // log "0".
            product.put("Default",
                    itemViewModel.promotionModel.promotionType == 1 ? "1" : "0");
            product.put("Detail", new JSONObject());
            // Gift items log 0; others log priceValue divided by 100 with integer division, e.g.
            // 12345 logs 123.
            product.put("Price", itemViewModel.promotionModel.promotionType == 1 ? 0L
                    : (itemViewModel.unitPrice.priceValue / 100L));
            // useCarType 1 logs as pickup and any other value as drop-off.
            product.put("ID", itemViewModel.useCarType == 1 ? "AirportPickUp"
                    : "AirportDropOff");
            product.put("Title", itemViewModel.useCarType == 1 ? "接机" : "送机");
            product.put("producttags", itemViewModel.promotionModel.promotionType == 1
                    ? "免费赠送" : "");
            jsonArray.add(product);
        }
        // Needed when a new array was created above; for an existing array it stores the same
        // instance again.
        traceLogData.put("XMoreProduct", jsonArray);
    }

    ///清除历史缓存记录
    public void clearHistory() {
        XProductCache.getInstance().clearUseCarCityList();
    }

    public void cancelAllProduct() {
        // Each city is unselected first, then its coupon flags are reset against the shared coupon
        // list.
        this.departCityUseCarViewModel.unSelectAll();
        this.departCityUseCarViewModel.resetCouponStatus(useCarCouponList);
        this.arriveCityUseCarViewModel.unSelectAll();
        this.arriveCityUseCarViewModel.resetCouponStatus(useCarCouponList);
    }

    ///是否有赠送的用车商品
    public boolean hasPromotionUseCarProduct() {
        return this.departCityUseCarViewModel.hasPromotionUseCarProduct()
                || this.arriveCityUseCarViewModel.hasPromotionUseCarProduct();
    }

    //获取所有选中的用车产品
    public ArrayList<FlightInlandUseCarItemViewModel> getAllSelectedUseCarItemViewModel() {
        // Returns a new list on each call, so callers may change it without touching the city
        // models.
        ArrayList<FlightInlandUseCarItemViewModel> orderViewModelList =
                new ArrayList<FlightInlandUseCarItemViewModel>();
        orderViewModelList.addAll(departCityUseCarViewModel.getUseCarItemViewModelList());
        orderViewModelList.addAll(arriveCityUseCarViewModel.getUseCarItemViewModelList());
        ArrayList<FlightInlandUseCarItemViewModel> selectViewModelList =
                new ArrayList<FlightInlandUseCarItemViewModel>();
        for (FlightInlandUseCarItemViewModel model : orderViewModelList) {
            if (model.isSelected) {
                selectViewModelList.add(model);
            }
        }
        return selectViewModelList;
    }

    ///是否使用了券
    public boolean hasUsedUseCarCoupon() {
        return this.departCityUseCarViewModel.isUsedUseCarCoupon()
                || this.arriveCityUseCarViewModel.isUsedUseCarCoupon();
    }

    ///保存历史城市
    public void saveHistory() {
        // Keeps only cities that are valid and have a bought product, then overwrites the cache
        // even when the list is empty, erasing earlier history.
        ArrayList<FlightInlandUseCarCityViewModel> currentCityList =
                new ArrayList<FlightInlandUseCarCityViewModel>();
        if (departCityUseCarViewModel.isValid
                && departCityUseCarViewModel.hasBuyUseCarProduct()) {
            currentCityList.add(departCityUseCarViewModel);
        }
        if (arriveCityUseCarViewModel.isValid
                && arriveCityUseCarViewModel.hasBuyUseCarProduct()) {
            currentCityList.add(arriveCityUseCarViewModel);
        }
        XProductCache.getInstance().setUseCarCityList(currentCityList);
    }

    private long getDepartUseCarPrice() {
        return this.departCityUseCarViewModel.getUseCarPrice();
    }

    private long getArriveUseCarPrice() {
        return this.arriveCityUseCarViewModel.getUseCarPrice();
    }

    /**
     * Produces pairs of extend entries: type 2 holds the bus line SKU code and type 1 its begin
     * time. With a selected code, the type-2 entry is always added, but the time entry only when a
     * bus in superBusInfoList has an equal lineSkuCode.
     */
    private ArrayList<FlightInlandVehicleExtendInformationModel> buildExtendInfoList(FlightInlandUseCarItemViewModel item) {
        ArrayList<FlightInlandVehicleExtendInformationModel> list = new ArrayList<>();
        String lineSkuCode = item.superBusInfoModel.selectBusLineSkuCode;

        FlightInlandVehicleExtendInformationModel extendInformationModel = new FlightInlandVehicleExtendInformationModel();
        if (!StringUtil.emptyOrNull(lineSkuCode)) {
            //选中了一个时间
            extendInformationModel.extendType = 2;
            extendInformationModel.extendContent = item.superBusInfoModel.selectBusLineSkuCode;
            list.add(extendInformationModel);
            FlightInlandVehicleExtendInformationModel extendInformationModelTime = new FlightInlandVehicleExtendInformationModel();
            extendInformationModelTime.extendType = 1;
            for (FlightSuperBusInformationModel superBus : item.vehicleInfoModel.superBusInfoList) {
                if (superBus.lineSkuCode != null && superBus.lineSkuCode.equals(lineSkuCode)) {
                    extendInformationModelTime.extendContent = superBus.beginTime;
                    list.add(extendInformationModelTime);
                    break;
                }
            }
        } else {
            // With no selection and a null or empty bus list, the result is empty.
            if (item.vehicleInfoModel.superBusInfoList != null && item.vehicleInfoModel.superBusInfoList.size() > 0) {
                //没有选中，默认选取内置的
                FlightSuperBusInformationModel defaultOne = new FlightSuperBusInformationModel();
                // The first bus flagged isDefault wins; if none is flagged, a new blank model is
                // used, so both entries carry that blank model's field values.
                for (FlightSuperBusInformationModel superBus : item.vehicleInfoModel.superBusInfoList) {
                    if (superBus.isDefault) {
                        defaultOne = superBus;
                        break;
                    }
                }
                extendInformationModel.extendType = 2;
                extendInformationModel.extendContent = defaultOne.lineSkuCode;

                list.add(extendInformationModel);

                FlightInlandVehicleExtendInformationModel extendInformationModelTime = new FlightInlandVehicleExtendInformationModel();
                extendInformationModelTime.extendType = 1;
                extendInformationModelTime.extendContent = defaultOne.beginTime;
                list.add(extendInformationModelTime);
            }
        }

        return list;
    }

    /**
     * Maps note types 3, 15, 17, 14, 22 and 23 to the title, icon and discount fields. A later
     * note of the same type overwrites an earlier one, other types are ignored, and fields with no
     * matching note keep "". noteList must not be null.
     */
    private void applyNoteList(ArrayList<FlightXProductConfirmPageNoteInformationModel> noteList) {
        for (FlightXProductConfirmPageNoteInformationModel noteInformationModel : noteList) {
            switch (noteInformationModel.noteType) {
                case 3:
                    titleWithoutCoupon = noteInformationModel.noteContent;
                    break;
                case 15:
                    titleWithCoupon = noteInformationModel.noteContent;
                    break;
                case 17:
                    titleUsingCoupon = noteInformationModel.noteContent;
                    break;
                case 14:
                    titleIconUrl = noteInformationModel.noteContent;
                    break;
                case 22:
                    useCarDiscountInfo = noteInformationModel.noteContent;
                    break;
                case 23:
                    useCarDiscountIconUrl = noteInformationModel.noteContent;
                    break;
            }
        }
    }

}
