/*
 * Keeps a FlightIntlH5XProductModel in step with order data and with a JSON payload, and reads
 * selections, prices and invoice flags back from it. fillOrderData turns the policy packages,
 * segments and notes into JSON arrays on the model, and keeps the raw package list for
 * findPackageDetailBySubType. updateFromJson replaces the price, product list, limit list and
 * insurance fields from a payload. Most of the readers then walk the stored product list and look
 * at each entry's isSelected flag. Every method works on the one shared model, and with no model
 * set each one does nothing or returns an empty or default value.
 */
package ctrip.android.flight.xproduct.intl.orderpage.data;

import android.util.Pair;

import com.ctrip.ubt.mobile.util.StringUtil;

import ctrip.android.flight.business.global.model.FlightNoteExtendCategoryInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageInformationModel;
import ctrip.android.flight.business.global.model.FlightSegmentInformationModel;
import ctrip.android.flight.order.common.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightProductClauseModel;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.order.intl.model.FlightIntlXMidServiceProtoModel;
import ctrip.android.flight.order.intl.model.FlightIntlXOrderServiceProtoModel;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPageDataManager {
    /**
     * The single model that every method reads and writes. It may be null: setters then do
     * nothing, and getters fall back to an empty string, 0, an empty array, false or null.
     */
    private FlightIntlH5XProductModel productModel;

    public OrderPageDataManager() {
    }

    /**
     * Holds the given object itself, so changes made through this manager show up for any other
     * holder of the same model.
     */
    public OrderPageDataManager(FlightIntlH5XProductModel model) {
        this.productModel = model;
    }

    public FlightIntlH5XProductModel getProductModel() {
        return this.productModel;
    }

    /**
     * Swaps in another model; nothing is carried over, so data stored earlier stays with the old
     * model.
     */
    public void setProductModel(FlightIntlH5XProductModel model) {
        this.productModel = model;
    }

    /**
     * Stores the message token, the policy packages and the order's segments and notes
     * in the product model. The mid-service model is not used.
     */
    public void fillOrderData(FlightIntlXMidServiceProtoModel productInfo,
                               FlightIntlXOrderServiceProtoModel orderInfo,
                               ArrayList<FlightPolicyPackageInformationModel> packageList,
                               String messageToken) {
        // The package list is stored first; storing it also sets mProtoPackageList, which
        // findPackageDetailBySubType, and through it getProductClauses, search later.
        this.setMessageToken(messageToken);
        this.storePackageList(packageList);
        this.storeSegmentList(orderInfo);
        this.storeNoteList(orderInfo);
    }

    public void setMessageToken(String token) {
        if (this.productModel != null) {
            this.productModel.mMessageToken = token;
        }
    }

    public String getMessageToken() {
        // Falls back to an empty string only when no model is set; a token that was stored as null
        // comes back as null.
        return this.productModel != null ? this.productModel.mMessageToken : "";
    }

    public JSONArray getPackageListJson() {
        // With no model a new empty array is returned; the segment and note getters below behave
        // the same way.
        return this.productModel != null ? this.productModel.mPackageList.getJSONArray() : new JSONArray();
    }

    public JSONArray getSegmentListJson() {
        return this.productModel != null ? this.productModel.mSegmentList.getJSONArray() : new JSONArray();
    }

    public JSONArray getNoteListJson() {
        return this.productModel != null ? this.productModel.mNoteList.getJSONArray() : new JSONArray();
    }

    /**
     * Rebuilds mPackageList from scratch. Null entries are skipped, so the JSON array can be
     * shorter than the input. A null input leaves the JSON array empty while mProtoPackageList
     * keeps what it held before.
     */
    private void storePackageList(ArrayList<FlightPolicyPackageInformationModel> packageList) {
        if (this.productModel != null) {
            JSONArray jsonArray = new JSONArray();
            if (packageList != null) {
                // Keeps the original objects so that findPackageDetailBySubType can read
                // packageDetailInfoList directly rather than from the JSON form.
                this.productModel.mProtoPackageList = packageList;
                int size = packageList.size();
                for (int i = 0; i < size; ++i) {
                    FlightPolicyPackageInformationModel packageModel = packageList.get(i);
                    if (packageModel == null) continue;
                    JSONObject jsonModel = FlightJsonParser.jsonifyServiceModel(packageModel);
                    try {
                        // put appends, so the JSON indices close up over skipped null entries,
                        // unlike the indexed put used for segments and notes.
                        jsonArray.put((Object)jsonModel);
                    }
                    catch (Exception exception) {
                        FlightExceptionLogUtil.logException(this.getClass().getName(), exception);
                    }
                }
            }
            this.productModel.mPackageList.setJSONArray(jsonArray);
        }
    }

    /**
     * Converts each segment in order and puts it at the same index it has in segmentList, so
     * positions match the order model one to one. With no order info the stored array becomes
     * empty.
     */
    private void storeSegmentList(FlightIntlXOrderServiceProtoModel orderInfo) {
        if (this.productModel != null) {
            JSONArray jsonArray = new JSONArray();
            if (orderInfo != null) {
                int size = orderInfo.segmentList.size();
                for (int i = 0; i < size; ++i) {
                    FlightSegmentInformationModel segmentModel = (FlightSegmentInformationModel)orderInfo.segmentList.get(i);
                    JSONObject jsonModel = FlightJsonParser.jsonifyServiceModel(segmentModel);
                    try {
                        // A JSONException from the indexed put is logged and the loop goes on with
                        // the next segment.
                        jsonArray.put(i, (Object)jsonModel);
                    }
                    catch (JSONException jSONException) {
                        FlightExceptionLogUtil.logException(this.getClass().getName(), jSONException);
                    }
                }
            }
            this.productModel.mSegmentList.setJSONArray(jsonArray);
        }
    }

    /**
     * Same scheme as storeSegmentList, applied to noteList: index-for-index conversion, logged
     * failures, and an empty array when orderInfo is null.
     */
    private void storeNoteList(FlightIntlXOrderServiceProtoModel orderInfo) {
        if (this.productModel != null) {
            JSONArray jsonArray = new JSONArray();
            if (orderInfo != null) {
                int size = orderInfo.noteList.size();
                for (int i = 0; i < size; ++i) {
                    FlightNoteExtendCategoryInformationModel noteModel = (FlightNoteExtendCategoryInformationModel)orderInfo.noteList.get(i);
                    JSONObject jsonModel = FlightJsonParser.jsonifyServiceModel(noteModel);
                    try {
                        jsonArray.put(i, (Object)jsonModel);
                    }
                    catch (JSONException jSONException) {
                        FlightExceptionLogUtil.logException(this.getClass().getName(), jSONException);
                    }
                }
            }
            this.productModel.mNoteList.setJSONArray(jsonArray);
        }
    }

    /**
     * getProductClauses returns nothing unless the list stored here holds at least one passenger.
     */
    public void setPassengerList(ArrayList<CtripPassengerModel> passengerList) {
        if (this.productModel != null) {
            this.productModel.mPassengerList = passengerList;
        }
    }

    /**
     * Clears the product-driven state by installing new empty objects, so a detail list or price
     * object handed out earlier keeps its contents. The message token, the package, segment, note
     * and passenger data, and insuranceDetentionHint are left as they are.
     */
    public void reset() {
        if (this.productModel != null) {
            this.productModel.mProductList.setJSONArray(new JSONArray());
            this.productModel.mLimitList.setJSONArray(new JSONArray());
            this.productModel.mTotalPrice = new PriceType();
            this.productModel.mPriceDetail = new ArrayList<FlightOrderPriceDetailModel>();
            this.productModel.isNeedInsuranceDetention = false;
            this.productModel.mHybridLogData = "";
        }
    }

    /**
     * Builds one clause per selected product whose packageSubType matches a package detail that
     * has both a clause key and a clause name. Products that are unselected or unmatched, or whose
     * detail lacks either text, are skipped.
     */
    public ArrayList<FlightProductClauseModel> getProductClauses() {
        ArrayList<FlightProductClauseModel> clauses = new ArrayList<>();
        if (this.productModel != null) {
            JSONArray productList = this.productModel.mProductList.getJSONArray();
            int size = FlightJsonParser.getJArrayLength(productList);
            for (int i = 0; i < size; ++i) {
                JSONObject product = FlightJsonParser.getFromJArray(productList, i);
                Boolean selected = (Boolean)FlightJsonParser.getFromJSON((JSONObject)product, "isSelected", Boolean.class);
                // With a null or empty passenger list every product is skipped here, so the result
                // is empty whatever is selected.
                if (selected == null || !selected || this.productModel.mPassengerList == null || this.productModel.mPassengerList.size() <= 0) continue;
                Integer subType = (Integer)FlightJsonParser.getFromJSON((JSONObject)product, "packageSubType", Integer.class);
                // Looks up the raw package data kept by storePackageList; a null subType yields no
                // match.
                FlightPolicyPackageDetailInformationModel detailModel = this.findPackageDetailBySubType(subType);
                if (detailModel == null || StringUtil.emptyOrNull((String)detailModel.packageClauseKey) || StringUtil.emptyOrNull((String)detailModel.packageClauseName)) continue;
                FlightProductClauseModel clause = new FlightProductClauseModel();
                clause.clauseName = detailModel.packageClauseName;
                clause.scriptKey = detailModel.packageClauseKey;
                clauses.add(clause);
            }
        }
        return clauses;
    }

    public void updateFromJson(JSONObject jsonData) {
        if (this.productModel != null) {
            // The old total is zeroed and the detail list emptied in place first. A payload
            // without totalPrice.priceValue therefore leaves a total of 0, and one without
            // priceDetail leaves no detail rows.
            this.productModel.mTotalPrice.priceValue = 0L;
            this.productModel.mPriceDetail.clear();
            this.productModel.mProductList.setJSONArray(new JSONArray());
            JSONObject totalPriceJson = (JSONObject)FlightJsonParser.getFromJSON(jsonData, "totalPrice", JSONObject.class);
            Long priceValue = (Long)FlightJsonParser.getFromJSON(totalPriceJson, "priceValue", Long.class);
            if (priceValue != null) {
                // A new PriceType is installed, so a PriceType reference taken from the model
                // before this call keeps the zeroed value set above.
                this.productModel.mTotalPrice = new PriceType(priceValue.longValue());
            }
            JSONArray priceDetailArray = (JSONArray)FlightJsonParser.getFromJSON(jsonData, "priceDetail", JSONArray.class);
            if (priceDetailArray != null) {
                int detailCount = FlightJsonParser.getJArrayLength(priceDetailArray);
                for (int i = 0; i < detailCount; ++i) {
                    try {
                        // An element that is not an object fails the cast; the catch below logs it
                        // and skips it, and the remaining entries are still read.
                        JSONObject detailJson = (JSONObject)priceDetailArray.get(i);
                        FlightOrderPriceDetailModel detailModel = this.parsePriceDetailItem(detailJson);
                        // parsePriceDetailItem always returns a model, so every element that is an
                        // object is added.
                        if (detailModel == null) continue;
                        this.productModel.mPriceDetail.add(detailModel);
                    }
                    catch (Exception ex) {
                        FlightExceptionLogUtil.logException(this.getClass().getName(), ex);
                    }
                }
            }
            // productList and limitList are replaced with whatever the payload holds; nothing is
            // merged with the earlier values.
            this.productModel.mProductList.setJSONArray((JSONArray)FlightJsonParser.getFromJSON(jsonData, "productList", JSONArray.class));
            this.productModel.mLimitList.setJSONArray((JSONArray)FlightJsonParser.getFromJSON(jsonData, "limitList", JSONArray.class));
            if (jsonData != null) {
                // The whole payload is kept as text for getHybridLogData; a null payload leaves
                // the previous text in place.
                this.productModel.mHybridLogData = jsonData.toString();
            }
            JSONObject insuranceInfo = (JSONObject)FlightJsonParser.getFromJSON(jsonData, "insurance", JSONObject.class);
            // When the insurance block or its flag is absent, isNeedInsuranceDetention keeps its
            // prior value, which reset sets to false.
            Boolean insuranceDetention = (Boolean)FlightJsonParser.getFromJSON(insuranceInfo, "isNeedInsuranceDetention", Boolean.class);
            if (insuranceDetention != null) {
                this.productModel.isNeedInsuranceDetention = insuranceDetention;
            }
            String hintText = (String)FlightJsonParser.getFromJSON(insuranceInfo, "insuranceDetention", String.class);
            // The hint is overwritten only by non-empty text; neither an empty value here nor
            // reset clears an earlier hint.
            if (ctrip.foundation.util.StringUtil.isNotEmpty(hintText)) {
                this.productModel.insuranceDetentionHint = hintText;
            }
        }
    }

    /**
     * Maps one payload entry to a detail row. The label is the name alone, or the name with info
     * in parentheses: name Baggage and info 20kg give Baggage(20kg). A field missing from the
     * entry leaves that model field as constructed.
     */
    private FlightOrderPriceDetailModel parsePriceDetailItem(JSONObject itemJson) {
        String name = (String)FlightJsonParser.getFromJSON(itemJson, "name", String.class);
        String price = (String)FlightJsonParser.getFromJSON(itemJson, "price", String.class);
        String count = (String)FlightJsonParser.getFromJSON(itemJson, "count", String.class);
        String info = (String)FlightJsonParser.getFromJSON(itemJson, "info", String.class);
        FlightOrderPriceDetailModel detailModel = new FlightOrderPriceDetailModel();
        detailModel.type = 2;
        if (name != null) {
            if (StringUtil.emptyOrNull((String)info)) {
                detailModel.labelStr = name;
            } else {
                detailModel.labelStr = name + "(" + info + ")";
            }
        }
        if (price != null) {
            detailModel.valueStr = price;
        }
        if (count != null) {
            detailModel.countStr = count;
        }
        return detailModel;
    }

    /**
     * Returns (packageTypeId, isSelected) pairs, in product-list order, for every product that
     * carries both keys, whether selected or not. For example, entries {7, true} and {3, false}
     * give two pairs, and an entry without isSelected is left out.
     */
    public ArrayList<Pair<Integer, Boolean>> getSelectedPackageTypes() {
        ArrayList<Pair<Integer, Boolean>> result = new ArrayList<Pair<Integer, Boolean>>();
        if (this.productModel != null) {
            JSONArray products = this.productModel.mProductList.getJSONArray();
            int size = FlightJsonParser.getJArrayLength(products);
            for (int i = 0; i < size; ++i) {
                JSONObject product = FlightJsonParser.getFromJArray(products, i);
                Boolean selected = (Boolean)FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
                Integer typeId = (Integer)FlightJsonParser.getFromJSON(product, "packageTypeId", Integer.class);
                if (selected == null || typeId == null) continue;
                result.add(new Pair<>(typeId, selected));
            }
        }
        return result;
    }

    public long getTotalPriceValue() {
        // Reads the total set by updateFromJson; 0 when no model is set.
        return this.productModel != null ? this.productModel.mTotalPrice.priceValue : 0L;
    }

    /**
     * Sums totalPrice.priceValue over selected products whose packageTypeId
     * FlightCommonBizUtil.ispackageTypeNeedInvoice accepts for the given categories. A selected,
     * accepted product priced 300 plus an unselected one priced 200 gives 300. Products lacking a
     * type id, flag or price add nothing.
     */
    public long getTotalPriceNeedInvoice(ArrayList<String> invoiceCategoryList) {
        long total = 0L;
        int sum = 0;
        if (this.productModel != null && this.productModel.mProductList.getJSONArray() != null) {
            JSONArray products = this.productModel.mProductList.getJSONArray();
            int size = FlightJsonParser.getJArrayLength(products);
            for (int i = 0; i < size; ++i) {
                JSONObject product = FlightJsonParser.getFromJArray(products, i);
                Integer typeId = (Integer)FlightJsonParser.getFromJSON(product, "packageTypeId", Integer.class);
                Boolean selected = (Boolean)FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
                if (typeId == null || selected == null || !selected || !FlightCommonBizUtil.ispackageTypeNeedInvoice(typeId, invoiceCategoryList)) continue;
                JSONObject totalPriceJson = (JSONObject)FlightJsonParser.getFromJSON(product, "totalPrice", JSONObject.class);
                if (totalPriceJson == null) continue;
                Long priceValue = (Long)FlightJsonParser.getFromJSON(totalPriceJson, "priceValue", Long.class);
                if (priceValue == null) continue;
                sum = (int)(priceValue + sum);
            }
            total = sum;
        }
        return total;
    }

    /**
     * Appends the model's detail objects themselves to target, so an edit to one of those objects
     * is seen through both lists. An empty detail list or a null target adds nothing.
     */
    public void copyPriceDetails(ArrayList<FlightOrderPriceDetailModel> target) {
        if (this.productModel != null && this.productModel.mPriceDetail.size() > 0 && target != null) {
            target.addAll(this.productModel.mPriceDetail);
        }
    }

    /**
     * Appends one sub-detail per price row. The value joins valueStr and countStr directly, so 120
     * and x2 give 120x2. Nothing is added when the target's sub-list is null.
     */
    public void fillAdditionalDetail(PayOrderAdditionalDetailInfoModel detailInfo) {
        if (this.productModel == null || detailInfo == null || detailInfo.subDetailInfoList == null) return;
        for (FlightOrderPriceDetailModel detail : this.productModel.mPriceDetail) {
            PayOrderAdditionalDetailInfoModel subDetail = new PayOrderAdditionalDetailInfoModel();
            subDetail.name = detail.labelStr;
            subDetail.value = detail.valueStr + detail.countStr;
            detailInfo.subDetailInfoList.add(subDetail);
        }
    }

    /**
     * True as soon as one product has isSelected set to true; a missing or false flag counts as
     * unselected.
     */
    public boolean hasSelectedPackage() {
        if (this.productModel == null || this.productModel.mProductList == null) {
            return false;
        }
        JSONArray products = this.productModel.mProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(products);
        for (int i = 0; i < size; ++i) {
            Boolean selected = (Boolean)FlightJsonParser.getFromJSON(FlightJsonParser.getFromJArray(products, i), "isSelected", Boolean.class);
            if (selected == null || !selected.booleanValue()) continue;
            return true;
        }
        return false;
    }

    /**
     * Appends one dispatch entry per selected product, in product-list order, filling gaps with
     * defaults: category -1, empty package and invoice names, and price 0.
     */
    public void collectDispatchDetails(ArrayList<FlightDispatchDetailXProductModel> detailList) {
        if (this.productModel == null || this.productModel.mProductList == null || detailList == null) {
            return;
        }
        JSONArray products = this.productModel.mProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(products);
        for (int i = 0; i < size; ++i) {
            JSONObject product = FlightJsonParser.getFromJArray(products, i);
            Boolean selected = (Boolean)FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
            if (selected == null || !selected.booleanValue()) continue;
            JSONObject invoiceInfo = (JSONObject)FlightJsonParser.getFromJSON(product, "invoiceInfo", JSONObject.class);
            Integer category = (Integer)FlightJsonParser.getFromJSON(product, "packageCategory", Integer.class);
            // invoiceName is read only from the nested invoiceInfo object; a null from that lookup
            // becomes an empty string when the builder is filled.
            String invoiceName = invoiceInfo != null ? (String)FlightJsonParser.getFromJSON(invoiceInfo, "invoiceName", String.class) : "";
            String packageName = (String)FlightJsonParser.getFromJSON(product, "packageName", String.class);
            JSONObject totalPriceJson = (JSONObject)FlightJsonParser.getFromJSON(product, "totalPrice", JSONObject.class);
            Long priceObj = (Long)FlightJsonParser.getFromJSON(totalPriceJson, "priceValue", Long.class);
            long priceValue = priceObj != null ? priceObj.longValue() : 0L;
            FlightDispatchDetailXProductModel detailModel = new FlightDispatchDetailXProductModel.FlightInlandDispatchDetailXProductModelBuilder().
                setPackageCategory(category != null ? category.intValue() : -1).
                setPackageName(packageName != null ? packageName : "").
                setInvoiceName4Intl(invoiceName != null ? invoiceName : "").
                setPrice(new PriceType(priceValue)).
                create();
            detailList.add(detailModel);
        }
    }

    /**
     * True when any selected product has invoiceInfo.isShowInvoiceTitle set to true; products
     * without invoiceInfo are passed over.
     */
    public boolean hasInvoiceTitleToShow() {
        if (this.productModel == null || this.productModel.mProductList == null) {
            return false;
        }
        JSONArray products = this.productModel.mProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(products);
        for (int i = 0; i < size; ++i) {
            JSONObject product = FlightJsonParser.getFromJArray(products, i);
            Boolean selected = (Boolean)FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
            if (selected == null || !selected.booleanValue()) continue;
            JSONObject invoiceInfo = (JSONObject)FlightJsonParser.getFromJSON(product, "invoiceInfo", JSONObject.class);
            if (invoiceInfo == null) continue;
            Boolean showTitle = (Boolean)FlightJsonParser.getFromJSON(invoiceInfo, "isShowInvoiceTitle", Boolean.class);
            if (showTitle == null || !showTitle.booleanValue()) continue;
            return true;
        }
        return false;
    }

    /**
     * Same walk as hasInvoiceTitleToShow, but checks invoiceInfo.isShowEmail instead.
     */
    public boolean hasInvoiceEmailToShow() {
        if (this.productModel == null || this.productModel.mProductList == null) {
            return false;
        }
        JSONArray products = this.productModel.mProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(products);
        for (int i = 0; i < size; ++i) {
            JSONObject product = FlightJsonParser.getFromJArray(products, i);
            Boolean selected = (Boolean)FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
            if (selected == null || !selected.booleanValue()) continue;
            JSONObject invoiceInfo = (JSONObject)FlightJsonParser.getFromJSON(product, "invoiceInfo", JSONObject.class);
            if (invoiceInfo == null) continue;
            Boolean showEmail = (Boolean)FlightJsonParser.getFromJSON(invoiceInfo, "isShowEmail", Boolean.class);
            if (showEmail == null || !showEmail.booleanValue()) continue;
            return true;
        }
        return false;
    }

    /**
     * Searches every detail of every stored package, in list order, and returns the first whose
     * packageSubType equals subType. Returns null when nothing matches or subType is null.
     */
    public FlightPolicyPackageDetailInformationModel findPackageDetailBySubType(Integer subType) {
        if (this.productModel != null && subType != null) {
            int packageCount = this.productModel.mProtoPackageList.size();
            for (int i = 0; i < packageCount; ++i) {
                FlightPolicyPackageInformationModel policyPackage = this.productModel.mProtoPackageList.get(i);
                if (policyPackage == null) continue;
                int detailCount = policyPackage.packageDetailInfoList.size();
                for (int j = 0; j < detailCount; ++j) {
                    FlightPolicyPackageDetailInformationModel detailInfo = (FlightPolicyPackageDetailInformationModel)policyPackage.packageDetailInfoList.get(j);
                    if (detailInfo == null || subType.intValue() != detailInfo.packageSubType) continue;
                    return detailInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns the payload text saved by updateFromJson, the empty string after reset, or the empty
     * string when no model is set.
     */
    public String getHybridLogData() {
        return this.productModel != null ? this.productModel.mHybridLogData : "";
    }

    /**
     * Serialises the total and the detail rows as totalPrice and priceDetail, with name, price and
     * count for each row. The label already carries any info text, so info is not split back out.
     */
    public JSONObject toPriceJson() {
        JSONObject priceJson = new JSONObject();
        if (this.productModel != null) {
            try {
                priceJson.put("totalPrice", this.productModel.mTotalPrice.priceValue);
                JSONArray detailArray = new JSONArray();
                for (FlightOrderPriceDetailModel detail : this.productModel.mPriceDetail) {
                    JSONObject detailJson = new JSONObject();
                    detailJson.put("name", detail.labelStr);
                    detailJson.put("price", detail.valueStr);
                    detailJson.put("count", detail.countStr);
                    detailArray.put(detailJson);
                }
                priceJson.put("priceDetail", detailArray);
            }
            catch (Exception exception) {
                FlightExceptionLogUtil.logException(this.getClass().getName(), exception);
            }
        }
        return priceJson;
    }

    /**
     * Builds one summary object per non-null product, holding only those of packageTypeId,
     * packageName, isSelected and extendParams that are present. A product with none of them still
     * adds an empty object.
     */
    public JSONArray buildPackageSummaryArray() {
        JSONArray summaryArray = new JSONArray();
        if (this.productModel != null) {
            JSONArray products = this.productModel.mProductList.getJSONArray();
            if (products != null) {
                int size = FlightJsonParser.getJArrayLength(products);
                for (int i = 0; i < size; ++i) {
                    JSONObject product = FlightJsonParser.getFromJArray(products, i);
                    if (product == null) continue;
                    JSONObject summaryJson = new JSONObject();
                    Integer typeId = (Integer)FlightJsonParser.getFromJSON(product, "packageTypeId", Integer.class);
                    if (typeId != null) {
                        try {
                            summaryJson.put("packageTypeId", typeId.intValue());
                        }
                        catch (JSONException jSONException) {
                            FlightExceptionLogUtil.logException(this.getClass().getName(), jSONException);
                        }
                    }
                    String packageName = (String)FlightJsonParser.getFromJSON(product, "packageName", String.class);
                    if (packageName != null) {
                        try {
                            summaryJson.put("packageName", packageName);
                        }
                        catch (JSONException jSONException) {
                            FlightExceptionLogUtil.logException(this.getClass().getName(), jSONException);
                        }
                    }
                    Boolean selected = (Boolean)FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
                    if (selected != null) {
                        // isSelected is sent as packageSwitchType, Y for true and N for false;
                        // with no flag the key is left out.
                        String switchType = selected.booleanValue() ? "Y" : "N";
                        try {
                            summaryJson.put("packageSwitchType", switchType);
                        }
                        catch (JSONException jSONException) {
                            FlightExceptionLogUtil.logException(this.getClass().getName(), jSONException);
                        }
                    }
                    String extendParams = (String)FlightJsonParser.getFromJSON(product, "extendParams", String.class);
                    if (extendParams != null) {
                        try {
                            summaryJson.put("extendParams", extendParams);
                        }
                        catch (JSONException jSONException) {
                            FlightExceptionLogUtil.logException(this.getClass().getName(), jSONException);
                        }
                    }
                    try {
                        summaryArray.put((Object)summaryJson);
                    }
                    catch (Exception exception) {
                        FlightExceptionLogUtil.logException(this.getClass().getName(), exception);
                    }
                }
            }
        }
        return summaryArray;
    }

    /**
     * Looks only at the first product whose packageTypeId is 6. Element 0 is true when that
     * product's packageFlagMap has the 16 bit set, and element 1 is true when it is selected. Both
     * stay false if no such product exists.
     */
    public boolean[] getPackageFlags() {
        boolean[] flags = new boolean[2];
        if (this.productModel != null && this.productModel.mProductList != null) {
            JSONArray products = this.productModel.mProductList.getJSONArray();
            int size = FlightJsonParser.getJArrayLength(products);
            int i = 0;
            while (i < size) {
                JSONObject product = FlightJsonParser.getFromJArray(products, i);
                Integer categoryType = (Integer)FlightJsonParser.getFromJSON(product, "packageTypeId", Integer.class);
                if (categoryType != null && categoryType == 6) {
                    Boolean selected = (Boolean)FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
                    Long flagMap = (Long)FlightJsonParser.getFromJSON(product, "packageFlagMap", Long.class);
                    if (flagMap != null) {
                        // A map of 24 has the 16 bit set and gives true, while 8 gives false;
                        // without a map, element 0 stays false.
                        flags[0] = (flagMap & 16L) == 16L;
                    }
                    if (selected != null && selected.booleanValue()) {
                        flags[1] = true;
                    }
                    // Later products with the same type id are not looked at.
                    break;
                }
                ++i;
            }
        }
        return flags;
    }
}
