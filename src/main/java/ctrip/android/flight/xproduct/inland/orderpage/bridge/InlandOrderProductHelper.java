/*
 * Holds a FlightInlandH5XProductModel and moves order-page data into it, then answers questions
 * about which add-on products are selected and what they cost. updateOrderLists turns service
 * model lists into JSON arrays on the model. updateFromJson parses a product-selection JSON into
 * the total price, the price and promotion detail lists, the product list and the insurance flags.
 * Most query methods then scan mProductList entries by packageSubType and isSelected, and the
 * coupon methods keep one entry per subtype in mBindCouponMap. Nearly every method checks
 * productModel for null first and then does nothing or returns an empty or zero result, so a model
 * must be set through the constructor or setProductModel before any of this state is kept.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge;

import android.support.annotation.NonNull;
import android.util.Pair;

import ctrip.android.flight.business.basic.BasicNoteInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandFreeZoneInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandNoteInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandSegmentInforModel;
import ctrip.android.flight.business.inland.model.TagAreasetInformationModel;
import ctrip.android.flight.order.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.order.common.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightProductClauseModel;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.order.inland.model.FlightPackageTypeEnum;
import ctrip.android.flight.order.inland.model.FlightXProductCouponViewModel;
import ctrip.android.flight.order.inland.util.FlightInlandCouponUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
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

/**
 * H5产品模块辅助类
 */
public class InlandOrderProductHelper {

    /**
     * The single shared state of the helper: every update writes into this object and every query
     * reads from it, so swapping it through setProductModel changes what all later calls see.
     */
    private FlightInlandH5XProductModel productModel;

    /**
     * Returns the held model itself, so changes a caller makes to it are seen by this helper's
     * later calls.
     */
    public FlightInlandH5XProductModel getProductModel() {
        return productModel;
    }

    public void setProductModel(FlightInlandH5XProductModel productModel) {
        this.productModel = productModel;
    }

    /**
     * Leaves productModel null, so updates are ignored and queries return empty results until
     * setProductModel is called.
     */
    public InlandOrderProductHelper() {
    }


    /**
     * Binds the helper to an existing model; the model's lists are read and written in place, not
     * copied.
     */
    public InlandOrderProductHelper(FlightInlandH5XProductModel productModel) {
        this.productModel = productModel;
    }

    /**
     * 更新辅助类请求返回数据
     *
     * @param packageList  套餐产品信息
     * @param segmentList  航段信息
     * @param freeZoneList 包含提示
     * @param noteList     须知信息
     * @param areaSettings 区域设置
     */
    public void updateOrderLists(ArrayList<FlightInlandPackageNewInformationModel> packageList, ArrayList<FlightInlandSegmentInforModel> segmentList,
                                 ArrayList<FlightInlandFreeZoneInformationModel> freeZoneList, ArrayList<FlightInlandNoteInformationModel> noteList,
                                 ArrayList<TagAreasetInformationModel> areaSettings, String messageToken,
                                 ArrayList<BasicNoteInformationModel> responseNoteList){

        // Nothing is stored without a model. When a model exists, packageList, segmentList,
        // freeZoneList, noteList and areaSettings must all be non-null because size() is called on
        // each.
        if (null != productModel){

            // Each service model is jsonified and put at its own source index, so the JSON array
            // keeps the order of the input list. For example, three packages become entries 0, 1
            // and 2.
            JSONArray packageJsonArray = new JSONArray();
            int packageSize = packageList.size();
            for (int i=0; i<packageSize; i++){
                JSONObject jsonObject = FlightJsonParser.jsonifyServiceModel(packageList.get(i));
                try {
                    // put(int, Object) declares JSONException, so a failing element is logged and
                    // the loop goes on with the next index instead of dropping the whole list.
                    packageJsonArray.put(i,jsonObject);
                }catch (JSONException e){
                    FlightExceptionLogUtil.logException(getClass().getName(),e);
                }
            }

            // The freshly built array replaces the earlier package array as a whole. A second call
            // therefore overwrites the previous result and does not append to it.
            productModel.mPackageList.setJSONArray(packageJsonArray);

            JSONArray segmentJsonArray = new JSONArray();
            int segmentSize = segmentList.size();
            for (int i = 0; i< segmentSize; i++){
                JSONObject jsonObject = FlightJsonParser.jsonifyServiceModel(segmentList.get(i));
                try {
                    segmentJsonArray.put(i,jsonObject);
                }catch (JSONException e){
                    FlightExceptionLogUtil.logException(getClass().getName(),e);
                }
            }
            // Segment data is replaced the same way, so after this call getSegmentList reflects
            // only the latest response.
            productModel.mSegmentList.setJSONArray(segmentJsonArray);

            JSONArray freeZoneJsonArray = new JSONArray();
            int freeZoneListSize = freeZoneList.size();
            for (int i=0; i<freeZoneListSize; i++){
                JSONObject jsonObject = FlightJsonParser.jsonifyServiceModel(freeZoneList.get(i));
                try {
                    freeZoneJsonArray.put(i,jsonObject);
                }catch (JSONException e){
                    FlightExceptionLogUtil.logException(getClass().getName(),e);
                }
            }
            // Free-zone entries stored here are what getFreeZoneTypeIds later scans for
            // packageTypeID values.
            productModel.mFreeZoneList.setJSONArray(freeZoneJsonArray);

            JSONArray noteJsonArray = new JSONArray();
            int noteSize = noteList.size();
            for (int i=0; i<noteSize; i++){
                JSONObject jsonObject = FlightJsonParser.jsonifyServiceModel(noteList.get(i));
                try {
                    noteJsonArray.put(i,jsonObject);
                }catch (JSONException e){
                    FlightExceptionLogUtil.logException(getClass().getName(),e);
                }
            }
            // Note entries are replaced wholesale, the same way as the other lists.
            productModel.mNoteList.setJSONArray(noteJsonArray);

            JSONArray areasetJsonArray = new JSONArray();
            int area = areaSettings.size();
            for (int i=0; i< area; i++){
                JSONObject jsonObject = FlightJsonParser.jsonifyServiceModel(areaSettings.get(i));
                try {
                    areasetJsonArray.put(i,jsonObject);
                }catch (JSONException e){
                    FlightExceptionLogUtil.logException(getClass().getName(),e);
                }
            }

            // Area settings are replaced wholesale as well, and getAreaSettingList returns what is
            // stored here.
            productModel.mAreaSettingList.setJSONArray(areasetJsonArray);

            // The token is stored as given, and getMessageToken returns it unchanged while a model
            // is set.
            productModel.mMessageToken = messageToken;

            // The response notes are converted in one call by the list helper rather than element
            // by element like the lists above.
            JSONArray responseNoteJsonArray = FlightJsonParser.jsonifyServiceModelList(responseNoteList);
            productModel.mResponseNoteList.setJSONArray(responseNoteJsonArray);
        }
    }

