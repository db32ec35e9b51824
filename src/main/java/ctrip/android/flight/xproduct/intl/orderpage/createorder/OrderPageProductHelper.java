/*
 * Keeps the flight order page's add-on product state in a shared FlightIntlH5XProductModel and
 * converts it between service models, JSON and price or dispatch models. updateFromServiceModels
 * stores the message token, the proto package list and JSON copies of packages, segments and
 * notes. updateFromJson then loads the hybrid page's reply, which holds the total price, the price
 * detail rows, the product list, the limit list and the insurance flags. The query and build
 * methods read that product list to report selections, invoice needs, clauses and flags, and to
 * produce JSON for later requests. Every method checks for a null model first, so an unset model
 * yields empty results.
 */
package ctrip.android.flight.xproduct.intl.orderpage.createorder;

import android.util.Pair;

import com.ctrip.ubt.mobile.util.StringUtil;

import ctrip.android.flight.business.global.model.FlightNoteExtendCategoryInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageInformationModel;
import ctrip.android.flight.business.global.model.FlightSegmentInformationModel;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.intl.model.FlightIntlXMidServiceProtoModel;
import ctrip.android.flight.order.intl.model.FlightIntlXOrderServiceProtoModel;
import ctrip.android.flight.order.common.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.order.common.model.FlightProductClauseModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the model reference, so two helpers given the same model read
 * and write the same data.
 */
public class OrderPageProductHelper {

    /**
     * May be null when the no-argument constructor is used; until setProductModel supplies a
     * model, setters do nothing and getters return empty arrays, empty strings, zero or false.
     */
    private FlightIntlH5XProductModel productModel;

    /**
     * Leaves productModel null, so a model must be set before any stored data is kept.
     */
    public OrderPageProductHelper() {
    }

    public OrderPageProductHelper(FlightIntlH5XProductModel productModel) {
        this.productModel = productModel;
    }

    public FlightIntlH5XProductModel getProductModel() {
        return productModel;
    }

    /**
     * Replaces the model reference outright; data held in the previous model is not carried
     * across.
     */
    public void setProductModel(FlightIntlH5XProductModel productModel2) {
        this.productModel = productModel2;
    }

    /**
     * Runs the token, package, segment and note steps in that order. Each step rebuilds its own
     * array, so calling this again replaces the earlier copies rather than appending to them. The
     * midModel argument is not read here.
     */
    public void updateFromServiceModels(FlightIntlXMidServiceProtoModel midModel, FlightIntlXOrderServiceProtoModel orderModel, ArrayList<FlightPolicyPackageInformationModel> mProductList, String mMessageToken) {
        setMessageToken(mMessageToken);
        storePackageList(mProductList);
        storeSegmentList(orderModel);
        storeNoteList(orderModel);
    }

    /**
     * Ignored when no model is set; a null token is stored as given.
     */
    public void setMessageToken(String mMessageToken) {
        if (this.productModel != null) {
            this.productModel.mMessageToken = mMessageToken;
        }
    }

    /**
     * Returns an empty string only when the model is missing; a stored null token is returned as
     * null.
     */
    public String getMessageToken() {
        return this.productModel == null ? "" : this.productModel.mMessageToken;
    }

    /**
     * With no model a fresh empty array is returned, so callers can iterate the result without a
     * null check on the model.
     */
    public JSONArray getPackageListJson() {
        return this.productModel == null ? new JSONArray() : this.productModel.mPackageList.getJSONArray();
    }

    public JSONArray getSegmentListJson() {
        return this.productModel == null ? new JSONArray() : this.productModel.mSegmentList.getJSONArray();
    }

    public JSONArray getNoteListJson() {
        return this.productModel == null ? new JSONArray() : this.productModel.mNoteList.getJSONArray();
    }

