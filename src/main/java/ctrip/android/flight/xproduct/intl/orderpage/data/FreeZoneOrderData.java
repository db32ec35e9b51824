/*
 * Turns flight order-service models into JSON arrays stored on a single
 * FlightIntlFreeXProductModel, and reads an order JSON response back into price, price-detail and
 * product-list state on the same model. fillOrderData writes the request-side lists,
 * parseOrderJson fills the result-side fields, and the getters, sums and hasSelected checks read
 * whatever those two methods last stored. Every method first checks that the product model is
 * non-null, so an instance built without one turns writes into no-ops and reads into empty
 * defaults. reset clears only the result-side fields, leaving the request-side lists and the
 * message token in place.
 */
package ctrip.android.flight.xproduct.intl.orderpage.data;

import com.ctrip.ubt.mobile.util.StringUtil;

import ctrip.android.flight.business.global.model.FlightCarShipInformationModel;
import ctrip.android.flight.business.global.model.FlightFreeZoneInformationModel;
import ctrip.android.flight.business.global.model.FlightIntlTagAreasetInformationModel;
import ctrip.android.flight.business.global.model.FlightNoteExtendCategoryInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageInformationModel;
import ctrip.android.flight.business.global.model.FlightSegmentInformationModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.order.intl.model.FlightIntlXMidServiceProtoModel;
import ctrip.android.flight.order.intl.model.FlightIntlXOrderServiceProtoModel;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeZoneOrderData {
    /**
     * The shared target of every write and the source of every read; it may be null until the
     * constructor or setProductModel supplies it.
     */
    private FlightIntlFreeXProductModel productModel;

    public FreeZoneOrderData() {
    }

    public FreeZoneOrderData(FlightIntlFreeXProductModel productModel) {
        this.productModel = productModel;
    }

    public void setProductModel(FlightIntlFreeXProductModel productModel) {
        this.productModel = productModel;
    }

    /**
     * 填充订单页面数据
     */
    public void fillOrderData(FlightIntlXMidServiceProtoModel model,
                              FlightIntlXOrderServiceProtoModel orderServiceProtoModel,
                              ArrayList<FlightPolicyPackageInformationModel> policyPackageInformationList,
                              String messageToken) {
        // Each step replaces its own list wholesale with a freshly built array, so calling this
        // again discards the previous lists rather than merging into them.
        setMessageToken(messageToken);
        fillPackageList(policyPackageInformationList);
        fillSegmentList(orderServiceProtoModel);
        fillNoteList(orderServiceProtoModel);
        fillAreaSettingList(model);
        fillFreeZoneList(orderServiceProtoModel);
    }

    // 特殊证件信息单独set进来
    public void setSpecPassInfo(FlightCarShipInformationModel info) {
        // Without a product model the carship info is never converted to JSON.
        if(productModel != null){
            JSONObject carshipJson = FlightJsonParser.jsonifyServiceModel(info);
            productModel.mSpecPassObject.setJSONObject(carshipJson);
        }
    }

    /**
     * Clears only what parseOrderJson writes, the product and spec-pass lists, price, price
     * details and log data. The package, segment, note, area-setting and free-zone lists, the
     * spec-pass object and the message token keep their values.
     */
    public void reset(){
        if(productModel != null){
            productModel.mProductList.setJSONArray(new JSONArray());
            productModel.mSpecPassProductList.setJSONArray(new JSONArray());
            productModel.mPrice = new PriceType();
            productModel.mPriceDetail = new ArrayList<>();
            // A fresh PriceType replaces the old one here, while parseOrderJson zeroes the
            // existing instance in place.
            productModel.mFreeZoneLogData = "";
        }
    }

    /**
     * Unlike the other fill methods, null entries are skipped and put(jObject) appends. For an
     * input of [A, null, B], the result has two elements at indices 0 and 1.
     */
    private void fillPackageList(ArrayList<FlightPolicyPackageInformationModel> policyPackageInformationList) {
        if(productModel != null){
            JSONArray jArray = new JSONArray();
            if (policyPackageInformationList != null) {
                int size = policyPackageInformationList.size();
                for (int i = 0; i < size; i++) {
                    FlightPolicyPackageInformationModel model = policyPackageInformationList.get(i);
                    if (model != null) {
                        JSONObject jObject = FlightJsonParser.jsonifyServiceModel(model);
                        try {
                            jArray.put(jObject);
                        } catch (Exception e) {
                            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
                        }
                    }
                }
            }
            productModel.mPackageList.setJSONArray(jArray);
            // The serialized package array is sent to the action trace log on each fill, including
            // the empty array produced when the input list is null.
            CtripActionLogUtil.logTrace("dev_xn_free_zone_packageList", jArray.toString());
        }
    }

    private void fillSegmentList(FlightIntlXOrderServiceProtoModel orderServiceProtoModel) {
        if(productModel != null){
            JSONArray jArray = new JSONArray();
            // A null order model still replaces the segment list with an empty array, clearing
            // earlier segments. The same holds for the note, area-setting and free-zone fills
            // below.
            if (orderServiceProtoModel != null) {
                int size = orderServiceProtoModel.segmentList.size();
                for (int i = 0; i < size; i++) {
                    JSONObject jObject = FlightJsonParser.jsonifyServiceModel((FlightSegmentInformationModel) orderServiceProtoModel.segmentList.get(i));
                    try {
                        // put(i, ...) writes at the source index, so positions in the JSON array
                        // match positions in segmentList.
                        jArray.put(i, jObject);
                    } catch (JSONException e) {
                        FlightExceptionLogUtil.logException(this.getClass().getName(), e);
                    }
                }
            }
            // Written unconditionally, so the empty array from a null order model overwrites any
            // earlier segment list.
            productModel.mSegmentList.setJSONArray(jArray);
        }
    }

    private void fillNoteList(FlightIntlXOrderServiceProtoModel orderServiceProtoModel) {
        if(productModel != null){
            JSONArray jArray = new JSONArray();
            if (orderServiceProtoModel != null) {
                int size = orderServiceProtoModel.noteList.size();
                for (int i = 0; i < size; i++) {
                    JSONObject jObject = FlightJsonParser.jsonifyServiceModel((FlightNoteExtendCategoryInformationModel) orderServiceProtoModel.noteList.get(i));
                    try {
                        jArray.put(i, jObject);
                    } catch (JSONException e) {
                        FlightExceptionLogUtil.logException(this.getClass().getName(), e);
                    }
                }
            }
            productModel.mNoteList.setJSONArray(jArray);
        }
    }

    private void fillAreaSettingList(FlightIntlXMidServiceProtoModel model) {
        if(productModel != null){
            JSONArray jArray = new JSONArray();
            if (model != null) {
                int size = model.areaSettingList.size();
                for (int i = 0; i < size; i++) {
                    JSONObject jObject = FlightJsonParser.jsonifyServiceModel((FlightIntlTagAreasetInformationModel) model.areaSettingList.get(i));
                    try {
                        jArray.put(i, jObject);
                    } catch (JSONException e) {
                        FlightExceptionLogUtil.logException(this.getClass().getName(), e);
                    }
                }
            }
            productModel.mAreaSettingList.setJSONArray(jArray);
        }
    }

    private void fillFreeZoneList(FlightIntlXOrderServiceProtoModel orderServiceProtoModel) {
        if(productModel != null){
            JSONArray jArray = new JSONArray();
            if (orderServiceProtoModel != null) {
                int size = orderServiceProtoModel.freeList.size();
                for (int i = 0; i < size; i++) {
                    JSONObject jObject = FlightJsonParser.jsonifyServiceModel((FlightFreeZoneInformationModel) orderServiceProtoModel.freeList.get(i));
                    try {
                        jArray.put(i, jObject);
                    } catch (JSONException e) {
                        FlightExceptionLogUtil.logException(this.getClass().getName(), e);
                    }
                }
            }
            productModel.mFreeZoneList.setJSONArray(jArray);
            // Like the package list, the free-zone array is traced after every fill.
            CtripActionLogUtil.logTrace("dev_xn_free_zone_freeZoneList", jArray.toString());
        }
    }

    public void setMessageToken(String mMessageToken) {
        if(productModel != null){
            // Ignored when no product model is set, so getMessageToken then returns an empty
            // string.
            productModel.mMessageToken = mMessageToken;
        }
    }

    public String getMessageToken() {
        return productModel == null ? "" : productModel.mMessageToken;
    }

    public JSONArray getPackageList() {
        // Each fallback below is a new empty instance, so anything a caller adds to it is not
        // stored anywhere.
        return productModel == null ? new JSONArray() : productModel.mPackageList.getJSONArray();
    }

    public JSONArray getSegmentList() {
        return productModel == null ? new JSONArray() :  productModel.mSegmentList.getJSONArray();
    }

    public JSONArray getNoteList() {
        return productModel == null ? new JSONArray() : productModel.mNoteList.getJSONArray();
    }

    public JSONArray getFreeZoneList() {
        return productModel == null ? new JSONArray() : productModel.mFreeZoneList.getJSONArray();
    }

    public JSONArray getAreaSettingList() {
        return productModel == null ? new JSONArray() : productModel.mAreaSettingList.getJSONArray();
    }

    public JSONObject getSpecPassObject() {
        return productModel == null ? new JSONObject() : productModel.mSpecPassObject.getJSONObject();
    }

    /**
     * Fields are cleared before parsing so a response missing a key leaves that field empty or
     * zero rather than holding the previous order's value.
     */
    public void parseOrderJson(JSONObject orderJson) {
        if(productModel != null){
            // 初始化
            productModel.mPrice.priceValue = 0;
            productModel.mPriceDetail.clear();
            productModel.mProductList.setJSONArray(new JSONArray());

            // 价格
            JSONObject totalPrice = FlightJsonParser.getFromJSON(orderJson, "totalPrice", JSONObject.class);
            Long value = FlightJsonParser.getFromJSON(totalPrice, "priceValue", Long.class);
            if (value != null) {
                productModel.mPrice = new PriceType(value);
            }

            // 价格详情
            JSONArray priceDetail = FlightJsonParser.getFromJSON(orderJson, "priceDetail", JSONArray.class);
            if (priceDetail != null) {
                int priceSize = FlightJsonParser.getJArrayLength(priceDetail);
                for (int i = 0; i < priceSize; i++) {
                    try {
                        // A detail entry that is not a JSONObject throws on the cast; it is logged
                        // and skipped, and later entries are still parsed.
                        FlightOrderPriceDetailModel model = parsePriceDetail((JSONObject) priceDetail.get(i));
                        if (model != null) {
                            productModel.mPriceDetail.add(model);
                        }
                    } catch (Exception e) {
                        FlightExceptionLogUtil.logException(this.getClass().getName(), e);
                    }
                }
            }

            // 商品列表
            JSONArray productList = FlightJsonParser.getFromJSON(orderJson, "productList", JSONArray.class);
            // Stored as returned by the lookup, even when the key is absent from the response.
            productModel.mProductList.setJSONArray(productList);

            // 特殊证件
            JSONArray specPassList = FlightJsonParser.getFromJSON(orderJson, "specPassList", JSONArray.class);
            productModel.mSpecPassProductList.setJSONArray(specPassList);

            // With a null orderJson the previous log data is kept, since only the fields above
            // were cleared.
            if (orderJson != null) {
                productModel.mFreeZoneLogData = orderJson.toString();
            }
        }
    }

    /**
     * Builds a type-2 detail row from string fields. For name "Meal" and info "2 pax" the label is
     * "Meal(2 pax)"; with empty or missing info it is just "Meal". With no name, the label keeps
     * the model's default.
     */
    private FlightOrderPriceDetailModel parsePriceDetail(JSONObject jObject) {
        String name = FlightJsonParser.getFromJSON(jObject, "name", String.class);
        String price = FlightJsonParser.getFromJSON(jObject, "price", String.class);
        String count = FlightJsonParser.getFromJSON(jObject, "count", String.class);
        String info = FlightJsonParser.getFromJSON(jObject, "info", String.class);

        FlightOrderPriceDetailModel model = new FlightOrderPriceDetailModel();
        model.type =2;
        if (name != null) {
            if(!StringUtil.emptyOrNull(info)) {
                model.labelStr = name + "(" + info + ")";
            }else{
                model.labelStr = name;
            }
        }
        // Missing price or count leaves those fields at the model's defaults instead of setting
        // null.
        if (price != null) {
            model.valueStr = price;
        }
        if (count != null) {
            model.countStr = count;
        }
        return model;
    }

    public long getPriceValue() {
        return productModel == null ? 0 : productModel.mPrice.priceValue;
    }

    /**
     * Adds totalPrice.priceValue of each product that is selected and whose packageTypeId needs an
     * invoice per FlightCommonBizUtil. Example: selected products priced 100 and 250, both invoice
     * types, plus an unselected one priced 80, give 350.
     */
    public long sumInvoicePrice(ArrayList<String> needInvoicePackageTypeList) {
        int sum = 0;
        if(productModel != null){
            JSONArray productList = productModel.mProductList.getJSONArray();
            if (productList != null) {
                int size = FlightJsonParser.getJArrayLength(productList);
                for (int i = 0; i < size; i++) {
                    JSONObject object = FlightJsonParser.getFromJArray(productList, i);
                    Integer packageTypeId = FlightJsonParser.getFromJSON(object, "packageTypeId", Integer.class);
                    Boolean isSelected = FlightJsonParser.getFromJSON(object, "isSelected", Boolean.class);

                    // Products missing either packageTypeId or isSelected are left out of the sum.
                    if (packageTypeId != null && isSelected != null) {
                        if (isSelected == true &&
                                FlightCommonBizUtil.ispackageTypeNeedInvoice(packageTypeId, needInvoicePackageTypeList)) {
                            JSONObject totalPrice = FlightJsonParser.getFromJSON(object, "totalPrice", JSONObject.class);
                            if (totalPrice != null) {
                                Long value = FlightJsonParser.getFromJSON(totalPrice, "priceValue", Long.class);
                                if (value != null) {
                                    sum = (int) (value + sum);
                                }
                            }

                        }
                    }
                }
            }
        }
        return sum;
    }

    public void copyPriceDetails(ArrayList<FlightOrderPriceDetailModel> output){
        // Appends the same detail model references to output, not copies; nothing is added when
        // the detail list is empty or output is null.
        if(productModel != null && productModel.mPriceDetail.size() > 0 && output!= null){
            output.addAll(productModel.mPriceDetail);
        }
    }

    /**
     * Adds one sub-detail per parsed price row; detailInfo must already carry a non-null
     * subDetailInfoList, otherwise nothing is appended.
     */
    public void appendPriceDetails(PayOrderAdditionalDetailInfoModel detailInfo){
        if(productModel != null && detailInfo != null && detailInfo.subDetailInfoList != null){
            for (FlightOrderPriceDetailModel model: productModel.mPriceDetail) {
                PayOrderAdditionalDetailInfoModel tmp = new PayOrderAdditionalDetailInfoModel();
                tmp.name = model.labelStr;
                // Value and count are joined with no separator, so "¥50" and "x2" become "¥50x2".
                tmp.value = model.valueStr + model.countStr;
                detailInfo.subDetailInfoList.add(tmp);
            }
        }
    }

    /**
     * Returns the raw text of the last order JSON passed to parseOrderJson, or an empty string
     * after reset.
     */
    public String getFreeZoneLogData() {
        return productModel == null ? "" : productModel.mFreeZoneLogData;
    }

    /**
     * True as soon as any product with packageTypeId 998 has isSelected true; a product missing
     * either field does not count.
     */
    public boolean hasSelected998Package() {
        if (productModel != null && productModel.mProductList != null) {
            JSONArray productList = productModel.mProductList.getJSONArray();
            int size = FlightJsonParser.getJArrayLength(productList);
            for (int i = 0; i < size; i++) {
                JSONObject object = FlightJsonParser.getFromJArray(productList, i);
                Integer packageTypeId = FlightJsonParser.getFromJSON(object, "packageTypeId", Integer.class);
                if (packageTypeId != null && packageTypeId.intValue() == 998) {
                    Boolean isSelected = FlightJsonParser.getFromJSON(object, "isSelected", Boolean.class);
                    if (isSelected != null && isSelected == true) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasSelected998Package, but matching packageTypeId 21.
     */
    public boolean hasSelected21Package() {
        if (productModel != null && productModel.mProductList != null) {
            JSONArray productList = productModel.mProductList.getJSONArray();
            int size = FlightJsonParser.getJArrayLength(productList);
            for (int i = 0; i < size; i++) {
                JSONObject object = FlightJsonParser.getFromJArray(productList, i);
                Integer packageTypeId = FlightJsonParser.getFromJSON(object, "packageTypeId", Integer.class);
                if (packageTypeId != null && packageTypeId.intValue() == 21) {
                    Boolean isSelected = FlightJsonParser.getFromJSON(object, "isSelected", Boolean.class);
                    if (isSelected != null && isSelected == true) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Searches each spec-pass product's packageSaleInfo array and returns true at the first entry
     * whose isSelected is true, whatever its package type. Products with no packageSaleInfo are
     * skipped.
     */
    public boolean hasSelectedSpecPass() {
        if (productModel != null && productModel.mSpecPassProductList != null) {
            JSONArray specPassList = productModel.mSpecPassProductList.getJSONArray();
            int specPassSize = FlightJsonParser.getJArrayLength(specPassList);
            for (int i = 0; i < specPassSize; i++) {
                JSONObject object = FlightJsonParser.getFromJArray(specPassList, i);
                JSONArray packageSaleInfo = FlightJsonParser.getFromJSON(object, "packageSaleInfo", JSONArray.class);
                if (packageSaleInfo != null) {
                    int size = FlightJsonParser.getJArrayLength(packageSaleInfo);
                    for (int j = 0; j < size; j++) {
                        JSONObject pObject = FlightJsonParser.getFromJArray(packageSaleInfo, j);
                        // Entries that are not objects are skipped so the scan continues to the
                        // next sale info.
                        if (pObject != null) {
                            Boolean isSelected = FlightJsonParser.getFromJSON(pObject, "isSelected", Boolean.class);
                            if (isSelected != null && isSelected == true) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
