/*
 * Wraps one FlightInlandH5XProductModel and moves data between it and JSON for the inland order
 * page's extra products. setOrderLists stores the order-page service models as JSON arrays.
 * updateFromJson takes a product-state response and refreshes the total price, the price detail
 * lines, the product list and the insurance hints. The query methods then scan the stored product
 * list for selected packages, their names, prices, clauses, coupon counts and invoice amounts. All
 * state lives in the shared productModel field, and coupon bindings are kept per package type in
 * that model's mBindCouponMap.
 */
package ctrip.android.flight.xproduct.inland.orderpage.data;

import android.support.annotation.NonNull;
import android.util.Pair;

import ctrip.android.flight.business.basic.BasicNoteInformationModel;
import ctrip.android.flight.order.inland.model.FlightPackageTypeEnum;
import ctrip.android.flight.business.inland.model.FlightInlandFreeZoneInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandNoteInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandSegmentInforModel;
import ctrip.android.flight.business.inland.model.TagAreasetInformationModel;
import ctrip.android.flight.order.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.order.inland.model.FlightXProductCouponViewModel;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.order.inland.util.FlightInlandCouponUtil;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.order.common.model.FlightProductClauseModel;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandH5XProductModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductJsonHelper {
    /**
     * The only state; every method reads or writes through it. When it is null, setOrderLists and
     * updateFromJson do nothing and each query returns an empty list, map or set, "", zero, false
     * or a fresh PriceType.
     */
    private FlightInlandH5XProductModel productModel;

    /**
     * Leaves productModel null, so calls act as no-ops until setProductModel supplies a model.
     */
    public ProductJsonHelper() {
    }

    /**
     * Keeps the given model by reference, so later writes made through this helper show up in the
     * caller's model.
     */
    public ProductJsonHelper(FlightInlandH5XProductModel mProductModel) {
        productModel = mProductModel;
    }

    /**
     * Replaces the wrapped model; results from other methods then come from the new model's lists.
     */
    public void setProductModel(FlightInlandH5XProductModel productModel) {
        this.productModel = productModel;
    }

    public FlightInlandH5XProductModel getProductModel() {
        return productModel;
    }

    /**
     * Serializes the five service-model lists into the model's JSON holders and stores the message
     * token and response notes. hasSpecialPackageFlag and getFreeZoneTypeIds read only what this
     * method stores. Every list argument must be non-null, because size() is called on each one.
     */
    public void setOrderLists(ArrayList<FlightInlandPackageNewInformationModel> packageList, ArrayList<FlightInlandSegmentInforModel> segmentList, ArrayList<FlightInlandFreeZoneInformationModel> freeZoneList, ArrayList<FlightInlandNoteInformationModel> noteList, ArrayList<TagAreasetInformationModel> areasettingList, String messageToken, ArrayList<BasicNoteInformationModel> responseNoteList) {
        if (productModel != null) {

            //保存服务模型到Product中
            JSONArray jsonArray = new JSONArray();
            // The same loop shape repeats for each list: element i becomes entry i of a fresh
            // JSONArray, so the stored array keeps the input order.
            for (int i = 0, size = packageList.size(); i < size; i++) {
                JSONObject jJson = FlightJsonParser.jsonifyServiceModel(packageList.get(i));
                try {
                    // JSONArray.put(int, Object) can throw JSONException; the exception is logged
                    // and the loop goes on, so one bad element does not drop the rest of the list.
                    jsonArray.put(i, jJson);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
            // A new JSONArray is built for each list before it is handed over, so the array stored
            // for one list is never reused for the next.
            productModel.mPackageList.setJSONArray(jsonArray);

            jsonArray = new JSONArray();
            for (int i = 0, size = segmentList.size(); i < size; i++) {
                JSONObject jJson = FlightJsonParser.jsonifyServiceModel(segmentList.get(i));
                try {
                    jsonArray.put(i, jJson);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
            productModel.mSegmentList.setJSONArray(jsonArray);

            jsonArray = new JSONArray();
            for (int i = 0, size = freeZoneList.size(); i < size; i++) {
                JSONObject jJson = FlightJsonParser.jsonifyServiceModel(freeZoneList.get(i));
                try {
                    jsonArray.put(i, jJson);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
            productModel.mFreeZoneList.setJSONArray(jsonArray);

            jsonArray = new JSONArray();
            for (int i = 0, size = noteList.size(); i < size; i++) {
                JSONObject jJson = FlightJsonParser.jsonifyServiceModel(noteList.get(i));
                try {
                    jsonArray.put(i, jJson);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
            productModel.mNoteList.setJSONArray(jsonArray);

            jsonArray = new JSONArray();
            for (int i = 0, size = areasettingList.size(); i < size; i++) {
                JSONObject jJson = FlightJsonParser.jsonifyServiceModel(areasettingList.get(i));
                try {
                    jsonArray.put(i, jJson);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
            productModel.mAreaSettingList.setJSONArray(jsonArray);

            productModel.mMessageToken = messageToken;

            //保存Response _Note
            JSONArray noteArray = FlightJsonParser.jsonifyServiceModelList(responseNoteList);
            productModel.mResponseNoteList.setJSONArray(noteArray);
        }
    }

    /**
     * Returns "" rather than null only when there is no model; the stored token is returned
     * exactly as setOrderLists saved it.
     */
    public String getMessageToken() {
        return productModel == null ? "" : productModel.mMessageToken;
    }

    /**
     * Like the getters below, this hands back the array held by the model itself, or a new empty
     * array when there is no model.
     */
    public JSONArray getPackageList() {
        return productModel == null ? new JSONArray() : productModel.mPackageList.getJSONArray();
    }

    public JSONArray getSegmentList() {
        return productModel == null ? new JSONArray() : productModel.mSegmentList.getJSONArray();
    }

    public JSONArray getFreeZoneList() {
        return productModel == null ? new JSONArray() : productModel.mFreeZoneList.getJSONArray();
    }

    public JSONArray getNoteList() {
        return productModel == null ? new JSONArray() : productModel.mNoteList.getJSONArray();
    }

    public JSONArray getResponseNoteList() {
        return productModel == null ? new JSONArray() : productModel.mResponseNoteList.getJSONArray();
    }

    public JSONArray getAreaSettingList() {
        return productModel == null ? new JSONArray() : productModel.mAreaSettingList.getJSONArray();
    }

    /**
     * Applies a product-state response. Total price, price detail and product list are reset
     * first, so keys missing from json leave them at zero, empty and null, not at stale values.
     * The three insurance fields are not reset and keep their earlier values when their keys are
     * absent.
     */
    public void updateFromJson(JSONObject json) {
        if (productModel == null) return;
        // Sets the price on the existing PriceType in place. A caller that kept the object from
        // getTotalPrice therefore sees zero, even if a new PriceType replaces it two steps later.
        productModel.mTotalPrice.priceValue = 0;
        productModel.mPriceDetail.clear();
        productModel.mProductList.setJSONArray(null);

        // The price is nested as {"totalPrice": {"priceValue": n}}. A null outer object is passed
        // straight on to the inner lookup, and a null result leaves the price at zero.
        JSONObject jTotalPrice = (JSONObject) FlightJsonParser.getFromJSON(json, "totalPrice", JSONObject.class);
        Long totalPrice = (Long) FlightJsonParser.getFromJSON(jTotalPrice, "priceValue", Long.class);
        if (totalPrice != null) {
            productModel.mTotalPrice = new PriceType(totalPrice.longValue());
        }

        // Each priceDetail entry becomes one FlightOrderPriceDetailModel, in array order, and is
        // appended to the list cleared above.
        JSONArray jArray = (JSONArray) FlightJsonParser.getFromJSON(json, "priceDetail", JSONArray.class);
        if (jArray != null) {
            for (int i = 0, length = FlightJsonParser.getJArrayLength(jArray); i < length; i++) {
                try {
                    // An entry that is not a JSONObject throws ClassCastException here. The catch
                    // below logs it and skips only that entry.
                    JSONObject jObject = (JSONObject) jArray.get(i);
                    FlightOrderPriceDetailModel priceDetail = parsePriceDetail(jObject);
                    if (priceDetail != null) {
                        productModel.mPriceDetail.add(priceDetail);
                    }
                } catch (Exception e) {
                    LogUtil.e("FlightInlandH5XProductModel", "updateSelectProduct", e);
                }
            }
        }

        //保存ProductList产品最新状态
        jArray = (JSONArray) FlightJsonParser.getFromJSON(json, "productList", JSONArray.class);
        // Stores the array as given, or null when the key is missing. Nearly every query below
        // reads this array, so their results reflect the latest call.
        productModel.mProductList.setJSONArray(jArray);

        if (json != null) {
            // The whole response text is kept for getHybridLogData. It is overwritten only when
            // json is non-null, so a null call keeps the previous text.
            productModel.mHybridLogData = json.toString();
        }

        // The three hints sit under an "insurance" object. Each one is copied only when present,
        // and the hint text only when it is non-empty.
        JSONObject jInsuranceDetentionObj = (JSONObject) FlightJsonParser.getFromJSON(json, "insurance", JSONObject.class);

        Boolean isNeedInsuranceDetention = (Boolean) FlightJsonParser.getFromJSON(jInsuranceDetentionObj, "isNeedInsuranceDetention", Boolean.class);
        if (isNeedInsuranceDetention != null) {
            productModel.isNeedInsuranceDetention = isNeedInsuranceDetention;
        }

        String insuranceDetentionHint = (String) FlightJsonParser.getFromJSON(jInsuranceDetentionObj, "insuranceDetention", String.class);
        if (StringUtil.isNotEmpty(insuranceDetentionHint)) {
            productModel.insuranceDetentionHint = insuranceDetentionHint;
        }

        Boolean isFloatLayerMode = (Boolean) FlightJsonParser.getFromJSON(jInsuranceDetentionObj, "isFloatLayerMode", Boolean.class);
        if (isFloatLayerMode != null) {
            productModel.isFloatLayerMode = isFloatLayerMode;
        }
    }

    /**
     * Reads name, price and count as strings into label, value and count. A missing field keeps
     * whatever the new model starts with, and the method always returns a new object, never null.
     */
    private FlightOrderPriceDetailModel parsePriceDetail(JSONObject json) {
        String name = (String) FlightJsonParser.getFromJSON(json, "name", String.class);
        String price = (String) FlightJsonParser.getFromJSON(json, "price", String.class);
        String count = (String) FlightJsonParser.getFromJSON(json, "count", String.class);
        FlightOrderPriceDetailModel priceDetail = new FlightOrderPriceDetailModel();
        // Every detail line built from the response gets type 2.
        priceDetail.type = 2;
        if (name != null) {
            priceDetail.labelStr = name;
        }
        if (price != null) {
            priceDetail.valueStr = price;
        }
        if (count != null) {
            priceDetail.countStr = count;
        }
        return priceDetail;
    }

    /**
     * Lists (packageSubType, isSelected) for every product that has both fields, whether selected
     * or not. Products missing either field are left out, and the pairs follow the product list's
     * order.
     */
    public ArrayList<Pair<Integer, Boolean>> getSelectedPackagePairs() {
        ArrayList<Pair<Integer, Boolean>> selectedList = new ArrayList<>();
        if (productModel == null) {
            return selectedList;
        }
        JSONArray pArray = productModel.mProductList.getJSONArray();
        int pArrayLength = FlightJsonParser.getJArrayLength(pArray);
        for (int i = 0; i < pArrayLength; i++) {
            JSONObject product = FlightJsonParser.getFromJArray(pArray, i);

            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
            Integer subType = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
            if (isSelected != null && subType != null) {
                Pair<Integer, Boolean> p = new Pair<>(subType, isSelected);
                selectedList.add(p);
            }
        }
        return selectedList;
    }

    /**
     * Same scan as getSelectedPackagePairs, but keeps only the subtypes whose isSelected is true.
     */
    public ArrayList<Integer> getSelectedPackageSubTypes() {
        ArrayList<Integer> selectedList = new ArrayList<>();
        if (productModel == null) {
            return selectedList;
        }
        JSONArray pArray = productModel.mProductList.getJSONArray();
        int pArrayLength = FlightJsonParser.getJArrayLength(pArray);
        for (int i = 0; i < pArrayLength; i++) {
            JSONObject product = FlightJsonParser.getFromJArray(pArray, i);

            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
            Integer subType = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
            if (isSelected != null && subType != null && isSelected) {
                selectedList.add(subType);
            }
        }
        return selectedList;
    }

    /**
     * Builds one dispatch-detail model per selected product. Its price is the sum of
     * totalPrice.priceValue over all of that product's packageSaleInfo entries.
     */
    public ArrayList<FlightDispatchDetailXProductModel> getDispatchDetailModels() {
        ArrayList<FlightDispatchDetailXProductModel> models = new ArrayList<>();
        if (productModel == null) {
            return models;
        }
        JSONArray pArray = productModel.mProductList.getJSONArray();
        int pArrayLength = FlightJsonParser.getJArrayLength(pArray);
        for (int i = 0; i < pArrayLength; i++) {
            JSONObject product = FlightJsonParser.getFromJArray(pArray, i);

            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
            // A missing isSelected counts as not selected.
            if (isSelected == null || !isSelected) {
                continue;
            }
            Integer subType = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
            String shortName = (String) FlightJsonParser.getFromJSON(product, "packageShortName", String.class);
            JSONArray saleInfoArray = (JSONArray) FlightJsonParser.getFromJSON(product, "packageSaleInfo", JSONArray.class);
            int saleInfoArrayLength = FlightJsonParser.getJArrayLength(saleInfoArray);
            // Example: sale info [{totalPrice:{priceValue:30}}, {totalPrice:{priceValue:20}}]
            // gives 50. An entry without a price adds 0, and a product without packageSaleInfo
            // gives 0.
            long totalPriceValue = 0;
            for (int j = 0; j < saleInfoArrayLength; j++) {
                JSONObject saleInfo = FlightJsonParser.getFromJArray(saleInfoArray, j);
                JSONObject priceObj = (JSONObject) FlightJsonParser.getFromJSON(saleInfo, "totalPrice", JSONObject.class);
                Long priceValue = (Long) FlightJsonParser.getFromJSON(priceObj, "priceValue", Long.class);
                long value = priceValue == null ? 0 : priceValue;
                totalPriceValue += value;
            }
            // The price is summed before this check, but a product missing its subtype or short
            // name yields no model at all.
            if (subType != null && shortName != null) {
                FlightDispatchDetailXProductModel model = new FlightDispatchDetailXProductModel.FlightInlandDispatchDetailXProductModelBuilder()
                        .setPackageType(subType)
                        .setPackageName(shortName)
                        .setPrice(new PriceType(totalPriceValue))
                        .create();
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Collects clause name and script key for selected products that carry both clause fields.
     */
    public ArrayList<FlightProductClauseModel> getProductClauses() {
        ArrayList<FlightProductClauseModel> clauseList = new ArrayList<>();
        if (productModel == null) {
            return clauseList;
        }
        JSONArray pArray = productModel.mProductList.getJSONArray();
        int pArrayLength = FlightJsonParser.getJArrayLength(pArray);
        for (int i = 0; i < pArrayLength; i++) {
            JSONObject product = FlightJsonParser.getFromJArray(pArray, i);

            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);

            String packageClauseKey = (String) FlightJsonParser.getFromJSON(product, "packageClauseKey", String.class);
            String packageClauseName = (String) FlightJsonParser.getFromJSON(product, "packageClauseName", String.class);
            // Skips the product when any of the three fields is absent.
            if (isSelected == null || packageClauseKey == null || packageClauseName == null) {
                continue;
            }

            // Both strings must also be non-empty according to StringUtil.emptyOrNull. Present but
            // empty values are skipped the same way as missing ones.
            if (isSelected && !StringUtil.emptyOrNull(packageClauseKey) && !StringUtil.emptyOrNull(packageClauseName)) {
                FlightProductClauseModel clause = new FlightProductClauseModel();
                clause.clauseName = packageClauseName;
                clause.scriptKey = packageClauseKey;
                clauseList.add(clause);
            }
        }
        return clauseList;
    }

    /**
     * True as soon as one product in the list has the delay-insurance subtype and is selected.
     * Products missing either field are passed over.
     */
    public boolean hasDelayInsurance() {
        if (productModel == null) return false;

        JSONArray pArray = productModel.mProductList.getJSONArray();
        int pArrayLength = FlightJsonParser.getJArrayLength(pArray);
        for (int i = 0; i < pArrayLength; i++) {
            JSONObject product = FlightJsonParser.getFromJArray(pArray, i);

            Integer subType = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);

            if (subType != null && isSelected != null) {
                // The check sits inside the null guard, so unboxing the Integer and Boolean cannot
                // fail here.
                if (subType == FlightPackageTypeEnum.FLIGHT_PACKAGE_DELAYINSURANCE.getValue() && isSelected) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasDelayInsurance, but for the car-coupon subtype. Here incomplete products are
     * skipped with continue rather than an enclosing if.
     */
    public boolean hasInlandUseCarCoupon() {
        if (productModel == null) return false;

        JSONArray pArray = productModel.mProductList.getJSONArray();
        int pArrayLength = FlightJsonParser.getJArrayLength(pArray);
        for (int i = 0; i < pArrayLength; i++) {
            JSONObject product = FlightJsonParser.getFromJArray(pArray, i);

            Integer subType = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
            if (subType == null || isSelected == null) continue;

            if (subType == FlightPackageTypeEnum.FLIGHT_PACKAGE_INLANDUSECARCOUPON.getValue() && isSelected) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the model's own mPriceDetail list when it has entries, so changes made to the result
     * change the model. An empty or absent list yields a new empty list instead.
     */
    public ArrayList<FlightOrderPriceDetailModel> getPriceDetailList() {
        ArrayList<FlightOrderPriceDetailModel> priceDetail = new ArrayList<>();
        if (productModel != null && productModel.mPriceDetail.size() > 0) {
            priceDetail = productModel.mPriceDetail;
        }
        return priceDetail;
    }

    /**
     * Turns each stored price-detail line into a payment detail entry, keeping the list's order.
     */
    public ArrayList<PayOrderAdditionalDetailInfoModel> getAdditionalDetailInfos() {
        ArrayList<PayOrderAdditionalDetailInfoModel> additionalDetailInfoModels = new ArrayList<>();
        if (productModel != null && productModel.mPriceDetail.size() > 0) {
            for (FlightOrderPriceDetailModel model : productModel.mPriceDetail) {
                PayOrderAdditionalDetailInfoModel info = new PayOrderAdditionalDetailInfoModel();
                info.name = model.labelStr;
                // Value and count are joined by string concatenation with no separator. Example:
                // valueStr "30" and countStr "x2" give "30x2".
                info.value = model.valueStr + model.countStr;
                additionalDetailInfoModels.add(info);
            }
        }
        return additionalDetailInfoModels;
    }

    /**
     * Returns (subtype, short name) pairs grouped in the order of the requested ids. Example: ids
     * ["3","1"] and products (1,"A"), (3,"B") give [(3,"B"), (1,"A")]. A repeated id repeats its
     * pairs, and every product sharing a subtype is included.
     */
    public ArrayList<Pair<Integer, String>> getPackagePairsByTypes(String[] packageTypeIds) {
        ArrayList<Pair<Integer, String>> packagePairs = new ArrayList<>();
        if (productModel != null) {
            int[] ids = new int[packageTypeIds.length];
            for (int i = 0, length = packageTypeIds.length; i < length; i++) {
                // An id string that does not parse becomes -1 and then matches only a product
                // whose subtype is -1.
                ids[i] = StringUtil.toInt(packageTypeIds[i], -1);
            }

            JSONArray pArray = productModel.mProductList.getJSONArray();
            ArrayList<Pair<Integer, String>> pPairList = new ArrayList<>();
            // First gathers every product that has both a name and a subtype, selected or not, so
            // the id loop below need not read JSON again.
            for (int i = 0, length = FlightJsonParser.getJArrayLength(pArray); i < length; i++) {
                JSONObject product = FlightJsonParser.getFromJArray(pArray, i);

                String name = (String) FlightJsonParser.getFromJSON(product, "packageShortName", String.class);
                Integer subType = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
                if (name != null && subType != null) {
                    Pair<Integer, String> p = new Pair<>(subType, name);
                    pPairList.add(p);
                }
            }

            // The outer loop runs over the requested ids, so the result follows their order and
            // not the product list's order.
            for (int id : ids) {
                for (Pair<Integer, String> p : pPairList) {
                    if (p.first == id) {
                        Pair<Integer, String> pPair = new Pair<>(p.first, p.second);
                        packagePairs.add(pPair);
                    }
                }
            }
        }
        return packagePairs;
    }

    /**
     * Returns the short name of the first product whose subtype equals packageType, whether or not
     * it is selected.
     */
    public String getPackageShortName(int packageType) {
        if (productModel != null) {
            JSONArray pArray = productModel.mProductList.getJSONArray();
            for (int i = 0, length = FlightJsonParser.getJArrayLength(pArray); i < length; i++) {
                JSONObject product = FlightJsonParser.getFromJArray(pArray, i);

                String name = (String) FlightJsonParser.getFromJSON(product, "packageShortName", String.class);
                Integer subType = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
                if (name != null && subType != null && subType == packageType) {
                    return name;
                }
            }
        }
        // "" covers a missing model, no matching product, and a match that has no name.
        return "";
    }

    //====================优惠券相关========================//
    public int countAvailableCoupons(FlightAdditionalCouponViewModel couponViewModel, Map<Integer, Long> packageSelectedList) {
        // Counts selected products that can take this coupon. packageSelectedList maps subtype to
        // price, the same shape getSelectedPackagePrices returns, and lets products whose selected
        // price is zero be left out.
        int availableCouponCount = 0;
        if (productModel == null
                || couponViewModel == null) {
            return availableCouponCount;
        }
        JSONArray pArray = productModel.mProductList.getJSONArray();
        int arrayLength = FlightJsonParser.getJArrayLength(pArray);
        for (int i = 0; i < arrayLength; i++) {
            JSONObject o = FlightJsonParser.getFromJArray(pArray, i);

            Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(o, "packageSubType", Integer.class);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(o, "isSelected", Boolean.class);
            // The product is skipped if it lacks either field, is unselected, has a type
            // FlightInlandCouponUtil does not pair with the coupon's couponType, or has a zero
            // selected price in packageSelectedList.
            if (packageSubType == null
                    || isSelected == null
                    || !isSelected
                    || !FlightInlandCouponUtil.checkPackageTypeAndCouponType(packageSubType, couponViewModel.couponType)
                    || FlightInlandCouponUtil.isSelectedPackagePriceZero(packageSelectedList, packageSubType)) {
                continue;
            }
            availableCouponCount++;
        }
        return availableCouponCount;
    }


    /**
     * Records the coupon and the auto-bind flag on the entry for packageType, creating the entry
     * if needed. Without a model, the entry is a throwaway object and the binding is not kept
     * anywhere.
     */
    public void bindCoupon(int packageType, FlightAdditionalCouponViewModel couponViewModel, boolean isAutoBindCoupon) {
        FlightXProductCouponViewModel xProductCouponViewModel = getOrCreateCouponViewModel(packageType);
        xProductCouponViewModel.isAutoBindCoupon = isAutoBindCoupon;
        xProductCouponViewModel.bindAdditionalCouponViewModel = couponViewModel;
    }

    /**
     * Keeps every map entry but unlinks its coupon. The old coupon is marked unused and replaced
     * by a new empty one, so findCouponByAdditional no longer matches the old coupon objects.
     */
    public void clearCouponBindings() {
        if (productModel != null) {
            for (Map.Entry<Integer, FlightXProductCouponViewModel> xProductCouponViewModelEntry : productModel.mBindCouponMap.entrySet()) {
                FlightXProductCouponViewModel xProductCouponViewModel = xProductCouponViewModelEntry.getValue();
                // isUse is cleared on the old object before it is replaced, so anyone still
                // holding that coupon sees it as released.
                xProductCouponViewModel.bindAdditionalCouponViewModel.isUse = false;
                xProductCouponViewModel.bindAdditionalCouponViewModel = new FlightAdditionalCouponViewModel();
            }
        }
    }

    /**
     * Finds the binding that holds this exact coupon object. Returns the first match in map
     * iteration order, or null when there is no match or no model.
     */
    public FlightXProductCouponViewModel findCouponByAdditional(FlightAdditionalCouponViewModel couponViewModel) {
        if (productModel == null) return null;
        FlightXProductCouponViewModel xProductCouponViewModel = null;

        for (Map.Entry<Integer, FlightXProductCouponViewModel> xProductCouponViewModelEntry : productModel.mBindCouponMap.entrySet()) {
            xProductCouponViewModel = xProductCouponViewModelEntry.getValue();
            // Matching uses reference identity (==), not equals, so an equal copy of a bound
            // coupon is not found.
            if (couponViewModel == xProductCouponViewModel.bindAdditionalCouponViewModel) {
                return xProductCouponViewModel;
            }
        }
        return null;
    }

    /**
     * Lazily creates the per-type binding, so repeated bindCoupon calls for one type update the
     * same object. Without a model it returns a new, unstored object so callers never get null.
     */
    @NonNull
    private FlightXProductCouponViewModel getOrCreateCouponViewModel(int packageType) {
        FlightXProductCouponViewModel xProductCouponViewModel;
        if (productModel == null) {
            xProductCouponViewModel = new FlightXProductCouponViewModel();
        } else {
            xProductCouponViewModel = productModel.mBindCouponMap.get(packageType);
            if (xProductCouponViewModel == null) {
                xProductCouponViewModel = new FlightXProductCouponViewModel();
                productModel.mBindCouponMap.put(packageType, xProductCouponViewModel);
            }
        }
        return xProductCouponViewModel;
    }
    //=========================end======================//

    public HashMap<Integer, Long> getSelectedPackagePrices() {
        // Maps each selected product's subtype to the sum of its packageSaleInfo prices. Example:
        // subtype 5 with sale prices 30 and 20 maps to 50.
        HashMap<Integer, Long> packagePrices = new HashMap<>();
        if (productModel != null) {

            //记录选中的PackageSubType以及价格
            JSONArray pArray = productModel.mProductList.getJSONArray();
            for (int i = 0, length = FlightJsonParser.getJArrayLength(pArray); i < length; i++) {
                JSONObject product = FlightJsonParser.getFromJArray(pArray, i);

                Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
                if (packageSubType == null
                        || isSelected == null
                        || !isSelected) {
                    continue;
                }

                JSONArray packageSaleInfo = (JSONArray) FlightJsonParser.getFromJSON(product, "packageSaleInfo", JSONArray.class);
                if (packageSaleInfo != null) {
                    long price = 0;
                    for (int j = 0, priceLength = FlightJsonParser.getJArrayLength(packageSaleInfo); j < priceLength; j++) {
                        JSONObject totalPrice = (JSONObject) FlightJsonParser.getFromJSON(FlightJsonParser.getFromJArray(packageSaleInfo, j), "totalPrice", JSONObject.class);
                        Long totalPriceValue = (Long) FlightJsonParser.getFromJSON(totalPrice, "priceValue", Long.class);
                        if (totalPriceValue != null) {
                            price += totalPriceValue;
                        }
                    }
                    // Products with no packageSaleInfo get no entry at all, not an entry of 0. A
                    // later product with the same subtype replaces the earlier sum, whereas
                    // sumPackagePrice adds them together.
                    packagePrices.put(packageSubType, price);
                }
            }
        }
        return packagePrices;
    }

    /**
     * Gives the raw response text that updateFromJson saved, or "" when there is no model.
     */
    public String getHybridLogData() {
        return productModel == null ? "" : productModel.mHybridLogData;
    }

    /**
     * Writes totalPrice as a plain number, not the {"priceValue": n} object that updateFromJson
     * reads, and lists price detail lines under name, price and count.
     */
    public JSONObject toJson() {
        JSONObject jData = new JSONObject();
        if (productModel != null) {
            try {
                // Any exception while building is logged. The partly filled object is still
                // returned, and it is empty when the first put fails.
                jData.put("totalPrice", productModel.mTotalPrice.priceValue);
                JSONArray priceDetailArray = new JSONArray();
                for (FlightOrderPriceDetailModel priceDetail : productModel.mPriceDetail) {
                    JSONObject jPriceDetail = new JSONObject();
                    jPriceDetail.put("name", priceDetail.labelStr);
                    jPriceDetail.put("price", priceDetail.valueStr);
                    jPriceDetail.put("count", priceDetail.countStr);
                    priceDetailArray.put(jPriceDetail);
                }
                jData.put("priceDetail", priceDetailArray);
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
        }
        return jData;
    }

    /**
     * Builds one switch entry per product object, copying packageSubType, packageShortName and
     * packageString when present, and turning isSelected into packageSwitchType.
     */
    public JSONArray getPackageSwitchArray() {
        JSONArray jsonArray = new JSONArray();
        if (productModel != null) {
            JSONArray jPackageList = productModel.mProductList.getJSONArray();
            if (jPackageList != null) {
                for (int i = 0, length = FlightJsonParser.getJArrayLength(jPackageList); i < length; i++) {
                    JSONObject jPackageInfo = FlightJsonParser.getFromJArray(jPackageList, i);
                    // Null entries are skipped. An entry that has none of the four fields is still
                    // appended as an empty object.
                    if (jPackageInfo == null) {
                        continue;
                    }

                    JSONObject jpackageSwitchInfo = new JSONObject();

                    Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(jPackageInfo, "packageSubType", Integer.class);
                    if (packageSubType != null) {
                        try {
                            jpackageSwitchInfo.put("packageSubType", packageSubType.intValue());
                        } catch (JSONException e) {
                            FlightExceptionLogUtil.logException(getClass().getName(), e);
                        }
                    }

                    String packageShortName = (String) FlightJsonParser.getFromJSON(jPackageInfo, "packageShortName", String.class);
                    if (packageShortName != null) {
                        try {
                            jpackageSwitchInfo.put("packageShortName", packageShortName);
                        } catch (JSONException e) {
                            FlightExceptionLogUtil.logException(getClass().getName(), e);
                        }
                    }

                    Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(jPackageInfo, "isSelected", Boolean.class);
                    if (isSelected != null) {
                        // "Y" for selected and "N" for not selected. The key is left out entirely
                        // when isSelected is missing.
                        String packageSwitchType = isSelected ? "Y" : "N";
                        try {
                            jpackageSwitchInfo.put("packageSwitchType", packageSwitchType);
                        } catch (JSONException e) {
                            FlightExceptionLogUtil.logException(getClass().getName(), e);
                        }
                    }

                    String packageString = (String) FlightJsonParser.getFromJSON(jPackageInfo, "packageString", String.class);
                    if (packageString != null) {
                        try {
                            jpackageSwitchInfo.put("packageString", packageString);
                        } catch (JSONException e) {
                            FlightExceptionLogUtil.logException(getClass().getName(), e);
                        }
                    }

                    try {
                        jsonArray.put(jpackageSwitchInfo);
                    } catch (Exception e) {
                        FlightExceptionLogUtil.logException(getClass().getName(), e);
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * Totals the sale prices of every selected product whose subtype equals packageType. Example:
     * two selected products of that type with prices 30 and 20 give 50. Returns 0 when nothing
     * matches.
     */
    public long sumPackagePrice(int packageType) {
        long amount = 0;
        if (productModel != null) {
            JSONArray pArray = productModel.mProductList.getJSONArray();
            for (int i = 0, length = FlightJsonParser.getJArrayLength(pArray); i < length; i++) {
                JSONObject product = FlightJsonParser.getFromJArray(pArray, i);

                Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
                // packageSubType is checked for null first, so comparing it with the int
                // packageType unboxes it safely.
                if (packageSubType == null
                        || packageSubType != packageType
                        || isSelected == null
                        || !isSelected) {
                    continue;
                }

                JSONArray packageSaleInfo = (JSONArray) FlightJsonParser.getFromJSON(product, "packageSaleInfo", JSONArray.class);
                if (packageSaleInfo != null) {
                    for (int j = 0, priceLength = FlightJsonParser.getJArrayLength(packageSaleInfo); j < priceLength; j++) {
                        JSONObject totalPrice = (JSONObject) FlightJsonParser.getFromJSON(FlightJsonParser.getFromJArray(packageSaleInfo, j), "totalPrice", JSONObject.class);
                        Long totalPriceValue = (Long) FlightJsonParser.getFromJSON(totalPrice, "priceValue", Long.class);
                        if (totalPriceValue != null) {
                            amount += totalPriceValue;
                        }
                    }
                }
            }
        }
        return amount;
    }

    /**
     * Reads mPackageList, which setOrderLists fills, not the product list. Returns true when any
     * nested packageSaleInfo entry has packageFlag equal to 2; the scan does not stop early.
     */
    public boolean hasSpecialPackageFlag() {
        if (productModel == null) return false;
        boolean hasSpecialPackageFlag = false;

        // Each top-level package entry has its own packageSaleInfo array. Entries without one are
        // skipped.
        JSONArray jSaleInfo = productModel.mPackageList.getJSONArray();
        for (int i = 0, length = FlightJsonParser.getJArrayLength(jSaleInfo); i < length; i++) {
            JSONObject sJSaleInfo = FlightJsonParser.getFromJArray(jSaleInfo, i);
            JSONArray jPackages = (JSONArray) FlightJsonParser.getFromJSON(sJSaleInfo, "packageSaleInfo", JSONArray.class);
            if (jPackages == null) {
                continue;
            }

            for (int j = 0, packagesLength = FlightJsonParser.getJArrayLength(jPackages); j < packagesLength; j++) {
                Integer packageFlag = (Integer) FlightJsonParser.getFromJSON(FlightJsonParser.getFromJArray(jPackages, j), "packageFlag", Integer.class);
                if (packageFlag != null && packageFlag == 2) {
                    hasSpecialPackageFlag = true;
                }
            }
        }
        return hasSpecialPackageFlag;
    }

    /**
     * Totals the sale prices of selected products whose subtype
     * FlightCommonBizUtil.ispackageTypeNeedInvoice accepts under the given rules.
     */
    public long sumInvoiceAmount(ArrayList<String> rules) {
        if (productModel == null) return 0;
        // With no stored product list there is nothing to total, so the method returns 0 before
        // scanning.
        if (productModel.mProductList.getJSONArray() == null) return 0;
        int InvoiceAmount = 0;

        JSONArray pArray = productModel.mProductList.getJSONArray();
        for (int i = 0, length = FlightJsonParser.getJArrayLength(pArray); i < length; i++) {
            JSONObject product = FlightJsonParser.getFromJArray(pArray, i);

            Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
            // The invoice rule is checked last, so it is consulted only for products that are
            // present and selected.
            if (packageSubType == null
                    || isSelected == null
                    || !isSelected
                    || !FlightCommonBizUtil.ispackageTypeNeedInvoice(packageSubType, rules)) {
                continue;
            }

            JSONArray packageSaleInfo = (JSONArray) FlightJsonParser.getFromJSON(product, "packageSaleInfo", JSONArray.class);
            if (packageSaleInfo != null) {
                for (int j = 0, priceLength = FlightJsonParser.getJArrayLength(packageSaleInfo); j < priceLength; j++) {
                    JSONObject totalPrice = (JSONObject) FlightJsonParser.getFromJSON(FlightJsonParser.getFromJArray(packageSaleInfo, j), "totalPrice", JSONObject.class);
                    Long totalPriceValue = (Long) FlightJsonParser.getFromJSON(totalPrice, "priceValue", Long.class);
                    if (totalPriceValue != null) {
                        InvoiceAmount += totalPriceValue;
                    }
                }
            }
        }
        return InvoiceAmount;
    }

    /**
     * Returns the model's own PriceType object, which updateFromJson changes in place or replaces.
     */
    public PriceType getTotalPrice() {
        return productModel == null ? new PriceType() : productModel.mTotalPrice;
    }

    /**
     * Collects the packageTypeID of each free-zone entry stored by setOrderLists. The set drops
     * repeated ids, and entries without an id are ignored.
     */
    public HashSet<Integer> getFreeZoneTypeIds() {
        HashSet<Integer> typeIds = new HashSet<>();
        if (productModel != null) {
            JSONArray jFreeZoneList = productModel.mFreeZoneList.getJSONArray();
            if (jFreeZoneList != null) {
                for (int i = 0, length = FlightJsonParser.getJArrayLength(jFreeZoneList); i < length; i++) {
                    JSONObject jFreeZoneInfo = FlightJsonParser.getFromJArray(jFreeZoneList, i);

                    Integer id = (Integer) FlightJsonParser.getFromJSON(jFreeZoneInfo, "packageTypeID", Integer.class);
                    if (id != null) {
                        typeIds.add(id);
                    }
                }
            }
        }
        return typeIds;
    }

}
