/*
 * Exposes the product data of one order page, held as JSON inside a FlightInlandRnXProductModel,
 * as plain values, lists and typed models. saveServiceLists stores the lists from the service
 * response. loadFromJson clears the product fields, refills them from a JSON object, then records
 * selection flags in XProductCache. That record skips any package whose type id appears in the
 * free-zone list stored earlier, so saveServiceLists should run before loadFromJson. Most read
 * methods scan mProductList and pick out packageSubType, isSelected, packageShortName and
 * totalPrice.priceValue from each entry. Most methods return an empty value, or do nothing, while
 * no model is set.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge;

import android.util.Pair;

import ctrip.android.flight.business.basic.BasicNoteInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandFreeZoneInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandNoteInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandSegmentInforModel;
import ctrip.android.flight.business.inland.model.TagAreasetInformationModel;
import ctrip.android.flight.order.common.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightProductClauseModel;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.order.inland.model.FlightPackageTypeEnum;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandDetentionLayerModel;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandRnXProductModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in the one model reference. Once setRnProduct or the constructor swaps it, every
 * later read and write goes to the new model.
 */
public class RnProductHelper {
    /**
     * May be null. Nearly every method checks this first and falls back to "", 0, false or an
     * empty collection.
     */
    private FlightInlandRnXProductModel rnProduct;

    public void setRnProduct(FlightInlandRnXProductModel rnProduct) {
        this.rnProduct = rnProduct;
    }

    /**
     * Turns each service model list into a JSONArray with FlightJsonParser.jsonifyServiceModelList
     * and stores it in the matching wrapper. The free-zone list stored here is what
     * collectPackageTypeIds later reads when loadFromJson syncs selections. The call does nothing
     * while no model is set.
     */
    public void saveServiceLists(String messageToken,
                                 ArrayList<FlightInlandPackageNewInformationModel> packageNewInformationModels,
                                 ArrayList<FlightInlandSegmentInforModel> segmentInforModels,
                                 ArrayList<FlightInlandFreeZoneInformationModel> freeZoneInformationModels,
                                 ArrayList<FlightInlandNoteInformationModel> noteInformationModels,
                                 ArrayList<TagAreasetInformationModel> tagAreasetInformationModels,
                                 ArrayList<BasicNoteInformationModel> responseNotes) {
        if (rnProduct == null) {
            return;
        }
        rnProduct.mMessageToken = messageToken;
        rnProduct.mPackageNewList.setJSONArray(FlightJsonParser.jsonifyServiceModelList(packageNewInformationModels));
        rnProduct.mSegmentList.setJSONArray(FlightJsonParser.jsonifyServiceModelList(segmentInforModels));
        rnProduct.mFreeZoneList.setJSONArray(FlightJsonParser.jsonifyServiceModelList(freeZoneInformationModels));
        rnProduct.mNoteList.setJSONArray(FlightJsonParser.jsonifyServiceModelList(noteInformationModels));
        rnProduct.mAreaSettingList.setJSONArray(FlightJsonParser.jsonifyServiceModelList(tagAreasetInformationModels));
        rnProduct.mResponseNoteList.setJSONArray(FlightJsonParser.jsonifyServiceModelList(responseNotes));
    }

    public RnProductHelper(FlightInlandRnXProductModel rnProduct) {
        this.rnProduct = rnProduct;
    }

    /**
     * Leaves the model null. Until setRnProduct is called, getters return empty values and the
     * writers return without effect.
     */
    public RnProductHelper() {
    }

    public String getMessageToken() {
        if (rnProduct == null) {
            return "";
        }
        return rnProduct.mMessageToken;
    }

    /**
     * Each list getter below builds a fresh empty JSONArray when no model is set, so callers can
     * read its length without a null check. Otherwise it returns whatever the model's wrapper
     * holds.
     */
    public JSONArray getPackageNewList() {
        return rnProduct == null ? new JSONArray() : rnProduct.mPackageNewList.getJSONArray();
    }

