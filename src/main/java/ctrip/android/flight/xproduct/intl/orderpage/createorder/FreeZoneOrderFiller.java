/*
 * Serializes flight order request models into JSON arrays on a free-zone add-on product model,
 * then reads the priced order response back into the same model. fillOrderData is the write entry
 * point: it stores the message token and rebuilds the package, segment, note, area-setting and
 * free-zone arrays. parseFromJson loads the total price, price detail rows, product list and
 * spec-pass list from the response. The invoice-sum and selection checks then scan those stored
 * lists. All state lives in one product model supplied by the constructor or setProduct, and when
 * it is null each method returns early or returns an empty or zero value.
 */
package ctrip.android.flight.xproduct.intl.orderpage.createorder;

import com.ctrip.ubt.mobile.util.StringUtil;

import ctrip.android.flight.business.global.model.FlightCarShipInformationModel;
import ctrip.android.flight.business.global.model.FlightFreeZoneInformationModel;
import ctrip.android.flight.business.global.model.FlightIntlTagAreasetInformationModel;
import ctrip.android.flight.business.global.model.FlightNoteExtendCategoryInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageInformationModel;
import ctrip.android.flight.business.global.model.FlightSegmentInformationModel;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.intl.model.FlightIntlXMidServiceProtoModel;
import ctrip.android.flight.order.intl.model.FlightIntlXOrderServiceProtoModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeZoneOrderFiller {
    /**
     * Target of every read and write in this class; nothing is kept locally, so two fillers
     * sharing one model see each other's changes.
     */
    private FlightIntlFreeXProductModel product;

    public FreeZoneOrderFiller() {
    }

    public FreeZoneOrderFiller(FlightIntlFreeXProductModel product) {
        this.product = product;
    }

    /**
     * Replacing the model redirects all later fills and queries; data already written to the old
     * model stays there.
     */
    public void setProduct(FlightIntlFreeXProductModel product) {
        this.product = product;
    }

    /**
     * Steps run in a fixed order: token, package list, then the segment, note, area-setting and
     * free-zone lists from the two proto models. Each step builds a new array and replaces the
     * stored one, so calling this twice does not accumulate entries. A null argument leaves an
     * empty array in that slot.
     */
    public void fillOrderData(FlightIntlXMidServiceProtoModel midServiceProtoModel, FlightIntlXOrderServiceProtoModel 
            orderProtoServiceParams, ArrayList<FlightPolicyPackageInformationModel> packageList, String messageToken) {
        setMessageToken(messageToken);
        fillPackageList(packageList);
        fillSegmentList(orderProtoServiceParams);
        fillNoteList(orderProtoServiceParams);
        fillAreaSettingList(midServiceProtoModel);
        fillFreeZoneList(orderProtoServiceParams);
    }

    /**
     * Overwrites the spec-pass object with the JSON form of the given model; it is not merged with
     * any earlier value.
     */
    public void setSpecPassInfo(FlightCarShipInformationModel carShipInformationModel) {
        if (product == null) {
            return;
        }
        JSONObject jsonSpecPass = FlightJsonParser.jsonifyServiceModel(carShipInformationModel);
        product.mSpecPassObject.setJSONObject(jsonSpecPass);
    }

    /**
     * Resets only the response-side data that parseFromJson fills, plus the log text. The request
     * lists written by fillOrderData and the message token are left as they are.
     */
    public void clearData() {
        if (product == null) {
            return;
        }
        product.mProductList.setJSONArray(new JSONArray());
        product.mSpecPassProductList.setJSONArray(new JSONArray());
        product.mPrice = new PriceType();
        product.mPriceDetail = new ArrayList<>();
        product.mFreeZoneLogData = "";
    }

    /**
     * Null entries in the list are skipped, so the JSON array can be shorter than the input list:
     * three packages with one null give two objects.
     */
    private void fillPackageList(ArrayList<FlightPolicyPackageInformationModel> packageList) {
        if (this.product == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        if (packageList != null) {
            int count = packageList.size();
            for (int i = 0; i < count; ++i) {
                FlightPolicyPackageInformationModel packageInfo = packageList.get(i);
                if (null == packageInfo) {
                    continue;
                }
                JSONObject jsonObject = FlightJsonParser.jsonifyServiceModel(packageInfo);
                try {
                    // Entries are appended rather than placed by loop index, so skipped nulls
                    // leave no gaps.
                    jsonArray.put(jsonObject);
                } catch (Exception e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
        }
        this.product.mPackageList.setJSONArray(jsonArray);
        // Writes the serialized list to the action trace log so the request payload can be
        // inspected later.
        CtripActionLogUtil.logTrace("dev_xn_free_zone_packageList", jsonArray.toString());
    }

    /**
     * Copies segments one-to-one by index; unlike the package list, elements are not null-checked
     * before serialization.
     */
    private void fillSegmentList(FlightIntlXOrderServiceProtoModel protoModel) {
        if (product == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        if (protoModel != null) {
            int count = protoModel.segmentList.size();
            for (int i = 0; i < count; ++i) {
                JSONObject jsonObject = FlightJsonParser.jsonifyServiceModel((FlightSegmentInformationModel) protoModel.segmentList.get(i));
                try {
                    // put(i, ...) stores each object at the same position it had in segmentList,
                    // so the order is preserved.
                    jsonArray.put(i, jsonObject);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
        }
        product.mSegmentList.setJSONArray(jsonArray);
    }

    /**
     * Same index-preserving copy as the segment list, applied to the order model's note list.
     */
    private void fillNoteList(FlightIntlXOrderServiceProtoModel protoModel) {
        if (product == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        if (protoModel != null) {
            int count = protoModel.noteList.size();
            for (int i = 0; i < count; ++i) {
                JSONObject jsonObject = FlightJsonParser.jsonifyServiceModel((FlightNoteExtendCategoryInformationModel) protoModel.noteList.get(i));
                try {
                    jsonArray.put(i, jsonObject);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
        }
        product.mNoteList.setJSONArray(jsonArray);
    }

    /**
     * Reads from the mid-service model rather than the order model, which is why fillOrderData
     * passes it separately.
     */
    private void fillAreaSettingList(FlightIntlXMidServiceProtoModel protoModel) {
        if (product == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        if (protoModel != null) {
            int count = protoModel.areaSettingList.size();
            for (int i = 0; i < count; ++i) {
                JSONObject jsonObject = FlightJsonParser.jsonifyServiceModel((FlightIntlTagAreasetInformationModel) protoModel.areaSettingList.get(i));
                try {
                    jsonArray.put(i, jsonObject);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
        }
        product.mAreaSettingList.setJSONArray(jsonArray);
    }

    /**
     * Same index-preserving copy, applied to freeList; the result is also traced like the package
     * list.
     */
    private void fillFreeZoneList(FlightIntlXOrderServiceProtoModel protoModel) {
        if (product == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        if (protoModel != null) {
            int count = protoModel.freeList.size();
            for (int i = 0; i < count; ++i) {
                JSONObject jsonObject = FlightJsonParser.jsonifyServiceModel((FlightFreeZoneInformationModel) protoModel.freeList.get(i));
                try {
                    jsonArray.put(i, jsonObject);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
        }
        product.mFreeZoneList.setJSONArray(jsonArray);
        CtripActionLogUtil.logTrace("dev_xn_free_zone_freeZoneList", jsonArray.toString());
    }

    public void setMessageToken(String messageToken) {
        if (product == null) {
            return;
        }
        product.mMessageToken = messageToken;
    }

    /**
     * Falls back to an empty string only when there is no product; a stored null token is returned
     * as is.
     */
    public String getMessageToken() {
        if (product == null) {
            return "";
        }
        return product.mMessageToken;
    }

    /**
     * The getters below return a fresh empty container when the product is missing, so callers can
     * iterate without a product check.
     */
    public JSONArray getPackageList() {
        if (product == null) {
            return new JSONArray();
        }
        return product.mPackageList.getJSONArray();
    }

    public JSONArray getSegmentList() {
        if (product == null) {
            return new JSONArray();
        }
        return product.mSegmentList.getJSONArray();
    }

    public JSONArray getNoteList() {
        if (product == null) {
            return new JSONArray();
        }
        return product.mNoteList.getJSONArray();
    }

    public JSONArray getFreeZoneList() {
        if (product == null) {
            return new JSONArray();
        }
        return product.mFreeZoneList.getJSONArray();
    }

    public JSONArray getAreaSettingList() {
        if (product == null) {
            return new JSONArray();
        }
        return product.mAreaSettingList.getJSONArray();
    }

    public JSONObject getSpecPassObject() {
        if (product == null) {
            return new JSONObject();
        }
        return product.mSpecPassObject.getJSONObject();
    }

    /**
     * Resets the price value, the detail rows and the product list before reading, so a response
     * without these keys leaves zero or empty values rather than stale ones. mPrice and
     * mPriceDetail must already be non-null, for example after clearData.
     */
    public void parseFromJson(JSONObject orderData) {
        if (product == null) {
            return;
        }
        // Only the value is zeroed here; the PriceType object is replaced below only when the
        // response carries a priceValue.
        product.mPrice.priceValue = 0;
        product.mPriceDetail.clear();
        product.mProductList.setJSONArray(new JSONArray());
        // If totalPrice is absent, the null object is passed to the next lookup, and the price
        // stays at the zero set above.
        JSONObject totalPrice = (JSONObject)FlightJsonParser.getFromJSON(orderData, "totalPrice", JSONObject.class);
        Long priceValue = (Long)FlightJsonParser.getFromJSON(totalPrice, "priceValue", Long.class);
        if (priceValue != null) {
            product.mPrice = new PriceType(priceValue);
        }
        JSONArray priceDetail = (JSONArray)FlightJsonParser.getFromJSON(orderData, "priceDetail", JSONArray.class);
        if (priceDetail != null) {
            int count = FlightJsonParser.getJArrayLength(priceDetail);
            for (int i = 0; i < count; ++i) {
                try {
                    // A detail element that is not a JSONObject throws on the cast and is logged
                    // by the catch below; the loop then continues with the next row.
                    FlightOrderPriceDetailModel priceDetailModel = buildPriceDetail((JSONObject) priceDetail.get(i));
                    if (priceDetailModel != null) {
                        product.mPriceDetail.add(priceDetailModel);
                    }
                } catch (Exception e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
        }
        // Both lists are replaced with whatever the response holds under productList and
        // specPassList; no earlier entries are merged in.
        product.mProductList.setJSONArray((JSONArray)FlightJsonParser.getFromJSON(orderData, "productList", JSONArray.class));
        product.mSpecPassProductList.setJSONArray((JSONArray)FlightJsonParser.getFromJSON(orderData, "specPassList", JSONArray.class));
        // The whole response is kept as text for logging; with a null orderData the previous log
        // text is kept.
        if (orderData != null) {
            product.mFreeZoneLogData = orderData.toString();
        }
    }

    /**
     * Maps one response row (name, price, count, info) onto a display model. Missing keys leave
     * the model's default value for that field. A non-empty info is added in brackets: name
     * "Baggage" with info "20kg" gives the label "Baggage(20kg)".
     */
    private FlightOrderPriceDetailModel buildPriceDetail(JSONObject detail) {
        String label = (String)FlightJsonParser.getFromJSON(detail, "name", String.class);
        String value = (String)FlightJsonParser.getFromJSON(detail, "price", String.class);
        String countValue = (String)FlightJsonParser.getFromJSON(detail, "count", String.class);
        String info = (String)FlightJsonParser.getFromJSON(detail, "info", String.class);
        FlightOrderPriceDetailModel priceModel = new FlightOrderPriceDetailModel();
        priceModel.type = 2;
        if (label != null) {
            if (StringUtil.emptyOrNull(info)) {
                priceModel.labelStr = label;
            } else {
                priceModel.labelStr = label + "(" + info + ")";
            }
        }
        if (value != null) {
            priceModel.valueStr = value;
        }
        if (countValue != null) {
            priceModel.countStr = countValue;
        }
        return priceModel;
    }

    /**
     * Reads the price that parseFromJson stored; it stays zero until a response with
     * totalPrice.priceValue has been parsed.
     */
    public long getPriceValue() {
        if (product == null) {
            return 0;
        }
        return product.mPrice.priceValue;
    }

    /**
     * Adds totalPrice.priceValue of every selected product whose packageTypeId the invoice rule in
     * FlightCommonBizUtil accepts. For example, selected invoice packages priced 30 and 45 return 75,
     * and unselected ones are ignored.
     */
    public long sumInvoicePrice(ArrayList<String> invoicePackageTypeId) {
        long totalPrice = 0;
        if (product == null||product.mProductList.getJSONArray() == null) {
            return 0;
        }
        JSONArray productList = product.mProductList.getJSONArray();
        int count = FlightJsonParser.getJArrayLength(productList);
        for (int i = 0; i < count; ++i) {
            JSONObject object = FlightJsonParser.getFromJArray(productList, i);
            Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(object, "packageTypeId", Integer.class);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(object, "isSelected", Boolean.class);
            // An entry must carry both packageTypeId and isSelected set to true; a missing key
            // counts as not selected.
            if (packageTypeId == null || isSelected == null || !isSelected) {
                continue;
            }
            if (!FlightCommonBizUtil.ispackageTypeNeedInvoice(packageTypeId, invoicePackageTypeId)) {
                continue;
            }
            // The entry variable is reused here to hold the nested totalPrice object, and entries
            // without it add nothing.
            object = (JSONObject) FlightJsonParser.getFromJSON(object, "totalPrice", JSONObject.class);
            if (object != null) {
                Long packagePrice = (Long) FlightJsonParser.getFromJSON(object, "priceValue", Long.class);
                if (packagePrice != null) {
                    // the running sum is kept as a long
                    totalPrice = packagePrice + totalPrice;
                }
            }
        }
        return totalPrice;
    }

    /**
     * Appends the parsed detail rows to the caller's list; nothing happens when there are no rows,
     * so the caller's list is left unchanged.
     */
    public void collectPriceDetails(ArrayList<FlightOrderPriceDetailModel> priceDetailList) {
        if (product == null||product.mPriceDetail.size() <= 0 || priceDetailList == null) {
            return;
        }
        priceDetailList.addAll(product.mPriceDetail);
    }

    /**
     * Converts each parsed detail row into a payment sub-detail appended to the caller's list.
     * Rows are added in parse order, and earlier entries in subDetailInfoList are kept.
     */
    public void appendPriceDetails(PayOrderAdditionalDetailInfoModel priceInfo) {
        if (product == null||priceInfo == null || priceInfo.subDetailInfoList == null) {
            return;
        }
        for (FlightOrderPriceDetailModel priceDetailModel : product.mPriceDetail) {
            PayOrderAdditionalDetailInfoModel payOrderAdditionalDetailInfoModel = new PayOrderAdditionalDetailInfoModel();
            payOrderAdditionalDetailInfoModel.name = priceDetailModel.labelStr;
            // The value text is the price string followed directly by the count string, with no
            // separator: "50" and "x2" give "50x2".
            payOrderAdditionalDetailInfoModel.value = priceDetailModel.valueStr + priceDetailModel.countStr;
            priceInfo.subDetailInfoList.add(payOrderAdditionalDetailInfoModel);
        }
    }

    /**
     * Holds the full text of the last non-null response given to parseFromJson, or an empty string
     * after clearData.
     */
    public String getFreeZoneLogData() {
        if (product == null) {
            return "";
        }
        return product.mFreeZoneLogData;
    }

    /**
     * Returns true at the first product entry whose packageTypeId equals 998 and whose isSelected
     * is true. Entries that lack either key are skipped.
     */
    public boolean hasSelected998Package() {
        if (product == null||product.mProductList == null) {
            return false;
        }
        JSONArray productList = product.mProductList.getJSONArray();
        int count = FlightJsonParser.getJArrayLength(productList);
        for (int i = 0; i < count; ++i) {
            JSONObject object = FlightJsonParser.getFromJArray(productList, i);
            Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(object, "packageTypeId", Integer.class);
            if (packageTypeId == null || !packageTypeId.equals(998)) {
                continue;
            }
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(object, "isSelected", Boolean.class);
            if (isSelected == null || !isSelected) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Same scan as the 998 check, but it matches packageTypeId 21.
     */
    public boolean hasSelected21Package() {
        if (product == null||product.mProductList == null) {
            return false;
        }
        JSONArray productList = product.mProductList.getJSONArray();
        int count = FlightJsonParser.getJArrayLength(productList);
        for (int i = 0; i < count; ++i) {
            JSONObject object = FlightJsonParser.getFromJArray(productList, i);
            Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(object, "packageTypeId", Integer.class);
            if (packageTypeId == null || !packageTypeId.equals(21)) {
                continue;
            }
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(object, "isSelected", Boolean.class);
            if (isSelected == null || !isSelected) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Walks each spec-pass entry's packageSaleInfo array and returns true at the first sale item
     * marked selected. Entries without that array, and null sale items, are skipped.
     */
    public boolean hasSpecPassSelected() {
        if (product == null||product.mSpecPassProductList == null) {
            return false;
        }
        JSONArray specPassProductList = product.mSpecPassProductList.getJSONArray();
        int specPassArrayCount = FlightJsonParser.getJArrayLength(specPassProductList);
        for (int i = 0; i < specPassArrayCount; ++i) {
            JSONObject object = FlightJsonParser.getFromJArray(specPassProductList, i);
            JSONArray packageSaleInfo = (JSONArray) FlightJsonParser.getFromJSON(object, "packageSaleInfo", JSONArray.class);
            if (packageSaleInfo == null) {
                continue;
            }
            int packageSaleInfoCount = FlightJsonParser.getJArrayLength(packageSaleInfo);
            for (int j = 0; j < packageSaleInfoCount; ++j) {
                // The outer entry variable is reused for the sale item; this is only possible
                // because the packageSaleInfo array has already been read from it.
                object = FlightJsonParser.getFromJArray(packageSaleInfo, j);
                if (object == null) {
                    continue;
                }
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(object, "isSelected", Boolean.class);
                if (isSelected != null && isSelected) {
                    return true;
                }
            }
        }
        return false;
    }
}
