/*
 * Builds confirm-page state for one city's car service, with a pick-up item and a drop-off item,
 * from a product settings response, then answers selection, naming, price and coupon queries over
 * those two items. setup must run first: it sorts type-999 price items by trip and extend type,
 * picks one list by direction, fills the two item models, applies note texts and swaps in matching
 * items cached by XProductCache. createRNContext writes the valid items, passengers, coupons and
 * remark to JSON, and parseRNContext reads that layout back. The coupon list passed in is shared
 * state whose isUsed flags these methods change.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.model;

import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageItemInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageNoteInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPagePriceItemInfomationModel;
import ctrip.android.flight.model.city.FlightCityModel;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.common.util.FlightUseCarCouponUtil;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightInlandUseCarCityViewModel extends ViewModel {

    /**
     * Only setup sets this to true, and only after a non-empty price list and a non-null cache
     * bean are found; otherwise it stays false.
     */
    public boolean isValid = false; //是否有效

    // 用车优惠券
    public boolean hasAvailableCoupon = false; //是否存在可用优惠券
    public String couponRemark = ""; // 用车优惠券Remark

    public String promotionRemark;

    public String promotionFree;
    public String useCarLocation = "";

    /**
     * Starts as an empty model and is replaced by the cache bean's depart or arrive city in setup.
     * restoreHistoryRecords matches cached records by its cityCode.
     */
    public FlightCityModel cityModel;
    /**
     * Both item models are created in the constructor and are never set to null here, so later
     * methods read them without null checks. restoreHistoryRecords may replace either one with a
     * cached instance.
     */
    public FlightInlandUseCarItemViewModel pickUpUseCarProduct; //接机产品model
    public FlightInlandUseCarItemViewModel dropOffUseCarProduct;//送机产品model

    public FlightInlandUseCarCityViewModel() {
        this.cityModel = new FlightCityModel();
        this.pickUpUseCarProduct = new FlightInlandUseCarItemViewModel();
        this.dropOffUseCarProduct = new FlightInlandUseCarItemViewModel();
        this.promotionRemark = "";
        this.promotionFree = "";
    }

    /**
     * Returns early with no changes when the chosen list is empty or cacheBean is null. response
     * and its lists are read before that check, so they must be non-null.
     */
    public void setup(FlightXProductSetingV2Response response,
                      FlightDetailBaseCacheBean cacheBean,
                      boolean isDepart) {
        ArrayList<FlightXProductConfirmPagePriceItemInfomationModel> pickUpList = new ArrayList<>();
        ArrayList<FlightXProductConfirmPagePriceItemInfomationModel> dropOffList = new ArrayList<>();
        // Every price item of a type-999 product goes into a list chosen by tripType and
        // extendType. With tripType 1, extendType 1 goes to dropOffList and 2 to pickUpList; with
        // tripType 2 this is reversed. Other tripType or extendType values are dropped.
        for (FlightXProductConfirmPageItemInformationModel model : response.flightXProductSetingList) {
            // 仅处理类别为999的产品
            if (model.xProductTypeID == 999) {
                for (FlightXProductConfirmPagePriceItemInfomationModel itemInfomationModel : model.xProductPriceList) {
                    switch (itemInfomationModel.tripType) {
                        case 1:
                            if (itemInfomationModel.extendType == 1) {
                                dropOffList.add(itemInfomationModel);
                            }
                            if (itemInfomationModel.extendType == 2) {
                                pickUpList.add(itemInfomationModel);
                            }
                            break;

                        case 2:
                            if (itemInfomationModel.extendType == 1) {
                                pickUpList.add(itemInfomationModel);
                            }
                            if (itemInfomationModel.extendType == 2) {
                                dropOffList.add(itemInfomationModel);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        // 根据是否是去程取出相应的产品列表
        ArrayList<FlightXProductConfirmPagePriceItemInfomationModel> priceList = isDepart ? pickUpList : dropOffList;

        // 判断产品列表是否有数据
        if (priceList.size() == 0 || cacheBean == null) {
            return;
        }

        this.isValid = true;
        this.cityModel = isDepart ? cacheBean.departCity : cacheBean.arriveCity;

        // 解析所有的子项列表
        for (FlightXProductConfirmPagePriceItemInfomationModel itemInfomationModel : priceList) {
            // The chosen list may hold both extendType values. For example, with isDepart true it
            // holds tripType 1/extendType 2 and tripType 2/extendType 1 items, which go to
            // dropOffUseCarProduct and pickUpUseCarProduct respectively. Several items with the
            // same extendType are all passed to setup on the same item model.
            switch (itemInfomationModel.extendType) {
                case 1:
                    // 类型为1,则为接机
                    this.pickUpUseCarProduct.setup(itemInfomationModel, cacheBean, isDepart, response);
                    break;
                case 2:
                    // 类型为2,则为送机
                    this.dropOffUseCarProduct.setup(itemInfomationModel, cacheBean, isDepart, response);
                    break;
                default:
                    break;
            }
        }

        // Notes are applied before history is restored. Restoring needs the filled item models and
        // the passenger list from cacheBean.flightOrderViewModel.
        applyNoteRemarks(response.noteList);
        restoreHistoryRecords(cacheBean.flightOrderViewModel.passengerListV2);
    }

    /**
     * For each cached city with the same cityCode, a matching cached item replaces the freshly
     * built one, keeping the user's earlier choices. The fresh contact info is copied onto the
     * cached item before the swap, so it is not lost. The passenger count is then recomputed for
     * the current passengers. After this, the cached object and this model share the same item
     * instance.
     */
    private void restoreHistoryRecords(ArrayList<CtripPassengerModel> passengerListV2) {
        ArrayList<FlightInlandUseCarCityViewModel> cityModels = XProductCache.getInstance().getUseCarCityList();
        for (FlightInlandUseCarCityViewModel cityModel : cityModels) {
            if (cityModel.cityModel.cityCode.equals(this.cityModel.cityCode)) {
                if (this.pickUpUseCarProduct.isMatchHistoryRecord(cityModel.pickUpUseCarProduct, passengerListV2)) {
                    cityModel.pickUpUseCarProduct.carContactInfoModel = this.pickUpUseCarProduct.carContactInfoModel;
                    this.pickUpUseCarProduct = cityModel.pickUpUseCarProduct;
                    this.pickUpUseCarProduct.updateValidPsgCount(passengerListV2);
                }
                if (this.dropOffUseCarProduct.isMatchHistoryRecord(cityModel.dropOffUseCarProduct, passengerListV2)) {
                    cityModel.dropOffUseCarProduct.carContactInfoModel = this.dropOffUseCarProduct.carContactInfoModel;
                    this.dropOffUseCarProduct = cityModel.dropOffUseCarProduct;
                    this.dropOffUseCarProduct.updateValidPsgCount(passengerListV2);
                }
            }
        }
    }

    /**
     * Each note type writes one text field; unknown types are ignored. If a type appears twice,
     * the later note overwrites the earlier one.
     */
    private void applyNoteRemarks(ArrayList<FlightXProductConfirmPageNoteInformationModel> notelist) {
        for (FlightXProductConfirmPageNoteInformationModel model : notelist) {
            switch (model.noteType) {

                case 16:
                    this.couponRemark = model.noteContent;
                    break;
                case 25:
                    this.promotionFree = model.noteContent;
                    break;
                case 26:
                    this.promotionRemark = model.noteContent;
                    break;
                case 109:
                    this.useCarLocation = model.noteContent;
                    break;

                default:
                    break;
            }
        }
    }

    // ==========================================================
    // region Public Method
    // ==========================================================

    // is to buy use car 是否需要订购用车
    public boolean hasBuyUseCarProduct() {
        // Checks selection only, not isValid.
        return pickUpUseCarProduct.isSelected() || dropOffUseCarProduct.isSelected();
    }

    // 获取产品名称 如: 北京接送机
    public String getProductName() {
        // Tags are checked in order, so the last true condition wins. For example, with only the
        // drop-off item valid and city name X, the result is X送机. With both valid it is X接送机. With
        // neither valid it is the bare city name.
        String productTag = "";
        if (this.pickUpUseCarProduct.isValid) {
            productTag = "接机";
        }
        if (this.dropOffUseCarProduct.isValid) {
            productTag = "送机";
        }
        if (this.pickUpUseCarProduct.isValid && this.dropOffUseCarProduct.isValid) {
            productTag = "接送机";
        }
        return this.cityModel.cityName + productTag;
    }

    // 获取已经选择的产品名称 如: 北京接机
    public String getSelectedProductName() {
        // Same precedence as getProductName, but each item must be both valid and selected. For
        // example, with both valid and only pick-up selected, the result is city name + 接机.
        String productTag = "";
        if (this.pickUpUseCarProduct.isValid && this.pickUpUseCarProduct.isSelected()) {
            productTag = "接机";
        }
        if (this.dropOffUseCarProduct.isValid && this.dropOffUseCarProduct.isSelected()) {
            productTag = "送机";
        }
        if (this.pickUpUseCarProduct.isValid && this.dropOffUseCarProduct.isValid &&
                this.pickUpUseCarProduct.isSelected() && this.dropOffUseCarProduct.isSelected()) {
            productTag = "接送机";
        }
        return this.cityModel.cityName + productTag;
    }

    // 获取航站楼信息 浦东机场T1
    public String getAirportName() {
        // The pick-up item takes precedence and uses the arrival airport and terminal. The
        // drop-off item uses the departure airport and terminal. Returns an empty string when
        // neither item is valid.
        if (this.pickUpUseCarProduct.isValid) {
            return this.pickUpUseCarProduct.segmentModel.arrivalAirport4Display + this.pickUpUseCarProduct.segmentModel.arrivalTerminal4Display;
        } else if (this.dropOffUseCarProduct.isValid) {
            return this.dropOffUseCarProduct.segmentModel.departureAirport4Display + this.dropOffUseCarProduct.segmentModel.departureTerminal4Display;
        }
        return "";
    }

    // 获取产品列表最低的价格
    public PriceType getMinPrice() {
        // The starting value is Integer.MAX_VALUE held in a long. If neither item is valid, that
        // value is returned. For example, with valid prices 120 and 80 the result is 80.
        long minPrice = Integer.MAX_VALUE; // 获取最小价格

        if (this.pickUpUseCarProduct.isValid && this.pickUpUseCarProduct.unitPrice.priceValue < minPrice) {
            minPrice = this.pickUpUseCarProduct.unitPrice.priceValue;
        }
        if (this.dropOffUseCarProduct.isValid && this.dropOffUseCarProduct.unitPrice.priceValue < minPrice) {
            minPrice = this.dropOffUseCarProduct.unitPrice.priceValue;
        }

        return new PriceType(minPrice);
    }

    // 获取已选用车列表价格
    public long getUseCarPrice() {
        // Adds the vehicle sale price of each item that is valid and selected. For example, with
        // pick-up selected at 150 and drop-off not selected, the result is 150.
        long useCarPrice = 0;

        // 获取已选接机的价格
        if (pickUpUseCarProduct.isValid && pickUpUseCarProduct.isSelected()) {
            useCarPrice += getVehiclePrice(pickUpUseCarProduct);
        }

        // 获取已选送机的价格
        if (dropOffUseCarProduct.isValid && dropOffUseCarProduct.isSelected()) {
            useCarPrice += getVehiclePrice(dropOffUseCarProduct);
        }

        return useCarPrice;
    }

    private long getVehiclePrice(FlightInlandUseCarItemViewModel useCarItemViewModel) {
        // An item with no chosen vehicle adds 0 to the total.
        return useCarItemViewModel.vehicleInfoModel == null ? 0 : useCarItemViewModel.vehicleInfoModel.salePrice.priceValue;
    }

    // 当用户使用了用车优惠券时,返回true
    public boolean isUsedUseCarCoupon() {
        // Because && binds tighter than ||, this is true when either item is valid, selected and
        // holds a non-empty coupon code.
        return pickUpUseCarProduct.isValid
                && pickUpUseCarProduct.isSelected()
                && !pickUpUseCarProduct.couponInfoModel.couponCode.isEmpty()
                || dropOffUseCarProduct.isValid
                && dropOffUseCarProduct.isSelected()
                && !dropOffUseCarProduct.couponInfoModel.couponCode.isEmpty();
    }

    // has promotion product
    public boolean hasPromotionUseCarProduct() {
        // Reads the promotion type only, regardless of whether the item is valid or selected.
        return pickUpUseCarProduct.promotionModel.promotionType > 0 || dropOffUseCarProduct.promotionModel.promotionType > 0;
    }

    // is buy promotion product
    public boolean hasBuyPromotionUseCarProduct() {
        boolean isBuy = false;
        // Reads the isSelected field directly, whereas the other methods call isSelected().
        if (pickUpUseCarProduct.isValid && pickUpUseCarProduct.isSelected && pickUpUseCarProduct.promotionModel.promotionType > 0) {
            isBuy = true;
        }

        if (dropOffUseCarProduct.isValid && dropOffUseCarProduct.isSelected && dropOffUseCarProduct.promotionModel.promotionType > 0) {
            isBuy = true;
        }

        return isBuy;
    }

    public void unSelectAll() {
        // Clearing selection also clears priceMark, for items that are valid and currently
        // selected.
        if (this.pickUpUseCarProduct.isValid && this.pickUpUseCarProduct.isSelected()) {
            this.pickUpUseCarProduct.isSelected = false;
            this.pickUpUseCarProduct.priceMark = "";
        }
        if (this.dropOffUseCarProduct.isValid && this.dropOffUseCarProduct.isSelected()) {
            this.dropOffUseCarProduct.isSelected = false;
            this.dropOffUseCarProduct.priceMark = "";
        }
    }

    public void resetCouponStatus(ArrayList<FlightUseCarCouponInfoModel> couponInfoModels) {
        // Each item's code is released in the shared list before its coupon model is replaced.
        // Reversing the order would release the new model's code instead of the one that was held.
        FlightUseCarCouponUtil.setCouponUsed(couponInfoModels, pickUpUseCarProduct.couponInfoModel.couponCode, false);

        pickUpUseCarProduct.couponInfoModel = new FlightUseCarCouponInfoModel();


        FlightUseCarCouponUtil.setCouponUsed(couponInfoModels, dropOffUseCarProduct.couponInfoModel.couponCode, false);
        dropOffUseCarProduct.couponInfoModel = new FlightUseCarCouponInfoModel();
    }

    public ArrayList<FlightInlandUseCarItemViewModel> getUseCarItemViewModelList() {
        // Returns a new list with pick-up before drop-off, which is the same order createRNContext
        // uses for cards. The list is empty when neither item is valid.
        ArrayList<FlightInlandUseCarItemViewModel> list = new ArrayList<>();
        if (this.pickUpUseCarProduct.isValid) {
            list.add(this.pickUpUseCarProduct);
        }
        if (this.dropOffUseCarProduct.isValid) {
            list.add(this.dropOffUseCarProduct);
        }
        return list;
    }
    // endregion

    // ==========================================================
    // region RN
    // ==========================================================
    public JSONObject createRNContext(String guid, ArrayList<CtripPassengerModel> passengerList, ArrayList<FlightUseCarCouponInfoModel> couponInfoModels) {
        // The cards array is attached before it is filled, so items added afterwards still appear
        // in the output. Card index 0 is pick-up and index 1 is drop-off.
        JSONObject leveledObject = new JSONObject();

        JSONArray cards = new JSONArray();
        FlightJsonParser.putToJSON(leveledObject, "cards", cards);

        if (this.pickUpUseCarProduct.isValid) {
            cards.put(this.pickUpUseCarProduct.createRNContextObject(0, cityModel, couponInfoModels));
        }
        if (this.dropOffUseCarProduct.isValid) {
            cards.put(this.dropOffUseCarProduct.createRNContextObject(1, cityModel, couponInfoModels));
        }

        FlightJsonParser.putToJSON(leveledObject, "GUID", guid);

        JSONArray passengerArray = new JSONArray();
        FlightJsonParser.putToJSON(leveledObject, "passengerList", passengerArray);
        for (CtripPassengerModel passengerOtaModel : passengerList) {
            JSONObject passengerObject = new JSONObject();
            // Passenger type is the ticket type plus one, so ticket type 0 is written as 1.
            FlightJsonParser.putToJSON(passengerObject, "type", (passengerOtaModel.passengerExtendModel.flightTicketType + 1));
            FlightJsonParser.putToJSON(passengerObject, "name", passengerOtaModel.nameCN);
            passengerArray.put(passengerObject);
        }

        JSONObject couponObject = new JSONObject();
        FlightJsonParser.putToJSON(leveledObject, "xCoupon", couponObject);
        JSONArray useCouponIds = new JSONArray();
        FlightJsonParser.putToJSON(couponObject, "usedCouponIds", useCouponIds);
        JSONArray couponArray = new JSONArray();
        FlightJsonParser.putToJSON(couponObject, "couponList", couponArray);
        // usedCouponIds holds positions in couponList rather than codes. For example, with coupons
        // A, B, C and only B used, the output is [1]. indexOf gives the position of the first
        // element equal to the coupon.
        for (FlightUseCarCouponInfoModel couponInfoModel : couponInfoModels) {
            JSONObject couponListItem = new JSONObject();
            FlightJsonParser.putToJSON(couponListItem, "type", couponInfoModel.type);
            FlightJsonParser.putToJSON(couponListItem, "couponCode", couponInfoModel.couponCode);
            FlightJsonParser.putToJSON(couponListItem, "deductionAmount", couponInfoModel.deductionAmount.priceValue);

            couponArray.put(couponListItem);
            if (couponInfoModel.isUsed) {
                int index = couponInfoModels.indexOf(couponInfoModel);
                useCouponIds.put(index);
            }
        }

        JSONObject remarksObject = new JSONObject();
        FlightJsonParser.putToJSON(leveledObject, "remarks", remarksObject);
        FlightJsonParser.putToJSON(remarksObject, "couponRemark", couponRemark);

        return leveledObject;
    }

    /**
     * All isUsed flags are cleared first, so only coupons listed in the incoming usedCouponIds end
     * up marked as used.
     */
    public void parseRNContext(JSONObject jsonObject, ArrayList<FlightUseCarCouponInfoModel> couponInfoModels) {
        for (FlightUseCarCouponInfoModel couponInfoModel : couponInfoModels) {
            // 重置使用状态
            couponInfoModel.isUsed = false;
        }
        JSONObject xCoupon = (JSONObject) FlightJsonParser.getFromJSON(jsonObject, "xCoupon", JSONObject.class);
        JSONArray usedCouponIds = (JSONArray) FlightJsonParser.getFromJSON(xCoupon, "usedCouponIds", JSONArray.class);
        JSONArray couponList = (JSONArray) FlightJsonParser.getFromJSON(xCoupon, "couponList", JSONArray.class);

        if (usedCouponIds != null && couponList != null) {
            // Each index is looked up in the incoming couponList, and the coupon is then marked
            // used by code in the local list. This only lines up when the JSON came from
            // createRNContext with the same coupon list.
            for (int i = 0; i < usedCouponIds.length(); i ++) {
                // usedCouponIds 中保存的是 couponList 的下标
                JSONObject couponItem = (JSONObject) FlightJsonParser.getFromJArray(couponList, usedCouponIds.optInt(i));
                String couponCode = (String) FlightJsonParser.getFromJSON(couponItem, "couponCode", String.class);
                FlightUseCarCouponUtil.setCouponUsed(couponInfoModels, couponCode, true);
            }
        }

        JSONArray cards = (JSONArray) FlightJsonParser.getFromJSON(jsonObject, "cards", JSONArray.class);
        // A single card belongs to whichever item was valid when createRNContext wrote it: pick-up
        // if valid, otherwise drop-off.
        if (cards.length() == 1) {
            // 仅一张卡片: 接机有效则解析接机,否则解析送机
            FlightInlandUseCarItemViewModel itemViewModel = this.pickUpUseCarProduct.isValid ? this.pickUpUseCarProduct : this.dropOffUseCarProduct;
            itemViewModel.parseRNContext((JSONObject) FlightJsonParser.getFromJArray(cards, 0), couponInfoModels);
        }
        // With two cards, the order follows createRNContext: index 0 is pick-up and index 1 is
        // drop-off. Any other card count leaves both items unchanged.
        if (cards.length() == 2) {
            // consider the order of jsonArray
            FlightInlandUseCarItemViewModel pickUpItemViewModel = this.pickUpUseCarProduct;
            pickUpItemViewModel.parseRNContext((JSONObject) FlightJsonParser.getFromJArray(cards, 0), couponInfoModels);
            FlightInlandUseCarItemViewModel dropOffItemViewModel = this.dropOffUseCarProduct;
            dropOffItemViewModel.parseRNContext((JSONObject) FlightJsonParser.getFromJArray(cards, 1), couponInfoModels);
        }
    }
    // endregion
}