    public JSONArray getSegmentList() {
        return rnProduct == null ? new JSONArray() : rnProduct.mSegmentList.getJSONArray();
    }

    public JSONArray getFreeZoneList() {
        return rnProduct == null ? new JSONArray() : rnProduct.mFreeZoneList.getJSONArray();
    }

    public JSONArray getNoteList() {
        return rnProduct == null ? new JSONArray() : rnProduct.mNoteList.getJSONArray();
    }

    public JSONArray getResponseNoteList() {
        return rnProduct == null ? new JSONArray() : rnProduct.mResponseNoteList.getJSONArray();
    }

    public JSONArray getAreaSettingList() {
        return rnProduct == null ? new JSONArray() : rnProduct.mAreaSettingList.getJSONArray();
    }

    /**
     * With no model this returns a new blank layer model. Changes made to it are not kept
     * anywhere.
     */
    public FlightInlandDetentionLayerModel getDetentionLayerModel() {
        return rnProduct == null ? new FlightInlandDetentionLayerModel() : rnProduct.mDetentionLayerModel;
    }

    /**
     * Clears only the fields that loadFromJson fills, except mTraceCode. The message token and the
     * service lists from saveServiceLists stay in place, and only clearTraceCode or a later load
     * replaces the trace code.
     */
    public void resetProductData() {
        if (rnProduct == null) {
            return;
        }

        rnProduct.mPackageList.setJSONArray(null);
        rnProduct.mPackageSettingList.setJSONArray(null);
        rnProduct.mPackageUnSelectList.setJSONArray(null);
        rnProduct.mExtendInfoList.setJSONArray(null);

        rnProduct.mTotalPrice.setJSONObject(null);
        rnProduct.mPriceDetail.setJSONArray(null);
        rnProduct.mPromotionDetail.setJSONArray(null);
        rnProduct.mProductList.setJSONArray(null);

        // The layer model is cleared in place, not replaced. An object already returned by
        // getDetentionLayerModel therefore stays the live instance and sees the reset.
        rnProduct.mDetentionLayerModel.clear();

        rnProduct.mLogData = "";
    }

    public void clearTraceCode() {
        if (rnProduct == null) {
            return;
        }

        rnProduct.mTraceCode = "";
    }