    /**
     * Keeps both forms of the package list: the proto list for findPackageDetail and a JSON array
     * for the page.
     */
    private void storePackageList(ArrayList<FlightPolicyPackageInformationModel> mProductList) {
        if (this.productModel != null) {
            // Built fresh on each call, so a null input list still leaves an empty JSON array in
            // the model rather than the previous one.
            JSONArray productJson = new JSONArray();
            if (mProductList != null) {
                // Assigned only when the input is non-null, so a null input keeps the previous
                // proto list for findPackageDetail even though the JSON array is emptied.
                this.productModel.mProtoPackageList = mProductList;
                for (int i = 0; i < mProductList.size(); i++) {
                    FlightPolicyPackageInformationModel tempProduct = (FlightPolicyPackageInformationModel) mProductList.get(i);
                    // Null entries are skipped and put appends, so JSON positions can drift from
                    // proto positions. For example, a proto list [A, null, B] becomes the JSON
                    // array [A, B].
                    if (tempProduct != null) {
                        JSONObject json = FlightJsonParser.jsonifyServiceModel(tempProduct);
                        try {
                            productJson.put(json);
                        } catch (Exception e) {
                            FlightExceptionLogUtil.logException(getClass().getName(), e);
                        }
                    }
                }
            }
            // Stored even when empty, so a null argument clears previously stored packages.
            this.productModel.mPackageList.setJSONArray(productJson);
        }
    }

    /**
     * Serialises every order segment into a JSON array stored in the model; with no order model
     * the stored array becomes empty.
     */
    private void storeSegmentList(FlightIntlXOrderServiceProtoModel orderModel) {
        if (this.productModel != null) {
            JSONArray targetArray = new JSONArray();
            if (orderModel != null) {
                // The size is read once before the loop, so the loop assumes segmentList is not
                // null whenever orderModel is present.
                int listSize = orderModel.segmentList.size();
                for (int index = 0; index < listSize; index++) {
                    JSONObject jsonObject = FlightJsonParser.jsonifyServiceModel((FlightSegmentInformationModel) orderModel.segmentList.get(index));
                    try {
                        // Uses put with an explicit index, so each JSON position matches the
                        // source list position. A failed put is logged and the loop moves on.
                        targetArray.put(index, jsonObject);
                    } catch (JSONException e) {
                        FlightExceptionLogUtil.logException(getClass().getName(), e);
                    }
                }
            }
            // Replaces any earlier segment array, so repeated updates never accumulate segments.
            this.productModel.mSegmentList.setJSONArray(targetArray);
        }
    }

    /**
     * Works like storeSegmentList but for the order's note categories, writing into the model's
     * note array.
     */
    private void storeNoteList(FlightIntlXOrderServiceProtoModel orderModel) {
        if (this.productModel != null) {
            JSONArray noteJson = new JSONArray();
            if (orderModel != null) {
                int listSize = orderModel.noteList.size();
                for (int i = 0; i < listSize; i++) {
                    JSONObject jsonObject = FlightJsonParser.jsonifyServiceModel((FlightNoteExtendCategoryInformationModel) orderModel.noteList.get(i));
                    try {
                        // The indexed put keeps note order aligned with orderModel.noteList.
                        noteJson.put(i, jsonObject);
                    } catch (JSONException e) {
                        FlightExceptionLogUtil.logException(getClass().getName(), e);
                    }
                }
            }
            this.productModel.mNoteList.setJSONArray(noteJson);
        }
    }

    /**
     * The list reference itself is stored; getSelectedProductClauses only yields clauses while
     * this list holds at least one passenger.
     */
    public void setPassengerList(ArrayList<CtripPassengerModel> mPassengerList) {
        if (this.productModel != null) {
            this.productModel.mPassengerList = mPassengerList;
        }
    }

    /**
     * Resets everything updateFromJson fills except insuranceDetentionHint, which keeps its last
     * value. The total price and the detail list are replaced with new objects rather than cleared
     * in place.
     */
    public void clearProductData() {
        if (this.productModel != null) {
            this.productModel.mProductList.setJSONArray(new JSONArray());
            this.productModel.mLimitList.setJSONArray(new JSONArray());
            this.productModel.mTotalPrice = new PriceType();
            this.productModel.mPriceDetail = new ArrayList();
            this.productModel.isNeedInsuranceDetention = false;
            this.productModel.mHybridLogData = "";
        }
    }

