/*
 * Builds the use-car view model for one city on an international flight confirm page, then keeps
 * it in step with a React Native page. setup must run first: it sorts the response's use-car price
 * items into two item view models, copies note texts into the string fields, and swaps in matching
 * items from the order cache manager. The getters then read each item's isValid, isSelected, price
 * and promotion state for labels and totals. createRNContext writes the items, passengers, coupons
 * and remarks to JSON. parseRNContext reads the returned JSON back, marks the chosen coupons in
 * the shared coupon list and passes each card to its item.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.model;

import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageItemInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageNoteInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPagePriceItemInfomationModel;
import ctrip.android.flight.data.db.FlightDBUtils;
import ctrip.android.flight.model.city.FlightCityModel;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.common.util.FlightUseCarCouponUtil;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightIntlUseCarCityViewModel extends ViewModel {
    /**
     * Set true by setup only when the chosen direction has at least one price item and a cache
     * bean is given; otherwise it stays false.
     */
    public boolean isValid = false;
    public boolean hasAvailableCoupon = false;
    /**
     * Filled from note type 22. It is true only when that note's content is "T" in either case,
     * and when true isCityEligibleForCoupon skips the city database lookup.
     */
    public boolean canIntlCityUseCarCoupon = false;
    public String couponRemark = "";
    public String promotionRemark = "";
    public String useCarLocationSample = "";
    public String promotionPricePreview = "";
    /**
     * Replaced in setup by the cache bean's departure or arrival city. restoreHistoryProducts and
     * the coupon eligibility check both match on its cityCode.
     */
    public FlightCityModel cityModel = new FlightCityModel();
    /**
     * This slot is filled by setup from price items with extendType 1, and the drop-off slot below
     * from extendType 2. restoreHistoryProducts may later replace either slot with a cached
     * object.
     */
    public FlightIntlUseCarItemViewModel pickUpUseCarProduct = new FlightIntlUseCarItemViewModel();
    public FlightIntlUseCarItemViewModel dropOffUseCarProduct = new FlightIntlUseCarItemViewModel();

    public void setup(FlightXProductSetingV2Response setingV2Response, IntFlightOrderCacheBean cacheBean, boolean isDepart) {
        ArrayList<FlightXProductConfirmPagePriceItemInfomationModel> pickUpList = new ArrayList<>();
        ArrayList<FlightXProductConfirmPagePriceItemInfomationModel> dropOffList = new ArrayList<>();

        // The first pass sorts price items into two lists by tripType and extendType. Settings of
        // any product type other than 998 are skipped entirely.
        for (FlightXProductConfirmPageItemInformationModel seting : setingV2Response.flightXProductSetingList) {
            // 998: use-car product type
            if (seting.xProductTypeID == 998) {
                for (FlightXProductConfirmPagePriceItemInfomationModel priceModel : seting.xProductPriceList) {
                    // The pairing flips with tripType: under tripType 1, extendType 2 goes to
                    // pickUpList, while under tripType 2, extendType 1 does. Items with any other
                    // tripType or extendType land in neither list, and the last case needs no
                    // break.
                    switch (priceModel.tripType) {
                        case 1: {
                            if (priceModel.extendType == 1) {
                                dropOffList.add(priceModel);
                            }
                            if (priceModel.extendType == 2) {
                                pickUpList.add(priceModel);
                            }
                            break;
                        }
                        case 2: {
                            if (priceModel.extendType == 1) {
                                pickUpList.add(priceModel);
                            }
                            if (priceModel.extendType == 2) {
                                dropOffList.add(priceModel);
                            }
                        }
                    }
                }
            }
        }

        // One call keeps only one list, so one object describes a single city. Example: with
        // isDepart true, a tripType 1, extendType 2 item is kept here and is later routed to
        // dropOffUseCarProduct by its extendType.
        ArrayList<FlightXProductConfirmPagePriceItemInfomationModel> priceItemInfomationModels = isDepart ? pickUpList : dropOffList;
        // Returning here leaves isValid false and every field at its default, so callers must
        // check isValid before using the result.
        if (priceItemInfomationModels.size() == 0 || cacheBean == null) {
            return;
        }

        this.isValid = true;
        this.cityModel = isDepart ? cacheBean.departCity : cacheBean.arriveCity;
        // Items reach a slot by extendType alone. If several items share an extendType, setup is
        // called on the same slot once per item, in list order.
        for (FlightXProductConfirmPagePriceItemInfomationModel priceModel : priceItemInfomationModels) {
            switch (priceModel.extendType) {
                case 1: { // pickUp
                    this.pickUpUseCarProduct.setup(priceModel, setingV2Response, cacheBean, isDepart);
                    break;
                }
                case 2: {
                    this.dropOffUseCarProduct.setup(priceModel, setingV2Response, cacheBean, isDepart);
                    break;
                }
            }
        }
        // apply noteInormation
        applyNoteInformation(setingV2Response.noteList);
        // This runs after both slots are set up because isMatchHistoryRecord compares the freshly
        // built item with the cached one. On a match, the slot is replaced by the cached object
        // itself, so whatever state that object holds is carried over.
        restoreHistoryProducts();
    }


    // ********** 恢复缓存的订单信息 **********

    /**
     * 恢复历史选择的产品
     */
    private void restoreHistoryProducts() {
        // The cache manager is a shared singleton. After a match, a slot refers to the very object
        // taken from this list.
        ArrayList<FlightIntlUseCarCityViewModel> cityViewModelList = FlightOrderCacheManager.getInstance().getUseCarCities();
        for (FlightIntlUseCarCityViewModel cacheViewModel : cityViewModelList) {

            // Matching is by city code only. If several cached entries share the code, each is
            // checked in turn, and a later match compares against the already replaced slot and
            // may replace it again.
            if (cacheViewModel.cityModel.cityCode.equals(this.cityModel.cityCode)) {

                if (this.pickUpUseCarProduct.isMatchHistoryRecord(cacheViewModel.pickUpUseCarProduct)) {
                    this.pickUpUseCarProduct = cacheViewModel.pickUpUseCarProduct;
                }

                if (this.dropOffUseCarProduct.isMatchHistoryRecord(cacheViewModel.dropOffUseCarProduct)) {
                    this.dropOffUseCarProduct = cacheViewModel.dropOffUseCarProduct;
                }
            }
        }
    }

    /**
     * 对noteInformation进行解析配置
     *
     * @param noteList noteList
     */
    private void applyNoteInformation(ArrayList<FlightXProductConfirmPageNoteInformationModel> noteList) {
        // Notes are read in list order, so when two notes share a type the last one wins. Unknown
        // types are skipped.
        for (FlightXProductConfirmPageNoteInformationModel model : noteList) {
            switch (model.noteType) {
                case 12:
                    this.couponRemark = model.noteContent;
                    break;
                case 20:
                    this.useCarLocationSample = model.noteContent;
                    break;
                case 22:
                    // Any content other than "T" or "t" sets this to false.
                    this.canIntlCityUseCarCoupon = model.noteContent.equalsIgnoreCase("T");
                    break;
                case 25:
                    this.promotionRemark = model.noteContent;
                    break;
                case 28:
                    this.promotionPricePreview = model.noteContent;
                    break;
                default:
                    break;
            }
        }
    }


    // ********** Data Getter **********

    /**
     * 获取用车产品名
     *
     * @return String
     */
    public String getProductName() {
        // Only a valid pick-up gives the pick-up label, only a valid drop-off gives the drop-off
        // label, and both together give the combined label. The city name is always prefixed, so
        // with neither slot valid only the city name is returned.
        String name = "";
        boolean hasPickUp = false;
        boolean hasDropOff = false;

        if (this.pickUpUseCarProduct.isValid) {
            hasPickUp = true;
            name = "接机";
        }
        if (this.dropOffUseCarProduct.isValid) {
            hasDropOff = true;
            name = "送机";
        }
        if (hasPickUp && hasDropOff) {
            name = "接送机";
        }
        name = this.cityModel.cityName + name;
        return name;
    }

    /**
     * 获取最小价格
     *
     * @return PriceType
     */
    public PriceType getMinPrice() {
        // Integer.MAX_VALUE, held in a long, marks "no price" and is returned unchanged when
        // neither slot is valid. Example: pick-up at 200 and drop-off at 150 give 150; a valid
        // drop-off alone at 150 also gives 150.
        long minPrice = Integer.MAX_VALUE;

        if (this.pickUpUseCarProduct.isValid && this.pickUpUseCarProduct.unitPrice.priceValue < Integer.MAX_VALUE) {
            minPrice = this.pickUpUseCarProduct.unitPrice.priceValue;
        }

        if (this.dropOffUseCarProduct.isValid && this.dropOffUseCarProduct.unitPrice.priceValue < minPrice) {
            minPrice = this.dropOffUseCarProduct.unitPrice.priceValue;
        }

        return new PriceType(minPrice);
    }

    /**
     * 获取已选的用车产品名
     *
     * @return String
     */
    public String getSelectedProductName() {
        // Uses the same labelling as getProductName, but a slot counts only when it is both valid
        // and selected.
        String name = "";
        boolean hasPickUp = false;
        boolean hasDropOff = false;
        if (this.pickUpUseCarProduct.isValid && this.pickUpUseCarProduct.isSelected) {
            hasPickUp = true;
            name = "接机";
        }
        if (this.dropOffUseCarProduct.isValid && this.dropOffUseCarProduct.isSelected) {
            hasDropOff = true;
            name = "送机";
        }
        if (hasPickUp && hasDropOff) {
            name = "接送机";
        }
        name = this.cityModel.cityName + name;
        return name;
    }

    /**
     * 已购用车价格
     *
     * @return long
     */
    public long getUseCarPrice() {
        // Sums the vehicle sale price of each valid, selected slot whose promotion is not free; it
        // does not use the unitPrice that getMinPrice compares. Example: pick-up at 100 and
        // drop-off at 80 give 180; if the drop-off promotion is free the total is 100; with
        // nothing selected it is 0.
        long price = 0;

        if (this.pickUpUseCarProduct.isValid && this.pickUpUseCarProduct.isSelected) {
            if (!this.pickUpUseCarProduct.promotionModel.isFreePromotion) {
                price += this.pickUpUseCarProduct.vehicleInfoModel.salePrice.priceValue;
            }
        }

        if (this.dropOffUseCarProduct.isValid && this.dropOffUseCarProduct.isSelected) {
            if (!this.dropOffUseCarProduct.promotionModel.isFreePromotion) {
                price += this.dropOffUseCarProduct.vehicleInfoModel.salePrice.priceValue;
            }
        }

        return price;
    }


    /**
     * 获取机场名
     *
     * @return String
     */
    public String getAirportName() {
        String name = "";
        // Pick-up takes precedence and gives its arrival airport and terminal. The drop-off
        // departure airport and terminal are used only when pick-up is not valid, and with neither
        // valid the name is empty.
        if (this.pickUpUseCarProduct.isValid) {
            name = this.pickUpUseCarProduct.segmentModel.arrivalAirport4Display
                    + this.pickUpUseCarProduct.segmentModel.arrivalTerminal4Display;
        } else if (this.dropOffUseCarProduct.isValid) {
            name = this.dropOffUseCarProduct.segmentModel.departureAirport4Display
                    + this.dropOffUseCarProduct.segmentModel.departureTerminal4Display;
        }
        return name;
    }

    public boolean hasBuyUseCarProduct() {
        // Unlike getSelectedProductName, this does not check isValid, so isSelected on either slot
        // alone decides.
        boolean hasBuy = this.pickUpUseCarProduct.isSelected || this.dropOffUseCarProduct.isSelected;
        return hasBuy;
    }

    public ArrayList<FlightIntlUseCarItemViewModel> getUseCarItemViewModelList() {
        // The list keeps pick-up before drop-off and leaves out invalid slots.
        ArrayList<FlightIntlUseCarItemViewModel> list = new ArrayList<>();
        if (this.pickUpUseCarProduct.isValid) {
            list.add(this.pickUpUseCarProduct);
        }
        if (this.dropOffUseCarProduct.isValid) {
            list.add(this.dropOffUseCarProduct);
        }
        return list;
    }

    public boolean isUsedUseCarCoupon() {
        // A coupon counts as used when a valid, selected slot holds a non-empty coupon code.
        return (this.pickUpUseCarProduct.isValid
                && this.pickUpUseCarProduct.isSelected
                && !this.pickUpUseCarProduct.couponInfoModel.couponCode.isEmpty())
                || (this.dropOffUseCarProduct.isValid
                && this.dropOffUseCarProduct.isSelected
                && !this.dropOffUseCarProduct.couponInfoModel.couponCode.isEmpty());
    }

    public boolean hasPromotionUseCarProduct() {
        // Checks promotionType on both slots without regard to isValid or isSelected.
        return (this.pickUpUseCarProduct.promotionModel.promotionType > 0
                || this.dropOffUseCarProduct.promotionModel.promotionType > 0);
    }

    public boolean hasBuyPromotionUseCarProduct() {
        // Starts from the pick-up result and becomes true if the drop-off slot qualifies, so the
        // result is true when either valid, selected slot has a positive promotionType.
        boolean hasBuy = (this.pickUpUseCarProduct.isValid
                && this.pickUpUseCarProduct.isSelected
                && this.pickUpUseCarProduct.promotionModel.promotionType > 0);
        hasBuy = (this.dropOffUseCarProduct.isValid
                && this.dropOffUseCarProduct.isSelected
                && this.dropOffUseCarProduct.promotionModel.promotionType > 0) ? true : hasBuy;
        return hasBuy;
    }


    // ********** 业务 **********
    public void unSelectAll() {
        // Only valid, selected slots are changed, and each one's priceMark is cleared together
        // with its selection.
        if (this.pickUpUseCarProduct.isValid && this.pickUpUseCarProduct.isSelected) {
            this.pickUpUseCarProduct.isSelected = false;
            this.pickUpUseCarProduct.priceMark = "";
        }
        if (this.dropOffUseCarProduct.isValid && this.dropOffUseCarProduct.isSelected) {
            this.dropOffUseCarProduct.isSelected = false;
            this.dropOffUseCarProduct.priceMark = "";
        }
    }

    public void resetCouponStatus(ArrayList<FlightUseCarCouponInfoModel> allCouponInfoModelList) {
        // Each slot's code is released in the shared list before its coupon model is replaced,
        // because the fresh model no longer holds the code that needs releasing.
        FlightUseCarCouponUtil.setCouponUsed(allCouponInfoModelList, this.pickUpUseCarProduct.couponInfoModel.couponCode, false);
        this.pickUpUseCarProduct.couponInfoModel = new FlightUseCarCouponInfoModel();
        FlightUseCarCouponUtil.setCouponUsed(allCouponInfoModelList, this.dropOffUseCarProduct.couponInfoModel.couponCode, false);
        this.dropOffUseCarProduct.couponInfoModel = new FlightUseCarCouponInfoModel();
    }


    // ********** RN Model 私有属性 **********

    /**
     * 当前城市是否符合使用用车优惠券（允许使用优惠券的国际城市或国内城市才能使用）
     *
     * @return boolean
     */
    private boolean isCityEligibleForCoupon() {
        // Eligible when note 22 allowed it. Otherwise the city is looked up by code, and only a
        // city that is found and marked Domestic is eligible; a missing record counts as not
        // eligible.
        boolean result = true;
        if (this.canIntlCityUseCarCoupon) {
            result = true;
        } else {
            FlightCityModel cityModel = FlightDBUtils.getWorldFlightCityModelByStr(3, this.cityModel.cityCode);
            if (cityModel != null) {
                if (cityModel.countryEnum != FlightCityModel.CountryEnum.Domestic) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }


    // ********** RN Model **********

    public JSONObject createRNContext(String contextGUID, ArrayList<CtripPassengerModel> passengerModelList, ArrayList<FlightUseCarCouponInfoModel> couponInfoModelList) {
        // Builds the JSON for the React Native page. The keys and order written here must match
        // what parseRNContext reads back.
        JSONObject root = new JSONObject();
        JSONArray cards = new JSONArray();
        FlightJsonParser.putToJSON(root, "cards", cards);
        {
            if (this.pickUpUseCarProduct.isValid) {
                // Cards carry index 0 for pick-up and 1 for drop-off and are added in that order,
                // which parseRNContext relies on when it splits them again.
                JSONObject card = this.pickUpUseCarProduct.createRNContextObject(0, this.cityModel, couponInfoModelList);
                cards.put(card);
            }
            if (this.dropOffUseCarProduct.isValid) {
                JSONObject card = this.dropOffUseCarProduct.createRNContextObject(1, this.cityModel, couponInfoModelList);
                cards.put(card);
            }
        }

        FlightJsonParser.putToJSON(root, "GUID", contextGUID);
        JSONArray passengerList = new JSONArray();
        FlightJsonParser.putToJSON(root, "passengerList", passengerList);
        {
            for (CtripPassengerModel passengerModel : passengerModelList) {
                JSONObject model = new JSONObject();
                // The passenger type sent is flightTicketType plus one. Example: ticket type 0 is
                // sent as 1.
                FlightJsonParser.putToJSON(model, "type", Integer.valueOf(passengerModel.passengerExtendModel.flightTicketType + 1));
                FlightJsonParser.putToJSON(model, "name", passengerModel.nameCN);
                passengerList.put(model);
            }
        }

        // (国内城市 || canIntlCityUseCarCoupon) 才返回优惠券信息
        if (isCityEligibleForCoupon()) {
            // Without eligibility the whole xCoupon key is left out, and parseRNContext then skips
            // coupon handling as well.
            JSONObject xCoupon = new JSONObject();
            FlightJsonParser.putToJSON(root, "xCoupon", xCoupon);
            {
                JSONArray usedcouponList = new JSONArray();
                FlightJsonParser.putToJSON(xCoupon, "usedCouponIds", usedcouponList);
                JSONArray couponList = new JSONArray();
                FlightJsonParser.putToJSON(xCoupon, "couponList", couponList);
                {
                    // couponList is built in the same order as couponInfoModelList, so the indexOf
                    // result is also the coupon's position in couponList. usedCouponIds therefore
                    // holds positions, not codes; indexOf gives the first equal element's index.
                    // Example: with three coupons and only the third used, usedCouponIds is [2].
                    for (FlightUseCarCouponInfoModel xCouponInfoModel : couponInfoModelList) {
                        JSONObject coupon = new JSONObject();
                        FlightJsonParser.putToJSON(coupon, "type", xCouponInfoModel.type);
                        FlightJsonParser.putToJSON(coupon, "couponCode", xCouponInfoModel.couponCode);
                        FlightJsonParser.putToJSON(coupon, "deductionAmount", xCouponInfoModel.deductionAmount.priceValue);
                        couponList.put(coupon);
                        if (xCouponInfoModel.isUsed) {
                            usedcouponList.put(couponInfoModelList.indexOf(xCouponInfoModel));
                        }
                    }
                }
            }
        }

        JSONObject noteInformation = new JSONObject();
        FlightJsonParser.putToJSON(root, "remarks", noteInformation);
        {
            // Only couponRemark is sent; the other note fields are not written to the context.
            FlightJsonParser.putToJSON(noteInformation, "couponRemark", this.couponRemark);
        }

        return root;
    }

    public void parseRNContext(JSONObject context, ArrayList<FlightUseCarCouponInfoModel> allCouponInfoModelList) {
        // 处理优惠券的选择状态
        if (isCityEligibleForCoupon()) {
            // All coupons are reset to unused first, so only those listed in the returned
            // usedCouponIds end up marked as used.
            for (FlightUseCarCouponInfoModel couponInfoModel : allCouponInfoModelList) {
                couponInfoModel.isUsed = false;
            }
            JSONObject xCoupon = (JSONObject) FlightJsonParser.getFromJSON(context, "xCoupon", JSONObject.class);
            JSONArray usedCouponIds = (JSONArray) FlightJsonParser.getFromJSON(xCoupon, "usedCouponIds", JSONArray.class);
            JSONArray couponList = (JSONArray) FlightJsonParser.getFromJSON(xCoupon, "couponList", JSONArray.class);
            if (usedCouponIds != null && couponList != null) {
                // Each entry is a position in couponList. The coupon at that position is read, and
                // its code is marked used in the shared list. Example: [2] marks the code of the
                // third couponList entry.
                for (int i = 0; i < usedCouponIds.length(); i++) {
                    JSONObject couponJSON = FlightJsonParser.getFromJArray(couponList, usedCouponIds.optInt(i));
                    String couponCode = (String) FlightJsonParser.getFromJSON(couponJSON, "couponCode", String.class);
                    FlightUseCarCouponUtil.setCouponUsed(allCouponInfoModelList, couponCode, true);
                }
            }
        }

        JSONArray cards = (JSONArray) FlightJsonParser.getFromJSON(context, "cards", JSONArray.class);
        // A single card goes to pick-up when that slot is valid and to drop-off otherwise,
        // matching the order createRNContext wrote. Card counts other than one or two are ignored.
        if (cards.length() == 1) {
            JSONObject cardObject = FlightJsonParser.getFromJArray(cards, 0);
            FlightIntlUseCarItemViewModel itemViewModel = this.pickUpUseCarProduct.isValid ? this.pickUpUseCarProduct : this.dropOffUseCarProduct;
            itemViewModel.parseRNContext(cardObject, allCouponInfoModelList);
        }
        // With two cards, the first goes to pick-up and the second to drop-off.
        if (cards.length() == 2) {
            JSONObject cardObject1 = FlightJsonParser.getFromJArray(cards, 0);
            this.pickUpUseCarProduct.parseRNContext(cardObject1, allCouponInfoModelList);
            JSONObject cardObject2 = FlightJsonParser.getFromJArray(cards, 1);
            this.dropOffUseCarProduct.parseRNContext(cardObject2, allCouponInfoModelList);
        }
    }

}