    /**
     * Resets first, so a null json leaves all product fields cleared rather than holding the
     * previous load. Keys missing from json are passed as whatever getFromJSON returns for them.
     */
    public void loadFromJson(JSONObject json) {
        resetProductData();

        if (json == null) {
            return;
        }

        // Each value is read with the class it is expected to have and cast to it. The wrapper
        // then holds that result as is.
        rnProduct.mPackageList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "packageList", JSONArray.class));
        rnProduct.mPackageSettingList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "packageSettingList", JSONArray.class));
        rnProduct.mPackageUnSelectList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "packageUnSelectList", JSONArray.class));
        rnProduct.mExtendInfoList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "extendInfoList", JSONArray.class));
        rnProduct.mTotalPrice.setJSONObject((JSONObject) FlightJsonParser.getFromJSON(json, "totalPrice", JSONObject.class));
        rnProduct.mPriceDetail.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "priceDetail", JSONArray.class));
        rnProduct.mPromotionDetail.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "promotionDetail", JSONArray.class));
        // The product list must be in place before syncPackageSelections runs at the end, because
        // that step reads selection flags from it.
        rnProduct.mProductList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "productList", JSONArray.class));
        rnProduct.mDetentionLayerModel.setup((JSONObject) FlightJsonParser.getFromJSON(json, "insurance", JSONObject.class));
        // The trace code is assigned directly, so a missing key overwrites any earlier code with
        // the parser's result.
        rnProduct.mTraceCode = (String) FlightJsonParser.getFromJSON(json, "traceCode", String.class);

        // Keeps the whole input as text, which getLogData returns.
        rnProduct.mLogData = json.toString();

        // Store the selection state of packages not listed in the free zone
        syncPackageSelections();
    }

    /**
     * Returns a list of <packageSubType, packageShortName> for the given package types, in their order
     */
    public ArrayList<Pair<Integer, String>> getPackagesByTypes(String[] selectedPackages) {
        ArrayList<Pair<Integer, String>> result = new ArrayList<>();
        if (rnProduct == null) {
            return result;
        }

        // Ids that StringUtil.toInt cannot parse become -1. They then match only a product whose
        // packageSubType is -1.
        int[] selectedPackageIds = new int[selectedPackages.length];
        for (int i = 0; i < selectedPackageIds.length; ++i) {
            selectedPackageIds[i] = StringUtil.toInt(selectedPackages[i], -1);
        }

        // First builds (subType, shortName) pairs from mProductList, skipping entries that lack
        // either key.
        JSONArray productList = rnProduct.mProductList.getJSONArray();
        ArrayList<Pair<Integer, String>> packageList = new ArrayList<>();
        int length = FlightJsonParser.getJArrayLength(productList);
        for (int i = 0; i < length; ++i) {
            JSONObject productItem = FlightJsonParser.getFromJArray(productList, i);
            String shortName = (String) FlightJsonParser.getFromJSON(productItem, "packageShortName", String.class);
            Integer subType = (Integer) FlightJsonParser.getFromJSON(productItem, "packageSubType", Integer.class);
            if (shortName == null || subType == null) {
                continue;
            }

            packageList.add(new Pair<>(subType, shortName));
        }

        // The outer loop runs over the requested ids, so the result follows the caller's order.
        // For example, ids ["3","1"] with products (1,"A") and (3,"B") give [(3,"B"),(1,"A")]. A
        // repeated id, or several products sharing a subtype, yields repeated pairs.
        for (int selectedId : selectedPackageIds) {
            for (Pair<Integer, String> aPackage : packageList) {
                // The Integer is unboxed here, so values are compared numerically, not by
                // reference.
                if (aPackage.first == selectedId) {
                    result.add(new Pair<>(aPackage.first, aPackage.second));
                }
            }
        }

        return result;
    }

    /**
     * Returns the short name of the first product whose packageSubType matches. It returns "" when
     * nothing matches or no model is set.
     */
    public String getPackageShortName(int packageSubType) {
        if (rnProduct == null) {
            return "";
        }

        JSONArray productList = rnProduct.mProductList.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(productList);
        for (int i = 0; i < length; ++i) {
            JSONObject productItem = FlightJsonParser.getFromJArray(productList, i);
            String shortName = (String) FlightJsonParser.getFromJSON(productItem, "packageShortName", String.class);
            Integer subType = (Integer) FlightJsonParser.getFromJSON(productItem, "packageSubType", Integer.class);
            if (shortName == null || subType == null) {
                continue;
            }

            // The Integer is unboxed, so the match is a numeric comparison.
            if (subType == packageSubType) {
                return shortName;
            }
        }

        return "";
    }

    /**
     * Reads priceValue from the stored total-price object and gives 0 when the key or the model is
     * absent.
     */
    public long getTotalPriceValue() {
        if (rnProduct == null) {
            return 0;
        }

        Long totalPriceValue = (Long) FlightJsonParser.getFromJSON(rnProduct.mTotalPrice.getJSONObject(), "priceValue", Long.class);
        return totalPriceValue == null ? 0 : totalPriceValue;
    }

    /**
     * Adds up totalPrice.priceValue of each selected product whose subtype
     * FlightCommonBizUtil.ispackageTypeNeedInvoice accepts for the given types. For example, two
     * selected invoiceable products priced 30 and 20 sum to 50. Unselected products, products
     * without a subtype and products without a price add nothing.
     */
    public long sumInvoiceablePrice(ArrayList<String> invoiceableTypes) {
        long sum = 0;

        // Also returns 0 when the product array itself is null.
        if (rnProduct == null || rnProduct.mProductList.getJSONArray() == null) {
            return sum;
        }

        JSONArray productList = rnProduct.mProductList.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(productList);
        for (int i = 0; i < length; ++i) {
            JSONObject productItem = FlightJsonParser.getFromJArray(productList, i);
            Integer subType = (Integer) FlightJsonParser.getFromJSON(productItem, "packageSubType", Integer.class);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productItem, "isSelected", Boolean.class);
            if (subType == null || isSelected == null || !isSelected) {
                continue;
            }
            if (FlightCommonBizUtil.ispackageTypeNeedInvoice(subType, invoiceableTypes)) {
                JSONObject totalPrice = (JSONObject) FlightJsonParser.getFromJSON(productItem, "totalPrice", JSONObject.class);
                Long totalPriceValue = (Long) FlightJsonParser.getFromJSON(totalPrice, "priceValue", Long.class);
                if (totalPriceValue != null) {
                    sum += totalPriceValue;
                }
            }
        }

        return sum;
    }

    /**
     * Maps each priceDetail entry through toPriceDetailModel. Every entry yields a model, so the
     * result has as many items as the array.
     */
    public ArrayList<FlightOrderPriceDetailModel> getPriceDetailList() {
        ArrayList<FlightOrderPriceDetailModel> result = new ArrayList<>();

        if (rnProduct == null) {
            return result;
        }

        JSONArray priceDetail = rnProduct.mPriceDetail.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(priceDetail);
        for (int i = 0; i < length; ++i) {
            JSONObject detailItem = FlightJsonParser.getFromJArray(priceDetail, i);
            result.add(toPriceDetailModel(detailItem));
        }

        return result;
    }

    /**
     * Same mapping as getPriceDetailList, but over the promotion details.
     */
    public ArrayList<FlightOrderPriceDetailModel> getPromotionDetailList() {
        ArrayList<FlightOrderPriceDetailModel> result = new ArrayList<>();

        if (rnProduct == null) {
            return result;
        }

        JSONArray priceDetail = rnProduct.mPromotionDetail.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(priceDetail);
        for (int i = 0; i < length; ++i) {
            JSONObject detailItem = FlightJsonParser.getFromJArray(priceDetail, i);
            result.add(toPriceDetailModel(detailItem));
        }

        return result;
    }

    /**
     * True as soon as any product has the car-coupon subtype and isSelected true. Entries missing
     * either key are skipped.
     */
    public boolean hasSelectedCarCoupon() {
        if (rnProduct == null) {
            return false;
        }

        JSONArray productList = rnProduct.mProductList.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(productList);
        for (int i = 0; i < length; ++i) {
            JSONObject productItem = FlightJsonParser.getFromJArray(productList, i);
            Integer subType = (Integer) FlightJsonParser.getFromJSON(productItem, "packageSubType", Integer.class);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productItem, "isSelected", Boolean.class);
            if (subType == null || isSelected == null) {
                continue;
            }

            if (subType == FlightPackageTypeEnum.FLIGHT_PACKAGE_INLANDUSECARCOUPON.getValue() && isSelected) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps each priceDetail entry through toAdditionalDetailInfo, one model per entry, in array
     * order.
     */
    public ArrayList<PayOrderAdditionalDetailInfoModel> getPriceDetailAdditionalInfo() {
        ArrayList<PayOrderAdditionalDetailInfoModel> list = new ArrayList<>();

        if (rnProduct == null) {
            return list;
        }

        JSONArray priceDetail = rnProduct.mPriceDetail.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(priceDetail);
        for (int i = 0; i < length; ++i) {
            JSONObject detailItem = FlightJsonParser.getFromJArray(priceDetail, i);
            list.add(toAdditionalDetailInfo(detailItem));
        }

        return list;
    }

    /**
     * Same as getPriceDetailAdditionalInfo, but over the promotion details.
     */
    public ArrayList<PayOrderAdditionalDetailInfoModel> getPromotionAdditionalInfo() {
        ArrayList<PayOrderAdditionalDetailInfoModel> list = new ArrayList<>();

        if (rnProduct == null) {
            return list;
        }

        JSONArray priceDetail = rnProduct.mPromotionDetail.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(priceDetail);
        for (int i = 0; i < length; ++i) {
            JSONObject detailItem = FlightJsonParser.getFromJArray(priceDetail, i);
            list.add(toAdditionalDetailInfo(detailItem));
        }

        return list;
    }

    /**
     * Collects a clause for each selected product that has both a non-empty packageClauseKey and a
     * non-empty packageClauseName. The key goes into scriptKey.
     */
    public ArrayList<FlightProductClauseModel> getProductClauses() {
        ArrayList<FlightProductClauseModel> result = new ArrayList<>();

        if (rnProduct == null) {
            return result;
        }

        JSONArray productList = rnProduct.mProductList.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(productList);
        for (int i = 0; i < length; ++i) {
            JSONObject productItem = FlightJsonParser.getFromJArray(productList, i);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productItem, "isSelected", Boolean.class);
            String clauseKey = (String) FlightJsonParser.getFromJSON(productItem, "packageClauseKey", String.class);
            String clauseName = (String) FlightJsonParser.getFromJSON(productItem, "packageClauseName", String.class);
            if (isSelected != null && isSelected && !StringUtil.emptyOrNull(clauseKey) && !StringUtil.emptyOrNull(clauseName)) {
                FlightProductClauseModel clauseModel = new FlightProductClauseModel();
                clauseModel.clauseName = clauseName;
                clauseModel.scriptKey = clauseKey;
                result.add(clauseModel);
            }
        }

        return result;
    }

    /**
     * Returns the subtypes of the selected products in product-list order. Repeated subtypes are
     * kept.
     */
    public ArrayList<Integer> getSelectedPackageTypes() {
        ArrayList<Integer> result = new ArrayList<>();

        if (rnProduct == null) {
            return result;
        }

        JSONArray productList = rnProduct.mProductList.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(productList);
        for (int i = 0; i < length; ++i) {
            JSONObject productItem = FlightJsonParser.getFromJArray(productList, i);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productItem, "isSelected", Boolean.class);
            Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(productItem, "packageSubType", Integer.class);
            if (isSelected != null && isSelected && packageSubType != null) {
                result.add(packageSubType);
            }
        }

        return result;
    }

    /**
     * Builds one dispatch detail per selected product that has a subtype and a short name. A
     * missing category becomes -1 and a missing price becomes a PriceType of 0.
     */
    public ArrayList<FlightDispatchDetailXProductModel> getSelectedDispatchDetails() {
        ArrayList<FlightDispatchDetailXProductModel> result = new ArrayList<>();

        if (rnProduct == null) {
            return result;
        }

        JSONArray productList = rnProduct.mProductList.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(productList);
        for (int i = 0; i < length; ++i) {
            JSONObject productItem = FlightJsonParser.getFromJArray(productList, i);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productItem, "isSelected", Boolean.class);
            if (isSelected == null || !isSelected) {
                continue;
            }

            Integer category = (Integer) FlightJsonParser.getFromJSON(productItem, "packageCategory", Integer.class);
            Integer subType = (Integer) FlightJsonParser.getFromJSON(productItem, "packageSubType", Integer.class);
            String packageName = (String) FlightJsonParser.getFromJSON(productItem, "packageShortName", String.class);

            // The price is read before the skip check below, and a missing totalPrice object
            // simply leaves the value null.
            JSONObject totalPrice = (JSONObject) FlightJsonParser.getFromJSON(productItem, "totalPrice", JSONObject.class);
            Long totalPriceValue = (Long) FlightJsonParser.getFromJSON(totalPrice, "priceValue", Long.class);

            if (subType == null || packageName == null) {
                continue;
            }

            FlightDispatchDetailXProductModel dispatchDetail = new FlightDispatchDetailXProductModel.FlightInlandDispatchDetailXProductModelBuilder()
                    .setPackageCategory(category == null ? -1 : category)
                    .setPackageType(subType)
                    .setPackageName(packageName)
                    .setPrice(totalPriceValue == null ? new PriceType(0L) : new PriceType(totalPriceValue)).create();

            result.add(dispatchDetail);
        }

        return result;
    }

    /**
     * True as soon as any product has the delay-insurance subtype and isSelected true. Entries
     * missing either key are skipped.
     */
    public boolean hasDelayInsuranceSelected() {
        if (rnProduct == null) {
            return false;
        }

        JSONArray productList = rnProduct.mProductList.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(productList);
        for (int i = 0; i < length; ++i) {
            JSONObject productItem = FlightJsonParser.getFromJArray(productList, i);
            Integer subType = (Integer) FlightJsonParser.getFromJSON(productItem, "packageSubType", Integer.class);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productItem, "isSelected", Boolean.class);
            if (subType == null || isSelected == null) {
                continue;
            }

            if (subType == FlightPackageTypeEnum.FLIGHT_PACKAGE_DELAYINSURANCE.getValue() && isSelected) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps subtype to priceValue for selected products. Products without a price are skipped even
     * when selected, and a later product with the same subtype overwrites an earlier one.
     */
    public HashMap<Integer, Long> getSelectedPackagePrices() {
        HashMap<Integer, Long> result = new HashMap<>();

        if (rnProduct == null) {
            return result;
        }

        JSONArray productList = rnProduct.mProductList.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(productList);
        for (int i = 0; i < length; ++i) {
            JSONObject productItem = FlightJsonParser.getFromJArray(productList, i);
            Integer subType = (Integer) FlightJsonParser.getFromJSON(productItem, "packageSubType", Integer.class);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productItem, "isSelected", Boolean.class);
            JSONObject totalPrice = (JSONObject) FlightJsonParser.getFromJSON(productItem, "totalPrice", JSONObject.class);
            Long totalPriceValue = (Long) FlightJsonParser.getFromJSON(totalPrice, "priceValue", Long.class);
            if (subType == null || isSelected == null || totalPriceValue == null) {
                continue;
            }

            if (isSelected) {
                result.put(subType, totalPriceValue);
            }
        }

        return result;
    }

    /**
     * Takes the subtype of every pair from collectPackageSelections. Those pairs include products
     * whose isSelected is false, as long as the flag is present.
     */
    public ArrayList<Integer> getSelectedPackageIds() {
        ArrayList<Integer> result = new ArrayList<>();

        for (Pair<Integer, Boolean> pair : collectPackageSelections()) {
            result.add(pair.first);
        }

        return result;
    }

    /**
     * Saves the selection flag through XProductCache.getInstance().saveSwitch for each product
     * whose subtype is not a free-zone packageTypeID. For example, with free-zone ids {5} and
     * products (5,true) and (7,false), only saveSwitch(7,false) is called.
     */
    private void syncPackageSelections() {
        ArrayList<Pair<Integer, Boolean>> newSelections = collectPackageSelections();
        HashSet<Integer> oldPackageIds = collectPackageTypeIds();
        for (Pair<Integer, Boolean> pair : newSelections) {
            if (!oldPackageIds.contains(pair.first)) {
                XProductCache.getInstance().saveSwitch(pair.first, pair.second);
            }
        }
    }

    /**
     * Pairs each product's packageSubType with its isSelected flag, true or false, in list order.
     * Entries missing either key are dropped.
     */
    private ArrayList<Pair<Integer, Boolean>> collectPackageSelections() {
        ArrayList<Pair<Integer, Boolean>> result = new ArrayList<>();

        if (rnProduct == null) {
            return result;
        }

        JSONArray productList = rnProduct.mProductList.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(productList);
        for (int i = 0; i < length; ++i) {
            JSONObject productItem = FlightJsonParser.getFromJArray(productList, i);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productItem, "isSelected", Boolean.class);
            Integer subType = (Integer) FlightJsonParser.getFromJSON(productItem, "packageSubType", Integer.class);
            if (isSelected != null && subType != null) {
                result.add(new Pair<>(subType, isSelected));
            }
        }

        return result;
    }

    /**
     * Gathers the packageTypeID values of the free-zone list stored by saveServiceLists. Entries
     * without that key are skipped, and repeats collapse in the set.
     */
    private HashSet<Integer> collectPackageTypeIds() {
        HashSet<Integer> result = new HashSet<>();

        if (rnProduct == null) {
            return result;
        }

        JSONArray tagList = getFreeZoneList();
        int length = FlightJsonParser.getJArrayLength(tagList);
        for (int i = 0; i < length; ++i) {
            JSONObject tagItem = FlightJsonParser.getFromJArray(tagList, i);
            Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(tagItem, "packageTypeID", Integer.class);
            if (packageTypeId != null) {
                result.add(packageTypeId);
            }
        }

        return result;
    }

    /**
     * Fields whose key is missing keep the model's defaults. The type is always set to 2, whatever
     * the input.
     */
    private FlightOrderPriceDetailModel toPriceDetailModel(JSONObject priceDetail) {
        FlightOrderPriceDetailModel cachedObject = new FlightOrderPriceDetailModel();
        cachedObject.type = 2;
        String name = (String) FlightJsonParser.getFromJSON(priceDetail, "name", String.class);
        String price = (String) FlightJsonParser.getFromJSON(priceDetail, "price", String.class);
        String count = (String) FlightJsonParser.getFromJSON(priceDetail, "count", String.class);
        if (name != null) {
            cachedObject.labelStr = name;
        }
        if (price != null) {
            cachedObject.valueStr = price;
        }
        if (count != null) {
            cachedObject.countStr = count;
        }

        return cachedObject;
    }

    /**
     * Value is set only when both price and count are present, by joining the two strings with no
     * separator. For example, price "50" and count "x2" give "50x2". Otherwise the value keeps the
     * model's default.
     */
    private PayOrderAdditionalDetailInfoModel toAdditionalDetailInfo(JSONObject priceDetail) {
        PayOrderAdditionalDetailInfoModel cachedObject = new PayOrderAdditionalDetailInfoModel();
        String name = (String) FlightJsonParser.getFromJSON(priceDetail, "name", String.class);
        String price = (String) FlightJsonParser.getFromJSON(priceDetail, "price", String.class);
        String count = (String) FlightJsonParser.getFromJSON(priceDetail, "count", String.class);
        if (name != null) {
            cachedObject.name = name;
        }
        if (price != null && count != null) {
            cachedObject.value = price + count;
        }

        return cachedObject;
    }

    /**
     * Returns "" with no model, otherwise the stored trace code as last set by loadFromJson or
     * clearTraceCode.
     */
    public String getTraceCode() {
        return rnProduct == null ? "" : rnProduct.mTraceCode;
    }

    /**
     * Returns "" with no model, otherwise the text of the last JSON passed to loadFromJson, or ""
     * after a reset.
     */
    public String getLogData() {
        return rnProduct == null ? "" : rnProduct.mLogData;
    }

    /**
     * Serializes totalPrice, priceDetail and productList into one JSON string, and returns "" with
     * no model. In org.json, put with a null value leaves that key out.
     */
    public String toProductJson() {
        if (rnProduct == null) {
            return "";
        }

        JSONObject productJson = new JSONObject();
        try {
            productJson.put("totalPrice", rnProduct.mTotalPrice.getJSONObject());
            productJson.put("priceDetail", rnProduct.mPriceDetail.getJSONArray());
            productJson.put("productList", rnProduct.mProductList.getJSONArray());
        } catch (Exception e) {
            // A failed put is logged, and the object built so far is still serialized and
            // returned.
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }

        return productJson.toString();
    }
}