    public String getMessageToken(){
        // The getters from here on return an empty string or a new empty JSONArray when no model
        // is set. Otherwise they return whatever is stored on the model.
        return productModel == null ? "" : productModel.mMessageToken;
    }

    public JSONArray getPackageList(){
        return productModel == null ? new JSONArray() : productModel.mPackageList.getJSONArray();
    }

    public JSONArray getSegmentList(){
        return productModel == null ? new JSONArray() : productModel.mSegmentList.getJSONArray();
    }

    public JSONArray getFreeZoneList(){
        return productModel == null ? new JSONArray() : productModel.mFreeZoneList.getJSONArray();
    }

    public JSONArray getNoteList(){
        return productModel == null ? new JSONArray() : productModel.mNoteList.getJSONArray();
    }

    public JSONArray getResponseNoteList(){
        return productModel == null ? new JSONArray() : productModel.mResponseNoteList.getJSONArray();
    }

    public JSONArray getAreaSettingList(){
        return productModel == null ? new JSONArray() : productModel.mAreaSettingList.getJSONArray();
    }

    /**
     * 清空产品状态信息
     */
    public void clearProductState(){
        // Puts the product state back to defaults. New objects are assigned instead of clearing
        // the old ones, so lists a caller got earlier from getPriceDetailList keep their old
        // contents.
        if (null != productModel){
            productModel.mProductList.setJSONArray(new JSONArray());
            productModel.mPriceDetail = new ArrayList<>();
            productModel.mInsPromotionDetail = new ArrayList<>();
            productModel.mTotalPrice = new PriceType();
            // An empty log string makes getHybridLogData return "" until updateFromJson stores a
            // new JSON text.
            productModel.mHybridLogData = "";
            productModel.isNeedInsuranceDetention = false;
            productModel.isFloatLayerMode = false;
            // This default hint stays in place unless a later updateFromJson brings a non-empty
            // insuranceDetention text.
            productModel.insuranceDetentionHint = "您的旅程还未添加保障\n" +
                    "若不添加，请勾选[我不需要]";
        }
    }