    /**
     * Finds the clauses for selected products. Each selected product's packageSubType is looked up
     * in the proto package list, so storePackageList must have run first. A product contributes a
     * clause only when the matching detail has both a clause key and a clause name.
     */
    public ArrayList<FlightProductClauseModel> getSelectedProductClauses() {
        ArrayList<FlightProductClauseModel> clauseList = new ArrayList();
        if (this.productModel != null) {
            JSONArray jsonArray = this.productModel.mProductList.getJSONArray();
            int length = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < length; i++) {
                JSONObject productJson = FlightJsonParser.getFromJArray(jsonArray, i);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productJson, "isSelected", Boolean.class);
                // The passenger check is inside the loop, so an empty or null passenger list
                // yields no clauses even when products are selected.
                if (isSelected != null && isSelected.booleanValue() && this.productModel.mPassengerList != null && this.productModel.mPassengerList.size() > 0) {
                    // If packageSubType is missing the lookup receives null, and findPackageDetail
                    // returns null for that.
                    FlightPolicyPackageDetailInformationModel packageDetail = findPackageDetail((Integer) FlightJsonParser.getFromJSON(productJson, "packageSubType", Integer.class));
                    // Details with an empty key or name are skipped silently rather than added
                    // half-filled.
                    if (!(packageDetail == null || StringUtil.emptyOrNull(packageDetail.packageClauseKey) || StringUtil.emptyOrNull(packageDetail.packageClauseName))) {
                        FlightProductClauseModel clauseModel = new FlightProductClauseModel();
                        clauseModel.clauseName = packageDetail.packageClauseName;
                        clauseModel.scriptKey = packageDetail.packageClauseKey;
                        clauseList.add(clauseModel);
                    }
                }
            }
        }
        return clauseList;
    }

    /**
     * Applies the hybrid page's JSON reply. Price, detail and product list are reset first, so any
     * field missing from the reply ends up zero or empty rather than stale. The limit list and the
     * log string are overwritten directly, and the two insurance fields are changed only when
     * present.
     */
    public void updateFromJson(JSONObject objectJson) {
        if (this.productModel != null) {
            // Zeroes the existing PriceType in place; a new one replaces it only when the reply
            // carries totalPrice.priceValue.
            this.productModel.mTotalPrice.priceValue = 0;
            this.productModel.mPriceDetail.clear();
            this.productModel.mProductList.setJSONArray(new JSONArray());
            // Reads the nested path totalPrice.priceValue as a Long; the null check below handles
            // a reply that lacks either level.
            Long priceValue = (Long) FlightJsonParser.getFromJSON((JSONObject) FlightJsonParser.getFromJSON(objectJson, "totalPrice", JSONObject.class), "priceValue", Long.class);
            if (priceValue != null) {
                this.productModel.mTotalPrice = new PriceType(priceValue.longValue());
            }
            // Each array element is parsed on its own, and the try block around each one means a
            // single malformed row is logged and skipped without losing the rest.
            JSONArray priceArray = (JSONArray) FlightJsonParser.getFromJSON(objectJson, "priceDetail", JSONArray.class);
            if (priceArray != null) {
                int length = FlightJsonParser.getJArrayLength(priceArray);
                for (int i = 0; i < length; i++) {
                    try {
                        FlightOrderPriceDetailModel priceDetail = parsePriceDetail((JSONObject) priceArray.get(i));
                        if (priceDetail != null) {
                            this.productModel.mPriceDetail.add(priceDetail);
                        }
                    } catch (Exception e) {
                        FlightExceptionLogUtil.logException(getClass().getName(), e);
                    }
                }
            }
            // Whatever productList the reply holds replaces the product array. Every selection
            // query below reads from this array.
            this.productModel.mProductList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(objectJson, "productList", JSONArray.class));
            this.productModel.mLimitList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(objectJson, "limitList", JSONArray.class));
            // The whole reply is kept as text for getHybridLogData; a null reply leaves the
            // previous text in place.
            if (objectJson != null) {
                this.productModel.mHybridLogData = objectJson.toString();
            }
            // If the insurance object is absent, both lookups below are made on a missing object
            // and the null checks leave the stored values unchanged.
            JSONObject insuranceJson = (JSONObject) FlightJsonParser.getFromJSON(objectJson, "insurance", JSONObject.class);
            Boolean isNeedInsuranceDetention = (Boolean) FlightJsonParser.getFromJSON(insuranceJson, "isNeedInsuranceDetention", Boolean.class);
            if (isNeedInsuranceDetention != null) {
                this.productModel.isNeedInsuranceDetention = isNeedInsuranceDetention.booleanValue();
            }
            String insuranceDetentionStr = (String) FlightJsonParser.getFromJSON(insuranceJson, "insuranceDetention", String.class);
            // An empty hint string is ignored, so an earlier non-empty hint survives a reply that
            // carries an empty one.
            if (ctrip.foundation.util.StringUtil.isNotEmpty(insuranceDetentionStr)) {
                this.productModel.insuranceDetentionHint = insuranceDetentionStr;
            }
        }
    }

    /**
     * Turns one priceDetail JSON row into a display model. It never returns null, so the caller's
     * null check is not reached from here.
     */
    private FlightOrderPriceDetailModel parsePriceDetail(JSONObject detailJson) {
        String name = (String) FlightJsonParser.getFromJSON(detailJson, "name", String.class);
        String price = (String) FlightJsonParser.getFromJSON(detailJson, "price", String.class);
        String count = (String) FlightJsonParser.getFromJSON(detailJson, "count", String.class);
        String info = (String) FlightJsonParser.getFromJSON(detailJson, "info", String.class);
        FlightOrderPriceDetailModel model = new FlightOrderPriceDetailModel();
        // Every row parsed from the reply gets type 2.
        model.type = 2;
        if (name != null) {
            // The info text is appended in parentheses only when non-empty. For example, name
            // "Insurance" with info "2 people" gives "Insurance(2 people)", while an empty info
            // gives just "Insurance".
            if (StringUtil.emptyOrNull(info)) {
                model.labelStr = name;
            } else {
                model.labelStr = name + "(" + info + ")";
            }
        }
        if (price != null) {
            model.valueStr = price;
        }
        if (count != null) {
            model.countStr = count;
        }
        return model;
    }

    /**
     * Returns a pair for each product that has both a packageTypeId and an isSelected value,
     * including unselected ones. For example, products {id 3, selected}, {id 5, not selected} and
     * {id 7, no isSelected} give [(3,true),(5,false)].
     */
    public ArrayList<Pair<Integer, Boolean>> getSelectedPackageTypes() {
        ArrayList<Pair<Integer, Boolean>> typeList = new ArrayList();
        if (this.productModel != null) {
            JSONArray jsonArray = this.productModel.mProductList.getJSONArray();
            int length = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < length; i++) {
                JSONObject productJson = FlightJsonParser.getFromJArray(jsonArray, i);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productJson, "isSelected", Boolean.class);
                Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(productJson, "packageTypeId", Integer.class);
                if (!(isSelected == null || packageTypeId == null)) {
                    typeList.add(new Pair(packageTypeId, isSelected));
                }
            }
        }
        return typeList;
    }

    /**
     * Reads the value last set by updateFromJson; it is 0 after a reply without
     * totalPrice.priceValue.
     */
    public long getTotalPriceValue() {
        return this.productModel == null ? 0 : this.productModel.mTotalPrice.priceValue;
    }

    /**
     * Sums totalPrice.priceValue over the products that are selected and whose type
     * FlightCommonBizUtil reports as needing an invoice for the given list. For example, selected
     * invoice products priced 120 and 80 plus an unselected one priced 50 give 200.
     */
    public long getInvoicePriceSum(ArrayList<String> invoicePackageList) {
        long invoicePriceSum = 0;
        int priceSum = 0;
        // A missing model or product array returns 0 straight away.
        if (!(this.productModel == null || this.productModel.mProductList.getJSONArray() == null)) {
            JSONArray packageArray = this.productModel.mProductList.getJSONArray();
            int length = FlightJsonParser.getJArrayLength(packageArray);
            for (int i = 0; i < length; i++) {
                JSONObject packageJson = FlightJsonParser.getFromJArray(packageArray, i);
                Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(packageJson, "packageTypeId", Integer.class);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(packageJson, "isSelected", Boolean.class);
                // All four conditions must hold; a product missing its type or selection flag is
                // never counted.
                if (packageTypeId != null && isSelected != null && isSelected.booleanValue() && FlightCommonBizUtil.ispackageTypeNeedInvoice(packageTypeId, invoicePackageList)) {
                    JSONObject priceJson = (JSONObject) FlightJsonParser.getFromJSON(packageJson, "totalPrice", JSONObject.class);
                    if (priceJson != null) {
                        Long priceValue = (Long) FlightJsonParser.getFromJSON(priceJson, "priceValue", Long.class);
                        if (priceValue != null) {
                            // the running sum is kept as an int
                            priceSum = (int) (priceValue.longValue() + priceSum);
                        }
                    }
                }
            }
            // The int total is widened back to long only here, after the loop.
            invoicePriceSum = priceSum;
        }
        return invoicePriceSum;
    }

    /**
     * Appends the model's own detail rows to the caller's list; nothing is added when the model
     * has no rows or the list is null.
     */
    public void addPriceDetailsTo(ArrayList<FlightOrderPriceDetailModel> detailList) {
        if (this.productModel != null && this.productModel.mPriceDetail.size() > 0 && detailList != null) {
            detailList.addAll(this.productModel.mPriceDetail);
        }
    }

    /**
     * Appends one pay sub-detail per stored price row to baseModel.subDetailInfoList, which must
     * already exist; a null list means nothing is added.
     */
    public void appendPriceDetails(PayOrderAdditionalDetailInfoModel baseModel) {
        if (this.productModel != null && baseModel != null && baseModel.subDetailInfoList != null) {
            Iterator it = this.productModel.mPriceDetail.iterator();
            while (it.hasNext()) {
                FlightOrderPriceDetailModel priceDetail = (FlightOrderPriceDetailModel) it.next();
                PayOrderAdditionalDetailInfoModel subDetail = new PayOrderAdditionalDetailInfoModel();
                subDetail.name = priceDetail.labelStr;
                // Price and count are joined by plain string concatenation with no separator. For
                // example, price "50" and count "x2" give the value "50x2".
                subDetail.value = priceDetail.valueStr + priceDetail.countStr;
                baseModel.subDetailInfoList.add(subDetail);
            }
        }
    }

    /**
     * Returns true at the first product marked selected; products without an isSelected value
     * count as not selected.
     */
    public boolean hasSelectedPackage() {
        if (this.productModel == null || this.productModel.mProductList == null) {
            return false;
        }
        JSONArray jsonArray = this.productModel.mProductList.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(jsonArray);
        for (int i = 0; i < length; i++) {
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(FlightJsonParser.getFromJArray(jsonArray, i), "isSelected", Boolean.class);
            if (isSelected != null && isSelected.booleanValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds one dispatch detail for each selected product, built from the package name, the invoice
     * name inside invoiceInfo and the total price.
     */
    public void fillDispatchDetails(ArrayList<FlightDispatchDetailXProductModel> dispatchDetailList) {
        if (this.productModel != null && this.productModel.mProductList != null && dispatchDetailList != null) {
            JSONArray jsonArray = this.productModel.mProductList.getJSONArray();
            int length = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < length; i++) {
                JSONObject productJson = FlightJsonParser.getFromJArray(jsonArray, i);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productJson, "isSelected", Boolean.class);
                if (isSelected != null && isSelected.booleanValue()) {
                    String invoiceName = "";
                    // invoiceName keeps its empty default when invoiceInfo is absent, but it can
                    // become null when invoiceInfo lacks invoiceName, which the check further down
                    // handles.
                    JSONObject invoiceJson = (JSONObject) FlightJsonParser.getFromJSON(productJson, "invoiceInfo", JSONObject.class);
                    if (invoiceJson != null) {
                        invoiceName = (String) FlightJsonParser.getFromJSON(invoiceJson, "invoiceName", String.class);
                    }
                    String packageName = (String) FlightJsonParser.getFromJSON(productJson, "packageName", String.class);
                    JSONObject priceObject = (JSONObject) FlightJsonParser.getFromJSON(productJson, "totalPrice", JSONObject.class);
                    // A product without a totalPrice object or priceValue is dispatched with price 0.
                    Long priceObjectValue = (Long) FlightJsonParser.getFromJSON(priceObject, "priceValue", Long.class);
                    long priceValue = priceObjectValue != null ? priceObjectValue.longValue() : 0;
                    FlightDispatchDetailXProductModel.FlightInlandDispatchDetailXProductModelBuilder builder = new FlightDispatchDetailXProductModel.FlightInlandDispatchDetailXProductModelBuilder();
                    // Null names are turned into empty strings before reaching the builder, so the
                    // builder always receives non-null text.
                    if (packageName == null) {
                        packageName = "";
                    }
                    FlightDispatchDetailXProductModel.FlightInlandDispatchDetailXProductModelBuilder cBuilder = builder.setPackageName(packageName);
                    if (invoiceName == null) {
                        invoiceName = "";
                    }
                    // Products are added in product-list order, one entry per selected product.
                    dispatchDetailList.add(cBuilder.setInvoiceName4Intl(invoiceName).setPrice(new PriceType(priceValue)).create());
                }
            }
        }
    }

    /**
     * True when any selected product's invoiceInfo sets isShowInvoiceTitle; unselected products
     * are ignored even if they set it.
     */
    public boolean hasInvoiceTitle() {
        if (this.productModel == null || this.productModel.mProductList == null) {
            return false;
        }
        JSONArray jsonArray = this.productModel.mProductList.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(jsonArray);
        for (int i = 0; i < length; i++) {
            JSONObject productJson = FlightJsonParser.getFromJArray(jsonArray, i);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productJson, "isSelected", Boolean.class);
            if (isSelected != null && isSelected.booleanValue()) {
                JSONObject invoiceJson = (JSONObject) FlightJsonParser.getFromJSON(productJson, "invoiceInfo", JSONObject.class);
                if (invoiceJson != null) {
                    Boolean isShowInvoiceTitle = (Boolean) FlightJsonParser.getFromJSON(invoiceJson, "isShowInvoiceTitle", Boolean.class);
                    if (isShowInvoiceTitle != null && isShowInvoiceTitle.booleanValue()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasInvoiceTitle, but it checks invoiceInfo.isShowEmail.
     */
    public boolean hasInvoiceEmail() {
        if (this.productModel == null || this.productModel.mProductList == null) {
            return false;
        }
        JSONArray jsonArray = this.productModel.mProductList.getJSONArray();
        int length = FlightJsonParser.getJArrayLength(jsonArray);
        for (int i = 0; i < length; i++) {
            JSONObject productJson = FlightJsonParser.getFromJArray(jsonArray, i);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productJson, "isSelected", Boolean.class);
            if (isSelected != null && isSelected.booleanValue()) {
                JSONObject invoiceJson = (JSONObject) FlightJsonParser.getFromJSON(productJson, "invoiceInfo", JSONObject.class);
                if (invoiceJson != null) {
                    Boolean isShowEmail = (Boolean) FlightJsonParser.getFromJSON(invoiceJson, "isShowEmail", Boolean.class);
                    if (isShowEmail != null && isShowEmail.booleanValue()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Searches the proto package list from storePackageList, not the JSON product list. It returns
     * the first detail, across all packages in order, whose packageSubType equals the argument, or
     * null when the subtype is null or has no match.
     */
    public FlightPolicyPackageDetailInformationModel findPackageDetail(Integer searchSubType) {
        if (this.productModel != null && searchSubType != null) {
            // Assumes mProtoPackageList is non-null whenever the model exists; only
            // storePackageList fills it.
            int listSize = this.productModel.mProtoPackageList.size();
            for (int i = 0; i < listSize; i++) {
                FlightPolicyPackageInformationModel topModel = (FlightPolicyPackageInformationModel) this.productModel.mProtoPackageList.get(i);
                if (topModel != null) {
                    int subSize = topModel.packageDetailInfoList.size();
                    for (int j = 0; j < subSize; j++) {
                        FlightPolicyPackageDetailInformationModel subModel = (FlightPolicyPackageDetailInformationModel) topModel.packageDetailInfoList.get(j);
                        // The comparison unboxes the search value; if two packages share a
                        // subtype, the one earlier in the list wins.
                        if (subModel != null && searchSubType.intValue() == subModel.packageSubType) {
                            return subModel;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the raw reply text kept by updateFromJson, or an empty string after clearProductData
     * or with no model.
     */
    public String getHybridLogData() {
        return this.productModel == null ? "" : this.productModel.mHybridLogData;
    }

    /**
     * Writes totalPrice as a flat number rather than the nested totalPrice.priceValue object that
     * updateFromJson reads, so this output is not read back by that method. Info is not written
     * separately because it is already folded into labelStr.
     */
    public JSONObject buildPriceJson() {
        JSONObject jObject = new JSONObject();
        if (this.productModel != null) {
            try {
                // One try block covers all the puts, so a failure part way through returns an
                // object holding only the keys written before it.
                jObject.put("totalPrice", this.productModel.mTotalPrice.priceValue);
                JSONArray jsonArray = new JSONArray();
                Iterator it = this.productModel.mPriceDetail.iterator();
                while (it.hasNext()) {
                    FlightOrderPriceDetailModel detailModel = (FlightOrderPriceDetailModel) it.next();
                    JSONObject detailObj = new JSONObject();
                    detailObj.put("name", detailModel.labelStr);
                    detailObj.put("price", detailModel.valueStr);
                    detailObj.put("count", detailModel.countStr);
                    jsonArray.put(detailObj);
                }
                jObject.put("priceDetail", jsonArray);
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
        }
        return jObject;
    }

    /**
     * Reduces each product to the four request fields: packageTypeId, packageName,
     * packageSwitchType and extendParams. Missing fields are simply left out.
     */
    public JSONArray buildPackageJsonArray() {
        JSONArray mProductList = new JSONArray();
        if (this.productModel != null) {
            JSONArray packageArray = this.productModel.mProductList.getJSONArray();
            if (packageArray != null) {
                int length = FlightJsonParser.getJArrayLength(packageArray);
                for (int i = 0; i < length; i++) {
                    JSONObject packageModel = FlightJsonParser.getFromJArray(packageArray, i);
                    // Even a product with none of the four fields adds an empty object, so the
                    // output length matches the count of non-null products.
                    if (packageModel != null) {
                        JSONObject packageJSON = new JSONObject();
                        Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(packageModel, "packageTypeId", Integer.class);
                        if (packageTypeId != null) {
                            try {
                                packageJSON.put("packageTypeId", packageTypeId.intValue());
                            } catch (JSONException e) {
                                FlightExceptionLogUtil.logException(getClass().getName(), e);
                            }
                        }
                        String packageName = (String) FlightJsonParser.getFromJSON(packageModel, "packageName", String.class);
                        if (packageName != null) {
                            try {
                                packageJSON.put("packageName", packageName);
                            } catch (JSONException e2) {
                                FlightExceptionLogUtil.logException(getClass().getName(), e2);
                            }
                        }
                        Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(packageModel, "isSelected", Boolean.class);
                        // The boolean is turned into text: true becomes "Y" and false becomes "N".
                        if (isSelected != null) {
                            String str = "packageSwitchType";
                            String str2 = isSelected.booleanValue() ? "Y" : "N";
                            try {
                                packageJSON.put(str, str2);
                            } catch (JSONException e3) {
                                FlightExceptionLogUtil.logException(getClass().getName(), e3);
                            }
                        }
                        String extendParams = (String) FlightJsonParser.getFromJSON(packageModel, "extendParams", String.class);
                        if (extendParams != null) {
                            try {
                                packageJSON.put("extendParams", extendParams);
                            } catch (JSONException e4) {
                                FlightExceptionLogUtil.logException(getClass().getName(), e4);
                            }
                        }
                        // Each field has its own try block, so one failed put drops only that
                        // field and not the whole package.
                        try {
                            mProductList.put(packageJSON);
                        } catch (Exception e5) {
                            FlightExceptionLogUtil.logException(getClass().getName(), e5);
                        }
                    }
                }
            }
        }
        return mProductList;
    }

    // Looks at the first product of package type 6: [0] whether flag bit 0x10 is set, [1] whether it is selected.
    public boolean[] getPackageFlags() {
        // Both flags default to false and stay false when there is no model, no product list or no
        // type-6 product.
        boolean[] booleans = new boolean[2];
        if (!(this.productModel == null || this.productModel.mProductList == null)) {
            JSONArray jsonArray = this.productModel.mProductList.getJSONArray();
            int length = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < length; i++) {
                JSONObject responseJson = FlightJsonParser.getFromJArray(jsonArray, i);
                Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(responseJson, "packageTypeId", Integer.class);
                // Only the type-6 product is examined; the loop stops at the first one even if
                // later products also have type 6.
                if (packageTypeId != null && packageTypeId.intValue() == 6) {
                    Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(responseJson, "isSelected", Boolean.class);
                    Long packageFlagMap = (Long) FlightJsonParser.getFromJSON(responseJson, "packageFlagMap", Long.class);
                    if (packageFlagMap != null) {
                        boolean z = true;
                        // Masks bit 4 (value 16). For example, packageFlagMap 48 gives 48 & 16 =
                        // 16, so the flag is true; 32 gives 0, so it is false.
                        if ((packageFlagMap.longValue() & 16) != 16) {
                            z = false;
                        }
                        booleans[0] = z;
                    }
                    if (isSelected != null && isSelected.booleanValue()) {
                        booleans[1] = true;
                    }
                    // The loop stops here whether or not the flag map or selection value was
                    // present on this product.
                    break;
                }
            }
        }
        return booleans;
    }
}