    /**
     * 解析JSON更新辅助类
     */
    public void updateFromJson(JSONObject json) {
        // The old values are reset in place before parsing. This means a PriceType or a detail
        // list handed out earlier is zeroed or emptied too, and any field missing from the JSON
        // stays at this reset value.
        if (null != productModel) {
            productModel.mTotalPrice.priceValue = 0;
            productModel.mPriceDetail.clear();
            productModel.mInsPromotionDetail.clear();
            // A null product list makes the product queries see an empty product list until the
            // parsed productList is stored below.
            productModel.mProductList.setJSONArray(null);

            // The total is read from the nested path totalPrice.priceValue. If either level is
            // missing, the total keeps the zero set above.
            JSONObject totalPriceJson = (JSONObject) FlightJsonParser.getFromJSON(json, "totalPrice", JSONObject.class);
            Long totalPrice = (Long) FlightJsonParser.getFromJSON(totalPriceJson, "priceValue", Long.class);
            if (null != totalPrice) {
                // A new PriceType is created here rather than updating the old one, so only the
                // reset above reaches earlier holders of the old object.
                productModel.mTotalPrice = new PriceType(totalPrice);
            }

            // Each priceDetail element is turned into a detail row by parsePriceDetail. An element
            // that is not a JSONObject fails the cast, is logged, and is skipped, while the
            // remaining elements are still parsed.
            JSONArray priceDetailArray = (JSONArray) FlightJsonParser.getFromJSON(json, "priceDetail", JSONArray.class);
            if (null != priceDetailArray) {
                int priceDetailLen = FlightJsonParser.getJArrayLength(priceDetailArray);
                for (int i = 0; i < priceDetailLen; i++) {
                    try {
                        JSONObject priceDetail = (JSONObject) priceDetailArray.get(i);
                        FlightOrderPriceDetailModel detail = parsePriceDetail(priceDetail);
                        if (null != detail) {
                            productModel.mPriceDetail.add(detail);
                        }
                    } catch (Exception e) {
                        LogUtil.e("FlightInlandH5XProductModel", "updateSelectProduct", e);
                    }
                }
            }

            // promotionDetail is parsed the same way into mInsPromotionDetail.
            // getInsPromotionDetailList and getInsPromotionAdditionalInfo read this list.
            JSONArray promotionDetailArray = (JSONArray) FlightJsonParser.getFromJSON(json, "promotionDetail", JSONArray.class);
            if (null != promotionDetailArray) {
                int promotionDetailLen = FlightJsonParser.getJArrayLength(promotionDetailArray);
                for (int i = 0; i < promotionDetailLen; i++) {
                    try {
                        JSONObject promotionDetail = (JSONObject) promotionDetailArray.get(i);
                        FlightOrderPriceDetailModel detail = parsePriceDetail(promotionDetail);
                        if (null != detail) {
                            productModel.mInsPromotionDetail.add(detail);
                        }
                    } catch (Exception e) {
                        LogUtil.e("FlightInlandH5XProductModel", "updateInsPromotionSelectProduct", e);
                    }
                }
            }

            // The raw productList array is stored without parsing it. All later selection queries
            // read isSelected, packageSubType, packageSaleInfo and the other fields straight from
            // these objects.
            productModel.mProductList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "productList", JSONArray.class));
            if (null != json) {
                // The whole incoming JSON text is kept as log data. It is only replaced when json
                // is non-null, so a null input leaves the empty value set earlier by
                // clearProductState, or whatever an earlier call stored.
                productModel.mHybridLogData = json.toString();
            }
            // The insurance flags live under the nested insurance object. Each flag is only
            // overwritten when present, so a missing key keeps the model's current value.
            JSONObject insurance = (JSONObject) FlightJsonParser.getFromJSON(json, "insurance", JSONObject.class);
            Boolean isNeedInsuranceDetention = (Boolean) FlightJsonParser.getFromJSON(insurance, "isNeedInsuranceDetention", Boolean.class);
            if (null != isNeedInsuranceDetention) {
                productModel.isNeedInsuranceDetention = isNeedInsuranceDetention;
            }
            String insuranceDetention = (String) FlightJsonParser.getFromJSON(insurance, "insuranceDetention", String.class);
            // An empty or missing hint keeps the current text, for example the default set by
            // clearProductState.
            if (StringUtil.isNotEmpty(insuranceDetention)) {
                productModel.insuranceDetentionHint = insuranceDetention;
            }
            Boolean isFloatLayerMode = (Boolean) FlightJsonParser.getFromJSON(insurance, "isFloatLayerMode", Boolean.class);
            if (null != isFloatLayerMode) {
                productModel.isFloatLayerMode = isFloatLayerMode;
            }
        }
    }

    /**
     * Builds a detail row from name, price and count strings with type fixed at 2. A missing key
     * leaves that field at the model's own default instead of setting null. For example,
     * {"name":"A","price":"30"} gives label "A" and value "30", and countStr is left as it was
     * initialised.
     */
    private FlightOrderPriceDetailModel parsePriceDetail(JSONObject jsonObject) {
        String name = (String) FlightJsonParser.getFromJSON(jsonObject, "name", String.class);
        String price = (String) FlightJsonParser.getFromJSON(jsonObject, "price", String.class);
        String count = (String) FlightJsonParser.getFromJSON(jsonObject, "count", String.class);
        FlightOrderPriceDetailModel detail = new FlightOrderPriceDetailModel();
        detail.type = 2;
        if (null != name) {
            detail.labelStr = name;
        }
        if (null != price) {
            detail.valueStr = price;
        }
        if (null != count) {
            detail.countStr = count;
        }
        return detail;
    }

    /**
     * 获取所有套餐的类型packageSubType及其选中状态
     *
     * @return 套餐Pair <套餐类型，是否选中>
     */
    public ArrayList<Pair<Integer, Boolean>> getSelectedPackageTypePairs() {
        // Returns one pair per product that has both packageSubType and isSelected, whether or not
        // it is selected, in product-list order. Products missing either field are left out.
        ArrayList<Pair<Integer, Boolean>> selectedProducts = new ArrayList<>();
        if (null != productModel) {
            JSONArray jsonArray = productModel.mProductList.getJSONArray();
            int productArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < productArrayLen; i++) {
                JSONObject productModel = FlightJsonParser.getFromJArray(jsonArray, i);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productModel, "isSelected", Boolean.class);
                Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(productModel, "packageSubType", Integer.class);
                if (null != isSelected && null != packageSubType) {
                    Pair<Integer, Boolean> product = new Pair<>(packageSubType, isSelected);
                    selectedProducts.add(product);
                }
            }
        }
        return selectedProducts;
    }

    /**
     * 获取选中的套餐类型
     *
     * @return 选中的套餐类型
     */
    public ArrayList<Integer> getSelectedPackageSubTypes() {
        // Keeps only the subtypes whose isSelected is true. If the same subtype appears twice and
        // is selected both times, it is added twice.
        ArrayList<Integer> selectedProducts = new ArrayList<>();
        if (null != productModel) {
            JSONArray jsonArray = productModel.mProductList.getJSONArray();
            int productArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < productArrayLen; i++) {
                JSONObject productModel = FlightJsonParser.getFromJArray(jsonArray, i);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productModel, "isSelected", Boolean.class);
                Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(productModel, "packageSubType", Integer.class);
                if (null != isSelected && null != packageSubType) {
                    if (isSelected) {
                        selectedProducts.add(packageSubType);
                    }
                }
            }
        }
        return selectedProducts;
    }

    /**
     * 获取选中套餐的派发明细
     *
     * @return List<FlightDispatchDetailXProductModel>
     */
    public ArrayList<FlightDispatchDetailXProductModel> getSelectedDispatchDetails() {
        // Builds one dispatch record per selected product that has a subtype and a short name. The
        // price of a record is the sum of priceValue over all of that product's packageSaleInfo
        // entries.
        ArrayList<FlightDispatchDetailXProductModel> dispatchList = new ArrayList<>();
        if (null != productModel) {
            JSONArray jsonArray = productModel.mProductList.getJSONArray();
            int productArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < productArrayLen; i++) {
                JSONObject productModel = FlightJsonParser.getFromJArray(jsonArray, i);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productModel, "isSelected", Boolean.class);
                if (null != isSelected && isSelected) {
                    Integer packageCategory = (Integer) FlightJsonParser.getFromJSON(productModel, "packageCategory", Integer.class);
                    Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(productModel, "packageSubType", Integer.class);
                    String packageShortName = (String) FlightJsonParser.getFromJSON(productModel, "packageShortName", String.class);
                    JSONArray packageSaleInfos = (JSONArray) FlightJsonParser.getFromJSON(productModel, "packageSaleInfo", JSONArray.class);
                    // The sum starts at 0, so a selected product with no sale info, or none
                    // carrying a priceValue, is dispatched with price 0. For example, sale infos
                    // of 1500 and 2500 give a price of 4000.
                    Long price = 0L;
                    int packageSaleInfoLen = FlightJsonParser.getJArrayLength(packageSaleInfos);
                    for (int j = 0; j < packageSaleInfoLen; j++) {
                        JSONObject packageSaleInfo = FlightJsonParser.getFromJArray(packageSaleInfos, j);
                        JSONObject totalPrice = (JSONObject) FlightJsonParser.getFromJSON(packageSaleInfo, "totalPrice", JSONObject.class);
                        Long valueP = (Long) FlightJsonParser.getFromJSON(totalPrice, "priceValue", Long.class);
                        if (null != valueP) {
                            price += valueP;
                        }
                    }
                    // packageCategory is optional here: a missing category becomes -1. Subtype and
                    // short name are required, and a product without either is skipped even when
                    // it is selected.
                    if (null != packageSubType && null != packageShortName) {
                        FlightDispatchDetailXProductModel dispatchModel = new FlightDispatchDetailXProductModel.FlightInlandDispatchDetailXProductModelBuilder()
                                .setPackageCategory(null != packageCategory ? packageCategory : -1)
                                .setPackageType(packageSubType)
                                .setPackageName(packageShortName)
                                .setPrice(new PriceType(price))
                                .create();
                        dispatchList.add(dispatchModel);
                    }
                }
            }
        }

        return dispatchList;
    }

    /**
     * 获取辅助类所选产品的产品条款
     */
    public ArrayList<FlightProductClauseModel> getSelectedProductClauses() {
        // A clause is returned only for a selected product whose packageClauseKey and
        // packageClauseName are both present and non-empty. The key goes to scriptKey and the name
        // to clauseName.
        ArrayList<FlightProductClauseModel> clauseList = new ArrayList<>();
        if (null != productModel) {
            JSONArray jsonArray = productModel.mProductList.getJSONArray();
            int productArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < productArrayLen; i++) {
                JSONObject productModel = FlightJsonParser.getFromJArray(jsonArray, i);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productModel, "isSelected", Boolean.class);
                String clauseKey = (String) FlightJsonParser.getFromJSON(productModel, "packageClauseKey", String.class);
                String clauseName = (String) FlightJsonParser.getFromJSON(productModel, "packageClauseName", String.class);
                if (null != isSelected && null != clauseKey && null != clauseName) {
                    if (isSelected && !StringUtil.emptyOrNull(clauseKey) && !StringUtil.emptyOrNull(clauseName)) {
                        FlightProductClauseModel selectedProductClause = new FlightProductClauseModel();
                        selectedProductClause.clauseName = clauseName;
                        selectedProductClause.scriptKey = clauseKey;
                        clauseList.add(selectedProductClause);
                    }
                }
            }
        }
        return clauseList;
    }

    /**
     * 判断是否选中了延误险
     *
     * @return true/false
     */
    public boolean hasDelayInsuranceSelected() {
        // Scans products until it finds one whose subtype equals the delay-insurance enum value
        // and which is selected. Entries missing either field are ignored, and an empty list or a
        // missing model gives false.
        if (null != productModel) {
            boolean delaySelected = false;
            JSONArray jsonArray = productModel.mProductList.getJSONArray();
            int productArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
            OUTER:
            for (int i = 0; i < productArrayLen; i++) {
                JSONObject productModel = FlightJsonParser.getFromJArray(jsonArray, i);
                Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(productModel, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productModel, "isSelected", Boolean.class);
                if (null != packageSubType && null != isSelected) {
                    if (packageSubType == FlightPackageTypeEnum.FLIGHT_PACKAGE_DELAYINSURANCE.getValue() && isSelected) {
                        delaySelected = true;
                        break OUTER;
                    }
                }
            }
            return delaySelected;
        }
        return false;
    }

    /**
     * 判断是否选中用车券
     */
    public boolean hasInlandUseCarCouponSelected() {
        // Same scan as hasDelayInsuranceSelected, but matching the inland use-car coupon package
        // type.
        if (null != productModel) {
            boolean userCarSelected = false;
            JSONArray jsonArray = productModel.mProductList.getJSONArray();
            int productArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
            OUTER:
            for (int i = 0; i < productArrayLen; i++) {
                JSONObject productModel = FlightJsonParser.getFromJArray(jsonArray, i);
                Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(productModel, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productModel, "isSelected", Boolean.class);
                if (null != packageSubType && null != isSelected) {
                    if (packageSubType == FlightPackageTypeEnum.FLIGHT_PACKAGE_INLANDUSECARCOUPON.getValue() && isSelected) {
                        userCarSelected = true;
                        break OUTER;
                    }
                }
            }
            return userCarSelected;
        }
        return false;
    }

    /**
     * 获取价格明细
     *
     * @return 价格明细，无数据时返回空列表
     */
    public ArrayList<FlightOrderPriceDetailModel> getPriceDetailList() {
        // Returns the model's own list when it has entries, so changes made by the caller change
        // the model. Only the empty case gets a fresh, detached list.
        ArrayList<FlightOrderPriceDetailModel> detailList = new ArrayList<>();
        return null != productModel && productModel.mPriceDetail.size() > 0 ? productModel.mPriceDetail : detailList;
    }

    /**
     * 获取保险优惠价格明细
     *
     * @return 保险优惠明细，无数据时返回空列表
     */
    public ArrayList<FlightOrderPriceDetailModel> getInsPromotionDetailList() {
        // Returns the promotion list with the same ownership rule as getPriceDetailList.
        ArrayList<FlightOrderPriceDetailModel> detailList = new ArrayList<>();
        return null != productModel && productModel.mInsPromotionDetail.size() > 0 ? productModel.mInsPromotionDetail : detailList;
    }

    /**
     * 获取支付附加明细，名称取label，值为价格与数量拼接
     *
     * @return 拼装好的明细
     */
    public ArrayList<PayOrderAdditionalDetailInfoModel> getPriceDetailAdditionalInfo() {
        // Each price detail becomes one pay-info row: the name is the label, and the value is the
        // price string joined directly with the count string. For example, valueStr "30" and
        // countStr "×2" give "30×2".
        ArrayList<PayOrderAdditionalDetailInfoModel> additionalDetailInfoModelArrayList = new ArrayList<>();
        if (null != productModel
                && productModel.mPriceDetail.size() > 0) {
            for (FlightOrderPriceDetailModel flightOrderPriceDetailModel : productModel.mPriceDetail) {
                PayOrderAdditionalDetailInfoModel additionalDetailInfoModel = new PayOrderAdditionalDetailInfoModel();
                additionalDetailInfoModel.name = flightOrderPriceDetailModel.labelStr;
                additionalDetailInfoModel.value = flightOrderPriceDetailModel.valueStr + flightOrderPriceDetailModel.countStr;
                additionalDetailInfoModelArrayList.add(additionalDetailInfoModel);
            }
        }
        return additionalDetailInfoModelArrayList;
    }

    /**
     * 获取保险优惠价格的支付附加明细
     */
    public ArrayList<PayOrderAdditionalDetailInfoModel> getInsPromotionAdditionalInfo() {
        // Builds the same rows as getPriceDetailAdditionalInfo, but from the insurance promotion
        // details.
        ArrayList<PayOrderAdditionalDetailInfoModel> additionalDetailInfoModelArrayList = new ArrayList<>();
        if (null != productModel
                && productModel.mInsPromotionDetail.size() > 0) {
            for (FlightOrderPriceDetailModel flightOrderPriceDetailModel : productModel.mInsPromotionDetail) {
                PayOrderAdditionalDetailInfoModel additionalDetailInfoModel = new PayOrderAdditionalDetailInfoModel();
                additionalDetailInfoModel.name = flightOrderPriceDetailModel.labelStr;
                additionalDetailInfoModel.value = flightOrderPriceDetailModel.valueStr + flightOrderPriceDetailModel.countStr;
                additionalDetailInfoModelArrayList.add(additionalDetailInfoModel);
            }
        }
        return additionalDetailInfoModelArrayList;
    }

    /**
     * 根据套餐类型获取某几个套餐类型的名称
     *
     * @param packageSubTypes 套餐类型
     * @return <套餐类型，套餐名称>
     */
    public ArrayList<Pair<Integer, String>> getPackageNamesByTypes(String[] packageSubTypes) {
        ArrayList<Pair<Integer, String>> packageList = new ArrayList<>();
        if (null != productModel) {
            // Each requested type is parsed with a fallback of -1, so a non-numeric entry such as
            // "x" becomes -1 and only matches a product whose subtype is -1.
            int[] type = new int[packageSubTypes.length];
            for (int i = 0; i < type.length; i++) {
                type[i] = StringUtil.toInt(packageSubTypes[i], -1);
            }
            JSONArray jsonArray = productModel.mProductList.getJSONArray();
            ArrayList<Pair<Integer, String>> allPackageList = new ArrayList<>();
            int productArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < productArrayLen; i++) {
                JSONObject productModel = FlightJsonParser.getFromJArray(jsonArray, i);
                String packageShortName = (String) FlightJsonParser.getFromJSON(productModel, "packageShortName", String.class);
                Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(productModel, "packageSubType", Integer.class);
                if (null != packageShortName && null != packageSubType) {
                    Pair<Integer, String> packagePair = new Pair<>(packageSubType, packageShortName);
                    allPackageList.add(packagePair);
                }
            }
            // Results follow the order of the requested types, not the product list, and one type
            // matching several products gives several pairs. For example, requests {"5","3"}
            // against products (3,"A") and (5,"B") return [(5,"B"), (3,"A")].
            for (int t : type) {
                for (Pair<Integer, String> item : allPackageList) {
                    if (item.first == t) {
                        Pair<Integer, String> items = new Pair<>(item.first, item.second);
                        packageList.add(items);
                    }
                }
            }
        }
        return packageList;
    }

    /**
     * 获取某个套餐的名称
     *
     * @param packageSubType 套餐类型
     * @return 套餐名称
     */
    public String getPackageNameByType(int packageSubType) {
        // Returns the short name of the first product with the given subtype, selected or not. It
        // returns "" when no product matches or no model is set.
        if (null != productModel) {
            JSONArray jsonArray = productModel.mProductList.getJSONArray();
            int productArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < productArrayLen; i++) {
                JSONObject productModel = FlightJsonParser.getFromJArray(jsonArray, i);
                String packageShortName = (String) FlightJsonParser.getFromJSON(productModel, "packageShortName", String.class);
                Integer packageSubTypes = (Integer) FlightJsonParser.getFromJSON(productModel, "packageSubType", Integer.class);
                if (null != packageShortName && null != packageSubTypes) {
                    if (packageSubTypes == packageSubType) {
                        return packageShortName;
                    }
                }
            }

        }
        return "";
    }

    /**
     * 统计已选、套餐类型与优惠券类型匹配且金额不为0的套餐数量
     *
     * @param bindAdditionalCouponViewModel 已选择的coupon
     * @param packagePriceMap               套餐及对应金额的map
     * @return 匹配的套餐数量
     */
    public int countCouponablePackages(FlightAdditionalCouponViewModel bindAdditionalCouponViewModel,
                                       Map<Integer, Long> packagePriceMap) {
        // Counts selected products whose subtype passes FlightInlandCouponUtil's check against the
        // coupon's couponType and whose price in packagePriceMap is not zero by
        // isSelectedPackagePriceZero. packagePriceMap is usually the result of getPackagePriceMap.
        int count = 0;
        if (null != productModel && null != bindAdditionalCouponViewModel) {
            JSONArray jsonArray = productModel.mProductList.getJSONArray();
            int productArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < productArrayLen; i++) {
                JSONObject productModel = FlightJsonParser.getFromJArray(jsonArray, i);
                Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(productModel, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productModel, "isSelected", Boolean.class);
                if (null != packageSubType && null != isSelected && isSelected
                        && FlightInlandCouponUtil.checkPackageTypeAndCouponType(packageSubType, bindAdditionalCouponViewModel.couponType)
                        && !FlightInlandCouponUtil.isSelectedPackagePriceZero(packagePriceMap, packageSubType)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 给套餐绑定优惠券
     *
     * @param bindAdditionalCouponViewModel 绑定的优惠券
     */
    public void bindCoupon(int packageSubType, final FlightAdditionalCouponViewModel bindAdditionalCouponViewModel,
                           boolean isAutoBind) {
        // Stores the coupon and its auto-bind flag on the per-subtype entry. Binding again for the
        // same subtype replaces the previous coupon. Without a model the entry is a detached
        // object, so nothing is kept.
        FlightXProductCouponViewModel flightCouponViewModel = getOrCreateCouponModel(packageSubType);
        flightCouponViewModel.isAutoBindCoupon = isAutoBind;
        flightCouponViewModel.bindAdditionalCouponViewModel = bindAdditionalCouponViewModel;
    }

    /**
     * 解除所有绑定的优惠券
     */
    public void unbindAllCoupons() {
        // Each bound coupon is first marked unused, then replaced by an empty coupon model. The
        // subtype entries stay in the map, so a later bindCoupon reuses them.
        if (null != productModel) {
            for (Map.Entry<Integer, FlightXProductCouponViewModel> entry :
                    productModel.mBindCouponMap.entrySet()) {
                FlightXProductCouponViewModel couponModel = entry.getValue();
                couponModel.bindAdditionalCouponViewModel.isUse = false;
                couponModel.bindAdditionalCouponViewModel = new FlightAdditionalCouponViewModel();
            }
        }
    }

    /**
     * 查找绑定了指定优惠券的套餐优惠券模型
     */
    public FlightXProductCouponViewModel findBoundCoupon(FlightAdditionalCouponViewModel bindAdditionalCouponViewModel) {
        // Matches by object identity (==), not by equals, so only the exact instance passed to
        // bindCoupon is found. The first match in the map's iteration order wins, and null is
        // returned when there is none.
        FlightXProductCouponViewModel model = null;
        if (null != productModel) {
            for (Map.Entry<Integer, FlightXProductCouponViewModel> entry :
                    productModel.mBindCouponMap.entrySet()) {
                FlightXProductCouponViewModel couponModel = entry.getValue();
                if (bindAdditionalCouponViewModel == couponModel.bindAdditionalCouponViewModel) {
                    model = couponModel;
                    break;
                }
            }
        }
        return model;
    }

    @NonNull
    private FlightXProductCouponViewModel getOrCreateCouponModel(int packageSubType) {
        FlightXProductCouponViewModel model;
        if (null == productModel) {
            model = new FlightXProductCouponViewModel();
        } else {
            model = productModel.mBindCouponMap.get(packageSubType);
            if (model == null) {
                model = new FlightXProductCouponViewModel();
                productModel.mBindCouponMap.put(packageSubType, model);
            }
        }
        return model;
    }

    /**
     * 获取已选择套餐金额
     *
     * @return <套餐类型，套餐金额>
     */
    public HashMap<Integer, Long> getPackagePriceMap() {
        // Maps each selected product's subtype to the sum of its packageSaleInfo priceValue
        // fields. For example, sale infos of 3000 and 2000 give 5000. Selected products with no
        // packageSaleInfo array get no entry at all.
        HashMap<Integer, Long> map = new HashMap<>();
        if (null != productModel) {
            JSONArray jsonArray = productModel.mProductList.getJSONArray();
            int productArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < productArrayLen; i++) {
                JSONObject productModel = FlightJsonParser.getFromJArray(jsonArray, i);
                Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(productModel, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productModel, "isSelected", Boolean.class);
                if (null != packageSubType && null != isSelected) {
                    if (isSelected) {
                        JSONArray packageSaleInfos = (JSONArray) FlightJsonParser.getFromJSON(productModel, "packageSaleInfo", JSONArray.class);
                        if (null != packageSaleInfos) {
                            long packagePrice = 0;
                            int packageSaleInfoLen = FlightJsonParser.getJArrayLength(packageSaleInfos);
                            for (int j = 0; j < packageSaleInfoLen; j++) {
                                JSONObject packageSaleInfo = FlightJsonParser.getFromJArray(packageSaleInfos, j);
                                JSONObject totalPrice = (JSONObject) FlightJsonParser.getFromJSON(packageSaleInfo, "totalPrice", JSONObject.class);
                                Long price = (Long) FlightJsonParser.getFromJSON(totalPrice, "priceValue", Long.class);
                                if (null != price) {
                                    packagePrice += price;
                                }
                            }
                            // If two selected products share a subtype, the later one overwrites
                            // the earlier sum. getPackageTotalPrice adds them together instead.
                            map.put(packageSubType, packagePrice);
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * 获取hybridLog数据
     */
    public String getHybridLogData() {
        return productModel == null ? "" : productModel.mHybridLogData;
    }

    /**
     * 获取价格信息的json
     *
     * @return 价格信息的json
     */
    public JSONObject toPriceJson() {
        // Writes totalPrice as the bare priceValue number, not as the nested {priceValue} object
        // that updateFromJson reads. The price detail rows are written back under the same name,
        // price and count keys that parsePriceDetail reads.
        JSONObject jsonObject = new JSONObject();
        if (null != productModel) {
            try {
                jsonObject.put("totalPrice", productModel.mTotalPrice.priceValue);
                JSONArray price_jArray = new JSONArray();
                for (FlightOrderPriceDetailModel detail : productModel.mPriceDetail) {
                    JSONObject price = new JSONObject();
                    price.put("name", detail.labelStr);
                    price.put("price", detail.valueStr);
                    price.put("count", detail.countStr);
                    price_jArray.put(price);
                }
                jsonObject.put("priceDetail", price_jArray);

            } catch (Exception e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
        }
        return jsonObject;
    }

    /**
     * 获取各套餐信息及其选中状态（Y/N）
     *
     * @return 套餐信息数组
     */
    public JSONArray getSelectedPackageJsonArray() {
        // Emits one object per product entry that can be read, in list order, copying
        // packageSubType and packageShortName and turning isSelected into "Y" or "N" as
        // packageSwitchType. A field missing from the source is simply left out of that object.
        JSONArray selectedPackageJsonArray = new JSONArray();
        if (null != productModel) {
            JSONArray jsonArray = productModel.mProductList.getJSONArray();
            if (null != jsonArray) {
                int jayLength = FlightJsonParser.getJArrayLength(jsonArray);
                for (int i = 0; i < jayLength; i++) {
                    JSONObject productModel = FlightJsonParser.getFromJArray(jsonArray, i);
                    if (null != productModel) {
                        JSONObject selectedPackageInfo = new JSONObject();
                        Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(productModel, "packageSubType", Integer.class);
                        if (null != packageSubType) {
                            try {
                                selectedPackageInfo.put("packageSubType", packageSubType.intValue());
                            } catch (JSONException e) {
                                FlightExceptionLogUtil.logException(getClass().getName(), e);
                            }
                        }
                        String packageShortName = (String) FlightJsonParser.getFromJSON(productModel, "packageShortName", String.class);
                        if (null != packageShortName) {
                            try {
                                selectedPackageInfo.put("packageShortName", packageShortName);
                            } catch (JSONException e) {
                                FlightExceptionLogUtil.logException(getClass().getName(), e);
                            }
                        }
                        Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productModel, "isSelected", Boolean.class);
                        String packageSwitchType = null;
                        if (null != isSelected) {
                            packageSwitchType = isSelected ? "Y" : "N";
                            try {
                                selectedPackageInfo.put("packageSwitchType", packageSwitchType);
                            } catch (JSONException e) {
                                FlightExceptionLogUtil.logException(getClass().getName(), e);
                            }
                        }
                        String packageString = (String) FlightJsonParser.getFromJSON(productModel, "packageString", String.class);
                        if (null != isSelected) {
                            try {
                                selectedPackageInfo.put("packageString", packageString);
                            } catch (JSONException e) {
                                FlightExceptionLogUtil.logException(getClass().getName(), e);
                            }
                        }
                        try {
                            selectedPackageJsonArray.put(selectedPackageInfo);
                        } catch (Exception e) {
                            FlightExceptionLogUtil.logException(getClass().getName(), e);
                        }
                    }
                }
            }
        }

        return selectedPackageJsonArray;
    }


    /**
     * 获取已选套餐的总金额
     *
     * @return 总金额
     */
    public long getPackageTotalPrice(int packageSubType) {
        // Adds up priceValue over the sale infos of every selected product with the requested
        // subtype. Entries that are not selected, or have another subtype, add nothing, so an
        // unknown subtype returns 0.
        long totalPrice = 0L;
        if (null != productModel) {
            JSONArray jsonArray = productModel.mProductList.getJSONArray();
            int productArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < productArrayLen; i++) {
                JSONObject productModel = FlightJsonParser.getFromJArray(jsonArray, i);
                Integer packageSubType1 = (Integer) FlightJsonParser.getFromJSON(productModel, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productModel, "isSelected", Boolean.class);
                if (null != packageSubType1 && packageSubType == packageSubType1 && null != isSelected && isSelected) {
                    JSONArray packageSaleInfos = (JSONArray) FlightJsonParser.getFromJSON(productModel, "packageSaleInfo", JSONArray.class);
                    if (null != packageSaleInfos) {
                        int packageSaleInfoLen = FlightJsonParser.getJArrayLength(packageSaleInfos);
                        for (int j = 0; j < packageSaleInfoLen; j++) {
                            JSONObject packageSaleInfo = FlightJsonParser.getFromJArray(packageSaleInfos, j);
                            JSONObject totalPriceJson = (JSONObject) FlightJsonParser.getFromJSON(packageSaleInfo, "totalPrice", JSONObject.class);
                            Long priceValue = (Long) FlightJsonParser.getFromJSON(totalPriceJson, "priceValue", Long.class);
                            if (null != priceValue) {
                                totalPrice = totalPrice + priceValue;
                            }
                        }
                    }
                }
            }
        }
        return totalPrice;
    }

    /**
     * 是否存在packageFlag为2的套餐销售信息
     *
     * @return true/false
     */
    public boolean hasPackageFlagTwo() {
        // Scans the stored package list, not the product list, for any sale info whose packageFlag
        // is 2. Once one is found the result stays true for the rest of the scan.
        boolean isHasPackageFlag = false;
        if (null != productModel) {
            JSONArray jsonArray = productModel.mPackageList.getJSONArray();
            int packageArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
            for (int i = 0; i < packageArrayLen; i++) {
                JSONObject packageJson = FlightJsonParser.getFromJArray(jsonArray, i);
                JSONArray packageSaleInfoList = (JSONArray) FlightJsonParser.getFromJSON(packageJson, "packageSaleInfo", JSONArray.class);
                if (null != packageSaleInfoList) {
                    int infoLen = FlightJsonParser.getJArrayLength(packageSaleInfoList);
                    for (int j = 0; j < infoLen; j++) {
                        JSONObject info = FlightJsonParser.getFromJArray(packageSaleInfoList, j);
                        Integer packageFlag = (Integer) FlightJsonParser.getFromJSON(info, "packageFlag", Integer.class);
                        if (null != packageFlag && packageFlag == 2) {
                            isHasPackageFlag = true;
                        }
                    }
                }
            }
        }
        return isHasPackageFlag;
    }

    /**
     * 计算可开票的套餐金额，直接从套餐列表取
     *
     * @param needInoviceTittle 需要开票的product列表
     */
    public long getInvoiceableAmount(ArrayList<String> needInoviceTittle) {
        // Only selected products whose subtype FlightCommonBizUtil.ispackageTypeNeedInvoice
        // accepts for the given title list are counted. Their sale-info priceValue fields are
        // summed.
        long invoiceableAmount = 0L;
        if (null != productModel && null != productModel.mProductList.getJSONArray()) {
            JSONArray jsonArray = productModel.mProductList.getJSONArray();
            int productArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
            // 累加按int计算
            int amount = 0;
            for (int i = 0; i < productArrayLen; i++) {
                JSONObject productModel = FlightJsonParser.getFromJArray(jsonArray, i);
                Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(productModel, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productModel, "isSelected", Boolean.class);
                if (null != packageSubType && null != isSelected) {
                    if (isSelected && FlightCommonBizUtil.ispackageTypeNeedInvoice(packageSubType, needInoviceTittle)) {
                        JSONArray packageSaleInfos = (JSONArray) FlightJsonParser.getFromJSON(productModel, "packageSaleInfo", JSONArray.class);
                        if (null != packageSaleInfos) {
                            int packageInfo = FlightJsonParser.getJArrayLength(packageSaleInfos);
                            for (int j = 0; j < packageInfo; j++) {
                                JSONObject package_info = FlightJsonParser.getFromJArray(packageSaleInfos, j);
                                JSONObject price_info = (JSONObject) FlightJsonParser.getFromJSON(package_info, "totalPrice", JSONObject.class);
                                Long price_total = (Long) FlightJsonParser.getFromJSON(price_info, "priceValue", Long.class);
                                if (null != price_total) {
                                    amount = (int) (amount + price_total);
                                }
                            }
                        }
                    }
                }
            }
            // The summed amount is widened back to long for the return value. It stays 0 when no
            // model is set or the product list is null.
            invoiceableAmount = amount;
        }
        return invoiceableAmount;
    }

    public PriceType getTotalPrice() {
        // Without a model a new zero PriceType is returned. Otherwise the model's own object is
        // returned, which updateFromJson later resets to 0 in place.
        return productModel == null ? new PriceType() : productModel.mTotalPrice;
    }

    /**
     * 获取包含提示（freeZone）中的packageTypeID集合
     * @return packageTypeID集合
     */
    public HashSet<Integer> getFreeZoneTypeIds(){

        // Collects the packageTypeID of each free-zone entry into a set, so duplicate IDs appear
        // once. Entries without the key are skipped, and the set is empty when no model is set.
        HashSet<Integer> packageTypeIdSet = new HashSet<>();
        if (productModel!=null){
            JSONArray jsonArray = productModel.mFreeZoneList.getJSONArray();
            if (null != jsonArray){
                int len = FlightJsonParser.getJArrayLength(jsonArray);
                for (int i=0; i<len; i++){
                    JSONObject jsonObject = FlightJsonParser.getFromJArray(jsonArray,i);
                    Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(jsonObject,"packageTypeID",Integer.class);
                    if (null != packageTypeId){
                        packageTypeIdSet.add(packageTypeId);
                    }
                }
            }
        }
        return packageTypeIdSet;
    }
}
