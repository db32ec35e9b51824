/*
 * Backs the optional bus or ship ticket add-on shown on the international flight order page, from
 * loading through display to order submission. setup copies the package text, parsed products,
 * passengers, dates and trip type, then restores earlier choices from a singleton cache and
 * registers itself there. Choices form a chain that getters walk again on every call: the resolved
 * ticket type picks a product, trip number 1 or 2 picks its go or return port, and the port picks
 * a run and the run a class. Totals multiply each price policy's passenger count by its sale
 * price. The fill methods add lines to price lists and the create-order request, but only while
 * something is bought.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.business.global.model.FlightCarShipInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightIntlSaveAddValueProductInfoModel;
import ctrip.android.flight.business.global.model.FlightIntlSaveAddValuePurchaseInfoModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelForGlobal;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketInterface.FlightTravelTicketType;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketViewModelInterface;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.model.IntlFlightSegmentDetailViewModel;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.android.flight.xproduct.intl.util.FlightTicketPriceMerger;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketInterface.FlightTravelTicketType.Null;
import static ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketInterface.FlightTravelTicketType.TravelBusTicket;
import static ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketInterface.FlightTravelTicketType.TravelShipTicket;

/**
 * The product tree and its selections live in productList; this class holds only the resolved
 * ticket type plus the package text and order data copied in setup.
 */
public class FlightTravelTicketViewModel extends ViewModel implements FlightTravelTicketViewModelInterface {
    /**
     * Set from packageSwitch in setup and overwritten by a cache restore; together with a
     * non-empty productList it gates every fill method through hasProductBought.
     */
    public boolean isSelectBuy = false;
    /**
     * Replaced by a freshly parsed list in setup and cleared when setup gets no source; its size
     * decides the title text, the trace id and whether the user must pick a ticket type.
     */
    public ArrayList<FlightTravelTicketProductViewModel> productList = new ArrayList<>();

    /**
     * Identifies the flight itinerary; restoreFromCache reuses cached choices only when both keys
     * are equal, and an empty key keeps this instance out of the cache.
     */
    private String segmentKey = "";
    /**
     * Null means not resolved yet; getSelectedTicketType fills it lazily from productList.
     */
    private FlightTravelTicketType selectedTicketType = Null;
    private String packageName = "";
    private String packageIcon = "";
    /**
     * Filled by splitting a comma-separated string; with two or more keys, index 0 serves the ship
     * type and index 1 any other type.
     */
    private ArrayList<String> packageDescKeys = new ArrayList<>();
    private String packageRemark = "";
    private ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
    private String departDate = "";
    private String returnDate = "";
    /**
     * Text of the first note with noteType 6; a "{0}" placeholder in it is filled with the go
     * port's driving time on first read.
     */
    private String pickerTimeTips = "";
    private TripTypeEnum tripType = TripTypeEnum.OW;

    /**
     * 日志相关
     */
    private TraceLog traceModel = new TraceLog();

    public TripTypeEnum getTripType() {
        return tripType;
    }

    /**
     * Each Hk counter is emitted under a matching c_..._hk key in the trace detail JSON;
     * defaultIndex becomes the "Default" value and is written only by setup.
     */
    public static class TraceLog {
        public int info = 0;
        public int bargeHk = 0;
        public int dpartHk = 0;
        public int roundHk = 0;
        public int onewayHk = 0;
        public int timeHk = 0;
        public int classHk = 0;
        public int detailHk = 0;
        int defaultIndex = 0;
    }

    /**
     * The casts throw ClassCastException if callers pass other bean types. A null source only
     * clears productList, and every other field keeps its earlier value.
     */
    public void setup(CtripBusinessBean model,
                      CacheBean cacheBean, long storeId){
        FlightCarShipInformationModel source = (FlightCarShipInformationModel)model;
        IntFlightOrderCacheBean info = (IntFlightOrderCacheBean) cacheBean;

        if (source == null) {
            productList.clear();
        } else {
            packageName = source.packageName;
            packageIcon = source.packageIcon;
            packageDescKeys.clear();
            // String.split drops trailing empty strings but always yields at least one element:
            // "a,b" gives ["a","b"], while "" gives [""], a one-element list.
            for (String descKey : source.packageDescKey.split(",")) {
                packageDescKeys.add(descKey);
            }
            packageRemark = source.packageRemark;

            // Values other than 0 and 1 leave isSelectBuy as it was, which is false on a fresh
            // instance.
            if (source.packageSwitch == 0) {
                isSelectBuy = true;
            } else if (source.packageSwitch == 1) {
                isSelectBuy = false;
            }

            productList = FlightTravelTicketProductViewModel.parseProductList(source.salePolicyInfoList, storeId);
            // Holds the cache bean's own list object, so passenger edits made through the bean are
            // seen here until updatePassengerList swaps it.
            passengerList = info.passengerList;
            departDate = info.departDate;
            returnDate = info.returnDate;
            tripType = info.tripType;
            // Must be built before restoreFromCache, which compares it with the cached instance's
            // key.
            segmentKey = buildSegmentKey(info.segmentList);

            setPickerTimeTipsInfo(source.noteList);

            // Restoring runs before cacheSelf; done the other way round, the cache would already
            // hold this instance and the restore would copy from itself.
            restoreFromCache();

           cacheSelf();

            // Read after the restore, so the logged default reflects a cached isSelectBuy rather
            // than packageSwitch alone.
            traceModel.defaultIndex = isSelectBuy ? 1 : 0;
        }
    }

    public boolean hasProduct() {
        return productList.size() > 0;
    }

    /**
     * False whenever productList is empty, even if isSelectBuy is true, so no fill method writes
     * anything for a package without products.
     */
    public boolean hasProductBought() {
        // 如果包含已购买产品
        return hasProduct() && isSelectBuy;
    }

    /**
     * Checks only seat availability of the classes being chosen. With no go class, the result is
     * valid, and a return class alone is never checked. Every passenger counts against the
     * remaining seats, whatever their price policy.
     */
    public boolean checkDataValid(StringBuilder errMsgBuilder, FlightTravelTicketClassViewModel goClass, FlightTravelTicketClassViewModel retClass) {
        //  旅客数量
        int psgCount = passengerList.size();

        // Checking passes when no go class is given. Example: with 3 passengers, a go class with
        // ticketNum 2 fails, and so does a go class of 5 with a return class of 2.
        boolean bValid = true;
        if (goClass != null) {
            boolean bPsgNumEnough;
            if (retClass != null)
                bPsgNumEnough = goClass.ticketNum >= psgCount && retClass.ticketNum >= psgCount;
            else
                bPsgNumEnough = goClass.ticketNum >= psgCount;

            if (!bPsgNumEnough) {
                // Every type other than the bus type, the unresolved Null included, uses the ship
                // word in the message.
                String strType = "船";
                if (getSelectedTicketType() == TravelBusTicket) {
                    strType = "车";
                }
                // The message is appended, so text already in the builder stays in front of it.
                errMsgBuilder.append(String.format("对不起,该%s次余位不足,还请重新选择,谢谢", strType));
                bValid = false;
            }
        }
        return bValid;
    }

    public boolean checkTimeDataValid(StringBuilder errMsgBuilder) {
        // Only the ship type needs chosen times; the bus type and an unresolved Null type always
        // pass.
        if (getSelectedTicketType() == TravelShipTicket) // 乘船项目验证去程、返程有效性
        {
            boolean bValid = true;
            FlightTravelTicketClassViewModel goClass = this.getSelectedClass(1);
            FlightTravelTicketClassViewModel retClass = this.getSelectedClass(2);
            // isSingleTrip is true for one-way trips or when a go port has no return port; then
            // only a go class is required, otherwise both classes are.
            if (this.isSingleTrip() && goClass == null)
                bValid = false;
            if (!this.isSingleTrip() && (goClass == null || retClass == null))
                bValid = false;
            if (!bValid)
                errMsgBuilder.append("请选择通港船票时间");
            return bValid;
        }
        return true;
    }

    /**
     * 获取车船产品总价
     * @return 车船产品总价
     */
    public long getProductTotalPrice() {
        // Only chosen classes count; default classes are ignored, so with nothing chosen the total
        // is 0.
        FlightTravelTicketClassViewModel goClass = this.getSelectedClass(1);
        FlightTravelTicketClassViewModel retClass = this.getSelectedClass(2);
        long allClassPrice = 0;
        FlightTravelTicketClassViewModel[] classes = { goClass, retClass };

        for (int i = 0; i < classes.length; i++) {
            FlightTravelTicketClassViewModel classModel = classes[i];
            if (classModel != null) {
                for (FlightTravelTicketPriceViewModel priceModel : classModel.priceList) {
                    // Both legs count passengers against the flight departDate. Example: an adult
                    // policy at 100 with 2 adults adds 200 per leg, so a round trip totals 400.
                    allClassPrice += priceModel.getPsgNumInPricePolicy(this.passengerList, departDate)
                            * priceModel.salePrice.priceValue;
                }
            }
        }
        return allClassPrice;
    }

    public void updatePassengerList(ArrayList<CtripPassengerModel> passengerList) {
        this.passengerList = passengerList;
    }

    /**
     * Lines come from the merged go and return list, not from getProductTotalPrice. When only a
     * return class is chosen the merged list is null and nothing is added.
     */
    public void fillOrderPriceDetail(List<? extends ViewModel> priceDetailList, boolean isInitial) {
        if (this.hasProductBought()) {
            ArrayList<FlightTravelTicketPriceViewModel> priceList = this.getMergedPriceList();
            if (priceList != null) {
                String travelTicketName = (this.getSelectedTicketType() == FlightTravelTicketType.TravelBusTicket) ?
                        "通港车票" : "通港船票";

                for (FlightTravelTicketPriceViewModel pricePolicy : priceList) {
                    // Policies that no passenger falls into are skipped, so each line has a count
                    // of at least 1; 2 matching passengers give countStr "x2份".
                    int psgCount = pricePolicy.getPsgNumInPricePolicy(this.passengerList, this.getGoDepartDateTime());
                    if (psgCount > 0) {
                        FlightOrderPriceDetailModelForGlobal priceDetail = new FlightOrderPriceDetailModelForGlobal();
                        priceDetail.type = 3;
                        priceDetail.labelStr = travelTicketName + "(" + pricePolicy.getPassengerType4PriceDetail() + ")";
                        priceDetail.valueStr = "¥" + pricePolicy.salePrice.getPriceValueForDisplay();
                        priceDetail.countStr = "x" + psgCount + "份";

                        ((List) priceDetailList).add(priceDetail);
                    }
                }
            }
        }
    }

    /**
     * Adds one line holding the whole add-on total; the label is the bus one for the bus type and
     * the ship one for every other type.
     */
    public void fillPayPriceDetail(List<? extends ViewModel> priceDetailList) {
        if (this.hasProductBought()) {
            PayOrderAdditionalDetailInfoModel fhPaO = new PayOrderAdditionalDetailInfoModel();
            if (this.getSelectedTicketType() == FlightTravelTicketType.TravelBusTicket)
                fhPaO.name = "通港车票";
            else
                fhPaO.name = "通港船票";

            fhPaO.value = "¥" + StringUtil.toDecimalString(this.getProductTotalPrice());

            ((List) priceDetailList).add(fhPaO);
        }
    }

    /**
     * Builds one purchase entry for this passenger with one product per matching go or return
     * policy, so a round trip usually gives two products; passengers in no policy add nothing.
     */
    @Override
    public void fillCreateOrderRequest(List<FlightIntlSaveAddValuePurchaseInfoModel> addValuePurchaseInfoList,
            CtripPassengerModel passenger, String passengerID) {
        if (this.hasProductBought()) {
            //看此当前乘客包含多少通港车船套餐
            ArrayList<FlightTravelTicketPriceViewModel> pricePolicyForPassenger = this.getPricesForPassenger(passenger);
            if (pricePolicyForPassenger.size() > 0) {
                FlightIntlSaveAddValuePurchaseInfoModel passengerProducts = new FlightIntlSaveAddValuePurchaseInfoModel();
                // Needs a non-null lastName; both name parts are upper-cased before they are sent.
                passengerProducts.surName = passenger.lastName.toUpperCase();
                passengerProducts.givenName = FlightPersonUtil.getUseFirstName(passenger).toUpperCase();
                passengerProducts.passengerID = passengerID;

                for (FlightTravelTicketPriceViewModel travelTicketPrice : pricePolicyForPassenger) {
                    FlightIntlSaveAddValueProductInfoModel travelTicketProduct = new FlightIntlSaveAddValueProductInfoModel();
                    travelTicketProduct.productType = 1;
                    travelTicketProduct.submitData = travelTicketPrice.submitDataStr;

                    passengerProducts.addValueProductList.add(travelTicketProduct);
                }
                addValuePurchaseInfoList.add(passengerProducts);
            }
        }
    }

    /**
     * Only info is cleared; the other counters and defaultIndex keep growing or holding their
     * values.
     */
    public void resetTraceInfo() {
        traceModel.info = 0;
    }

    /**
     * Any exception is logged and the object built so far is returned, so callers may get a JSON
     * missing later keys.
     */
    public JSONObject getTraceInfo() {
        JSONObject tripJson = new JSONObject();
        try {
            tripJson.put("ID", getTraceId());
            tripJson.put("Title", getTravelTicketBriefTitleText()); // 注意不是detail
            tripJson.put("Price", (getProductTotalPrice()));
            tripJson.put("Default", traceModel.defaultIndex);
            tripJson.put("Freeflag", 0);

            JSONObject tripDetailJson = new JSONObject();
            tripDetailJson.put("info", traceModel.info);
            tripDetailJson.put("isclick", isSelectBuy?1:0);
            tripDetailJson.put("xproductid", getXproductId());
            // "d" is written when both go and return classes are chosen, and "s" otherwise,
            // including when nothing is chosen.
            tripDetailJson.put("csway", getSelectedClass(1) != null && getSelectedClass(2) != null ? "d" : "s");
            tripDetailJson.put("c_barge_hk", traceModel.bargeHk);
            tripDetailJson.put("c_dpart_hk", traceModel.dpartHk);
            tripDetailJson.put("c_round_hk", traceModel.roundHk);
            tripDetailJson.put("c_oneway_hk", traceModel.onewayHk);
            tripDetailJson.put("c_time_hk", traceModel.timeHk);
            tripDetailJson.put("c_class_hk", traceModel.classHk);
            tripDetailJson.put("c_detail_hk", traceModel.detailHk);
            tripJson.put("Detail", tripDetailJson);
        }catch (Exception e){
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
        return tripJson;
    }

    /**
     * Depends on how many products exist, not on the selection: zero or several products give
     * "HKCS", and a single product gives "HKC" for bus and "HKS" otherwise.
     */
    private String getTraceId() {
        if(productList.size() != 1)
            return "HKCS";
        return (productList.get(0).travelType == TravelBusTicket)?"HKC":"HKS";
    }

    private String getXproductId() {
        // Unlike getTraceId, follows the selected type; any non-bus type, Null included, yields
        // "HKS".
        return (getSelectedTicketType() == TravelBusTicket)?"HKC":"HKS";
    }

    /**
     * With several products the first one marked isDefault wins, else the first product; with an
     * empty list the type stays Null and is re-resolved on the next call. Once resolved it sticks
     * until setSelectedTicketType or a cache restore changes it.
     */
    public FlightTravelTicketType getSelectedTicketType() {
        if (selectedTicketType == Null) {
            if (productList.size() > 1) {
                // 首先检查有没有是默认第一个的
                for (FlightTravelTicketProductViewModel ticketProductModel : productList) {
                    if (ticketProductModel.isDefault) {
                        selectedTicketType = ticketProductModel.travelType;
                        break;
                    }
                }
                //  没有默认的就用第一个了
                if (selectedTicketType == Null)
                    selectedTicketType = productList.get(0).travelType;
            } else if (productList.size() > 0) {
                selectedTicketType = productList.get(0).travelType;
            }
        }
        return selectedTicketType;
    }

    /**
     * No check against productList is made; setting Null makes the next getter resolve the type
     * again.
     */
    public void setSelectedTicketType(FlightTravelTicketType selectedTicketType) {
        this.selectedTicketType = selectedTicketType;
    }

    /**
     * A single product whose type is neither bus nor ship gives "", while zero or several products
     * both give the combined bus/ship label.
     */
    public String getTravelTicketBriefTitleText() {
        String title = "";

        if (productList.size() == 1) {
            if (productList.get(0).travelType == TravelBusTicket) {
                title += "通港车票";
            } else if (productList.get(0).travelType == TravelShipTicket) {
                title += "通港船票";
            }

        } else {
            title += "通港车/船票";
        }

        return title;
    }

    public String getTravelTicketDetailTitleText() {
       return getTravelTicketBriefTitleText();
    }

    public String getTravelTicketBriefIcon() {
        return packageIcon;
    }

    public String getTravelTicketBriefDescScriptKey() {
        // Example: keys ["s","b"] return "s" for the ship type and "b" for bus or an unresolved
        // type; the empty branch is reached only before setup has loaded a source.
        if (packageDescKeys.size() > 1) {
            return (getSelectedTicketType() == TravelShipTicket) ? packageDescKeys.get(0) : packageDescKeys.get(1);
        } else if (packageDescKeys.size() == 1) {
            return packageDescKeys.get(0);
        } else {
            return "";
        }
    }

    public String getTravelTicketTypeName() {
        return getSelectedTicketType().getName();
    }

    @Nullable
    private FlightTravelTicketProductViewModel getSelectedProduct() {
        FlightTravelTicketType selectedTicketType = getSelectedTicketType();
        for (FlightTravelTicketProductViewModel product : productList) {
            if (product.travelType == selectedTicketType) {
                return product;
            }
        }
        return null;
    }

    /**
     * 获取选中的口岸，去程1，返程2
     */
    @Nullable
    private FlightTravelTicketPortViewModel getSelectedPort(int tripNumber) {
        FlightTravelTicketProductViewModel product = getSelectedProduct();
        if (product != null) {
            if (tripNumber == 1) {
                return product.getSelectedGoPort();
            } else if (tripNumber == 2) {
                return product.getSelectedReturnPort();
            }
        }
        return null;
    }

    /**
     * 获取选中的班次
     */
    @Nullable
    private FlightTravelTicketRunViewModel getSelectedRun(int tripNumber) {
        FlightTravelTicketPortViewModel port = getSelectedPort(tripNumber);
        // The resolved ticket type is passed on so the port can pick the run that fits it.
        return port == null ? null : port.getSelectedRun(getSelectedTicketType());
    }

    /**
     * 获取选中的舱等
     */
    @Nullable
    private FlightTravelTicketClassViewModel getSelectedClass(int tripNumber) {
        FlightTravelTicketRunViewModel run = getSelectedRun(tripNumber);
        return run == null ? null : run.getSelectedClass();
    }

    /**
     * 获取默认的班次
     */
    @Nullable
    private FlightTravelTicketRunViewModel getDefaultRun(int tripNumber) {
        FlightTravelTicketPortViewModel port = getSelectedPort(tripNumber);
        return port == null ? null : port.getSelectedDefaultRun(getSelectedTicketType());
    }

    /**
     * 获取默认班次中选中的舱等
     */
    @Nullable
    private FlightTravelTicketClassViewModel getDefaultClass(int tripNumber) {
        FlightTravelTicketRunViewModel run = getDefaultRun(tripNumber);
        return run == null ? null : run.getSelectedClass();
    }

    //region  <<-- 口岸选择 -->>

    public String getPortSelectTitle() {
        // Returns the single-port title or the round-trip title according to chooseTitle.
        return chooseTitle("出发口岸", "往返口岸");
    }

    public String getSelectedPortName() {
        FlightTravelTicketPortViewModel port = this.getSelectedPort(1);
        return port != null ? port.portName : "";
    }

    public String getSelectPortDesc() {
        // One-way trips show no description whatever ports are selected.
        return tripType == TripTypeEnum.OW ? "" : chooseTitle("去程", "去/返程");
    }

    /**
     * Once a go port is chosen, the presence of a return port decides; before that, the trip type
     * decides. Example: a round trip with a go port but no return port gets goTitle.
     */
    private String chooseTitle(String goTitle, String tripTitle) {
        if (this.getSelectedPort(1) != null) {
            return this.getSelectedPort(2) != null ? tripTitle : goTitle;
        } else {
            return tripType == TripTypeEnum.OW ? goTitle : tripTitle;
        }
    }

    public boolean isSingleTrip() {
        // One-way trips always count as single; a round trip counts as single only when a go port
        // is chosen without a return port, so with no go port it needs both legs.
        return tripType == TripTypeEnum.OW || (this.getSelectedPort(1) != null && this.getSelectedPort(2) == null);
    }
    //endregion

    //region  <<-- 时间选择 -->>

    public String getGoTime4Display() {
        FlightTravelTicketRunViewModel runGo = this.getSelectedRun(1);
        // An unparseable departTime gives a null Calendar, which formatCalendarTime turns into "".
        return runGo == null ? "" : this.formatCalendarTime(DateUtil.getCalendarByDateTimeStr(runGo.departTime));
    }

    public String getGoTimeDesc() {
        // The go label is only shown next to a return leg.
        return this.getSelectedPort(2) == null ? "" : "去程";
    }

    public String getReturnTime4Display() {
        FlightTravelTicketRunViewModel runRet = this.getSelectedRun(2);
        return runRet == null ? "" : this.formatCalendarTime(DateUtil.getCalendarByDateTimeStr(runRet.departTime));
    }

    public boolean isReturnTimeSelectVisible() {
        return this.getSelectedPort(2) != null;
    }
    /**
     * Joins the two DateUtil formats with two spaces, and returns "" for a null calendar.
     */
    private static String formatCalendarTime(Calendar calendar) {
        return calendar == null ? "" :
                (DateUtil.getCalendarStrBySimpleDateFormat(calendar, 7) + "  " +
                        DateUtil.getCalendarStrBySimpleDateFormat(calendar, 13));
    }

    /**
     * Returns the run's departTime string unparsed, or "" when no go run is chosen.
     */
    public String getSelectedGoDateTime() {
        FlightTravelTicketRunViewModel run = this.getSelectedRun(1);
        return run != null ? run.departTime : "";
    }

    public String getSelectedReturnDateTime() {
        FlightTravelTicketRunViewModel run = this.getSelectedRun(2);
        return run != null ? run.departTime : "";
    }
    //endregion

    //region <<-- 席位信息 -->>
    // 年龄区间对应类型价格列表,下单是购买的产品默认显示，若未选择套餐，则显示默认的
    public ArrayList<String> getSeatInfoPriceTextList() {
        // The go leg falls back to its default class so prices show before any choice, but the
        // return leg has no such fallback.
        FlightTravelTicketClassViewModel goClass = this.getSelectedClass(1);
        FlightTravelTicketClassViewModel retClass = this.getSelectedClass(2);

        if (goClass == null)
            goClass = this.getDefaultClass(1);
        ArrayList<FlightTravelTicketPriceViewModel> mergedPriceList = null;

        if (goClass != null) {
            if (retClass != null)
                mergedPriceList = FlightTicketPriceMerger.merge(goClass.priceList, retClass.priceList);
            else
                mergedPriceList = goClass.priceList;
        }

        ArrayList<String> priceTextList = new ArrayList<String>();
        if (mergedPriceList != null) {
            ArrayList<String> priceTextSelected = new ArrayList<String>();
            ArrayList<String> priceTextDefault = new ArrayList<String>();

            for (int i = 0; i < mergedPriceList.size(); i++) {
                FlightTravelTicketPriceViewModel p = mergedPriceList.get(i);
                // Zero-priced policies of passengerType 3 produce no text and only set the
                // free-tag flags read by isBabyFreeTagVisible.
                if (p.passengerType == 3 && p.salePrice.priceValue == 0) {
                    // 0元婴儿票不生成价格文案，只记录免费标记
                    freeTagFlag = true;
                    // Assigned rather than OR-ed, so with several such policies the last one
                    // decides.
                    babyFreePassenger = p.getPsgNumInPricePolicy(passengerList, this.getGoDepartDateTime()) > 0;
                } else {
                    int patPsgCount = p.getPsgNumInPricePolicy(passengerList, this.getGoDepartDateTime());
                    // Example: display price 50, type text T and 2 matching passengers give
                    // "¥50/Tx2"; a policy matching 0 passengers still lands in the default list.
                    String priceText = String.format("¥%s/%sx%d",
                            p.salePrice.getPriceValueForDisplay(), p.getPassengerTypeText(), patPsgCount);
                    if (patPsgCount > 0) {
                        priceTextSelected.add(priceText);
                    }
                    priceTextDefault.add(priceText);
                }
            }

            // 有包含乘客的价格时只显示这些，否则显示全部价格
            priceTextList = priceTextSelected.isEmpty() ? priceTextDefault : priceTextSelected;
        }

        return priceTextList;
    }

    public String getSeatInfoClassName() {
        FlightTravelTicketClassViewModel goClass = this.getSelectedClass(1);
        return goClass != null ? goClass.className : "";
    }

    public String getSeatDefaultInfoClassName() {
        FlightTravelTicketClassViewModel goClass = this.getDefaultClass(1);
        return goClass != null ? goClass.className : "";
    }

    public String getSeatInfoTagText() {
        FlightTravelTicketClassViewModel goClass = this.getSelectedClass(1);
        FlightTravelTicketClassViewModel retClass = this.getSelectedClass(2);
        // The return leg's discount is also computed with the go departure date; a total of 0 or
        // less yields no tag.
        PriceType totalDiscount = new PriceType(0L); //优惠总额

        if (goClass != null)
            totalDiscount.add(goClass.getTotalDiscountPrice(this.passengerList, this.getGoDepartDateTime()));
        if (retClass != null)
            totalDiscount.add(retClass.getTotalDiscountPrice(this.passengerList, this.getGoDepartDateTime()));

        return totalDiscount.priceValue <= 0 ? "" : ("已优惠¥" + totalDiscount.getPriceValueForDisplay());
    }

    /**
     * More than one product means the user must choose between bus and ship.
     */
    public boolean isNeedSelectTravelTicketType() {
        return productList.size() > 1;
    }

    public String getTravelTicketBriefDesc() {
        return packageRemark;
    }

    public boolean isTicketTimeInfoVisible() {
        // True only for the ship type, like isShowSeatInfoRightArrow and isClassSelectedEnable.
        return getSelectedTicketType() == FlightTravelTicketType.TravelShipTicket;
    }

    @Nullable
    public ArrayList<FlightTravelTicketPortViewModel> getGoPortList4Select() {
        FlightTravelTicketProductViewModel product = getSelectedProduct();
        // Callers get null, not an empty list, when there is no product or no go ports.
        return product == null || product.goPortList.isEmpty() ? null : product.goPortList;
    }

    @Nullable
    public ArrayList<FlightTravelTicketPortViewModel> getBackPortList4Select() {
        FlightTravelTicketProductViewModel product = getSelectedProduct();
        return product == null || product.returnPortList.isEmpty() ? null : product.returnPortList;
    }

    // region depart time
    public ArrayList<String> getGoTimeList4Select() {
        ArrayList<String> times = new ArrayList<>();
        FlightTravelTicketPortViewModel goPort = getSelectedPort(1);
        if (goPort != null) {
            for (FlightTravelTicketRunViewModel runModel : goPort.runList) {
                times.add(runModel.departTime);
            }
        }
        return times;
    }

    /**
     * Same as the go list but for the chosen return port; it is empty for single trips.
     */
    public ArrayList<String> getReturnTimeList4Select() {
        ArrayList<String> times = new ArrayList<>();
        FlightTravelTicketPortViewModel returnPort = getSelectedPort(2);
        if (returnPort != null) {
            for (FlightTravelTicketRunViewModel runModel : returnPort.runList) {
                times.add(runModel.departTime);
            }
        }
        return times;
    }
    // endregion

    public String getGoDepartDateTime() {
        return departDate;
    }

    public String getReturnDepartTime() {
        return returnDate;
    }

    /**
     * A new empty list is returned when no go run is chosen, so callers can iterate without a null
     * check.
     */
    public ArrayList<FlightTravelTicketClassViewModel> getGoClassList4Select() {
        FlightTravelTicketRunViewModel goRun = this.getSelectedRun(1);
        return goRun != null ? goRun.seatList : new ArrayList<FlightTravelTicketClassViewModel>();
    }

    /**
     * Uses the default run, for showing classes before the user has picked a time.
     */
    public ArrayList<FlightTravelTicketClassViewModel> getGoClassList4SelectDefault() {
        FlightTravelTicketRunViewModel goRun = this.getDefaultRun(1);
        return goRun != null ? goRun.seatList : new ArrayList<FlightTravelTicketClassViewModel>();

    }

    /**
     * Empty when no return run is chosen.
     */
    public ArrayList<FlightTravelTicketClassViewModel> getReturnClassList4Select() {
        FlightTravelTicketRunViewModel returnRun = this.getSelectedRun(2);
        return returnRun != null ? returnRun.seatList : new ArrayList<FlightTravelTicketClassViewModel>();
    }

    public ArrayList<FlightTravelTicketClassViewModel> getReturnClassList4SelectDefault() {
        FlightTravelTicketRunViewModel returnRun = this.getDefaultRun(2);
        return returnRun != null ? returnRun.seatList : new ArrayList<FlightTravelTicketClassViewModel>();
    }
    //endregion

    public ArrayList<CtripPassengerModel> getPassengerList() {
        return passengerList;
    }

    /**
     * Wrapping the passenger in a one-element list reuses the count method, so a count above 0
     * means the policy covers this passenger; both legs use departDate.
     */
    private ArrayList<FlightTravelTicketPriceViewModel> getPricesForPassenger(CtripPassengerModel passenger) {
        FlightTravelTicketClassViewModel goClass = this.getSelectedClass(1);
        FlightTravelTicketClassViewModel returnClass = this.getSelectedClass(2);
        ArrayList<CtripPassengerModel> onePassengerList = new ArrayList<CtripPassengerModel>();
        onePassengerList.add(passenger);

        //把去程、返程的价格列表中属于passenger的价格过滤出来
        ArrayList<FlightTravelTicketPriceViewModel> priceList = new ArrayList<FlightTravelTicketPriceViewModel>();
        if (goClass != null) {
            for (FlightTravelTicketPriceViewModel price : goClass.priceList) {
                if (price.getPsgNumInPricePolicy(onePassengerList, this.departDate) > 0)
                    priceList.add(price);
            }
        }
        if (returnClass != null) {
            for (FlightTravelTicketPriceViewModel price : returnClass.priceList) {
                if (price.getPsgNumInPricePolicy(onePassengerList, this.departDate) > 0)
                    priceList.add(price);
            }
        }

        return priceList;
    }

    // 获取去+返程合并的价格列表
    private ArrayList<FlightTravelTicketPriceViewModel> getMergedPriceList() {
        ArrayList<FlightTravelTicketPriceViewModel> mergedPriceList = null;
        FlightTravelTicketClassViewModel goClass = this.getSelectedClass(1);
        FlightTravelTicketClassViewModel returnClass = this.getSelectedClass(2);
        if(goClass != null && returnClass != null) {
            mergedPriceList = FlightTicketPriceMerger.merge(goClass.priceList, returnClass.priceList);
        }else if (goClass != null) {
            mergedPriceList = goClass.priceList;
        }
        return mergedPriceList;
    }

    /**
     * Does nothing without a selected product; passing a null returnPort makes the choice a single
     * trip.
     */
    public void setSelectedPort(FlightTravelTicketPortViewModel goPort, FlightTravelTicketPortViewModel returnPort) {
        FlightTravelTicketProductViewModel selectedProduct = getSelectedProduct();
        if (selectedProduct != null) {
            selectedProduct.setSelectedGoPort(goPort);
            selectedProduct.setSelectedReturnPort(returnPort);
        }
    }

    /**
     * Each leg falls back to its default run, so a class can be set before a time is picked and it
     * lands in that default run.
     */
    public void setSelectedClass(FlightTravelTicketClassViewModel goClass, FlightTravelTicketClassViewModel returnClass) {

        FlightTravelTicketRunViewModel runGo = this.getSelectedRun(1);
        FlightTravelTicketRunViewModel runRet = this.getSelectedRun(2);
        if (runGo == null)
            runGo = this.getDefaultRun(1);

        if (runGo != null)
            runGo.setSelectedClass(goClass);
        if (runRet == null)
            runRet = this.getDefaultRun(2);
        if (runRet != null)
            runRet.setSelectedClass(returnClass);
    }

    // 设置选中班次时间
    public void setSelectedGoRunTime(Calendar d) {
        FlightTravelTicketPortViewModel goPort = getSelectedPort(1);
        if (goPort != null) {
            goPort.setSelectedRun(d);
        }
    }

    /**
     * Nothing happens when no return port is chosen, as on a single trip.
     */
    public void setSelectedBackRunTime(Calendar d) {
        FlightTravelTicketPortViewModel port = getSelectedPort(2);
        if (port != null) {
            port.setSelectedRun(d);
        }
    }

    /**
     * Only getSeatInfoPriceTextList sets these flags, so the answer reflects its last call since
     * resetFreeFlag.
     */
    public boolean isBabyFreeTagVisible() {
        return freeTagFlag && babyFreePassenger;
    }

    public void resetFreeFlag() {
        freeTagFlag = false;
        babyFreePassenger = false;
    }

    /**
     * Set by getSeatInfoPriceTextList and cleared only by resetFreeFlag.
     */
    private boolean freeTagFlag = false;
    private boolean babyFreePassenger = false;

    /**
     * Unlike isSingleTrip, ignores the trip type and looks only at whether a return port is
     * chosen.
     */
    public boolean isSelectedSingleTrip() {
        return getSelectedPort(2) == null;
    }

    public boolean isShowSeatInfoRightArrow() {
        return getSelectedTicketType() == FlightTravelTicketType.TravelShipTicket;
    }

    public void setPickerTimeTipsInfo(ArrayList<FlightCarShipNoteInformationModel> noteInformationModelArrayList) {
        // A null or empty list leaves the current tip unchanged, as does a list with no matching
        // note.
        if (noteInformationModelArrayList == null || noteInformationModelArrayList.size() <= 0) {
            return;
        }

        for (FlightCarShipNoteInformationModel note : noteInformationModelArrayList) {
            // Only the first non-null note with noteType 6 is used.
            if (note != null && note.noteType == 6) {
                pickerTimeTips = note.content;
                return;
            }
        }
    }

    public String getPickerTimeTipsInfo() {
        FlightTravelTicketPortViewModel port = getSelectedPort(1);
        // The replacement is stored back, so it happens once; choosing another port later does not
        // change the driving time in the tip.
        if (port != null && pickerTimeTips.contains("{0}")) {
            pickerTimeTips = pickerTimeTips.replace("{0}", port.portDrivingTime);
        }
        return pickerTimeTips;
    }

    /**
     * Example: one segment with flight X1 from AAA to BBB at time T gives "X1!AAA@BBB#T$";
     * segments are appended in list order, and an empty list gives "", which stops caching.
     */
    private static String buildSegmentKey(ArrayList<ArrayList<IntlFlightSegmentDetailViewModel>> segmentList) {
        StringBuilder segmentKeyBuilder = new StringBuilder();
        for (ArrayList<IntlFlightSegmentDetailViewModel> segments : segmentList) {
            for (IntlFlightSegmentDetailViewModel seg : segments) {
                segmentKeyBuilder.append(seg.flightNo).append('!')
                        .append(seg.departCityCode).append('@')
                        .append(seg.arriveCityCode).append('#')
                        .append(seg.departDateTime).append('$');
            }
        }
        return segmentKeyBuilder.toString();
    }

    //region 缓存，恢复
    private void cacheSelf() {
        //航段标识为空时不缓存
        if (!StringUtil.emptyOrNull(segmentKey)) {
            // Registers this instance as the one the next setup will restore from.
            FlightOrderCacheManager.getInstance().setTravelTicketViewModel(this);
        }
    }

    /**
     * Copies choices from the cached instance step by step: the product type if still offered,
     * then ports by name, then runs by departTime, then classes by className. Each step runs only
     * if the one before it succeeded, and a step that fails leaves the fresh defaults in place.
     */
    private void restoreFromCache() {
        FlightTravelTicketViewModel cacheData = FlightOrderCacheManager.getInstance().getTravelTicketViewModel();
        if (cacheData != null && cacheData.segmentKey.equals(this.segmentKey)) {
            // The buy flag is copied as soon as the keys match, even if no later choice can be
            // restored.
            this.isSelectBuy = cacheData.isSelectBuy;

            // 设置产品
            FlightTravelTicketProductViewModel cachedSelectedProduct = cacheData.getSelectedProduct();
            if (cachedSelectedProduct != null) {
                boolean isMatchProduct = false;
                for (FlightTravelTicketProductViewModel thisProduct : this.productList) {
                    if (thisProduct.travelType == cachedSelectedProduct.travelType) {
                        isMatchProduct = true;
                        break;
                    }
                }
                if (isMatchProduct) {
                    // Written straight into the field so getSelectedProduct below resolves to the
                    // cached type.
                    this.selectedTicketType = cachedSelectedProduct.travelType;
                    // 设置口岸
                    FlightTravelTicketPortViewModel cachedGoPort = cacheData.getSelectedPort(1);
                    FlightTravelTicketPortViewModel cachedReturnPort = cacheData.getSelectedPort(2);
                    boolean isSetPortSuccess = false;
                    FlightTravelTicketProductViewModel selectedProduct = this.getSelectedProduct();
                    if (selectedProduct != null) {
                        if (cachedGoPort != null && cachedReturnPort != null) {
                            // rt & rt
                            String cachedPortStr = cachedGoPort.portName;
                            if (selectedProduct.isGoPortContained(cachedPortStr) && selectedProduct.isBackPortContained(cachedPortStr)) {
                                selectedProduct.setSelectedGoPort(cachedPortStr);
                                selectedProduct.setSelectedReturnPort(cachedPortStr);
                                isSetPortSuccess = true;
                            }
                        } else if (cachedGoPort != null) {
                            // ow
                            if (selectedProduct.isGoPortContained(cachedGoPort.portName)) {
                                selectedProduct.setSelectedGoPort(cachedGoPort.portName);
                                // The cast picks the port-object overload and clears any return
                                // port, leaving a single trip.
                                selectedProduct.setSelectedReturnPort((FlightTravelTicketPortViewModel) null);
                                isSetPortSuccess = true;
                            }
                        }
                    }

                    // 设置班次
                    if (isSetPortSuccess) {
                        FlightTravelTicketRunViewModel cachedGoRun = cacheData.getSelectedRun(1);
                        FlightTravelTicketRunViewModel cachedReturnRun = cacheData.getSelectedRun(2);
                        boolean isSetRunSuccess = false;
                        if (cachedGoRun != null && cachedReturnRun != null) {
                            // rt & rt
                            FlightTravelTicketPortViewModel goPort = this.getSelectedPort(1);
                            FlightTravelTicketPortViewModel returnPort = this.getSelectedPort(2);
                            if (goPort != null && returnPort != null) {
                                if (goPort.isRunContained(cachedGoRun.departTime) && returnPort.isRunContained(cachedReturnRun.departTime)) {
                                    // Runs are selected by Calendar, so the cached departTime
                                    // strings are parsed first.
                                    Calendar cachedGoRunDate = DateUtil.getCalendarByDateTimeStr(cachedGoRun.departTime);
                                    Calendar cachedReturnRunDate = DateUtil.getCalendarByDateTimeStr(cachedReturnRun.departTime);
                                    goPort.setSelectedRun(cachedGoRunDate);
                                    returnPort.setSelectedRun(cachedReturnRunDate);
                                    isSetRunSuccess = true;
                                }
                            }
                        } else if (cachedGoRun != null) {
                            // ow
                            FlightTravelTicketPortViewModel goPort = this.getSelectedPort(1);
                            if (goPort != null && goPort.isRunContained(cachedGoRun.departTime)) {
                                Calendar calendarByDateTimeStr = DateUtil.getCalendarByDateTimeStr(cachedGoRun.departTime);
                                goPort.setSelectedRun(calendarByDateTimeStr);
                                isSetRunSuccess = true;
                            }
                        }

                        // 设置舱等
                        if (isSetRunSuccess) {
                            // If the classes cannot be matched, the restored runs stay selected
                            // with whatever class they already hold.
                            FlightTravelTicketClassViewModel cachedGoClass = cacheData.getSelectedClass(1);
                            FlightTravelTicketClassViewModel cachedReturnClass = cacheData.getSelectedClass(2);
                            if (cachedGoClass != null && cachedReturnClass != null) {
                                FlightTravelTicketRunViewModel goRun = this.getSelectedRun(1);
                                FlightTravelTicketRunViewModel returnRun = this.getSelectedRun(2);
                                if (goRun != null && returnRun != null && goRun.isClassContained(cachedGoClass.className) && returnRun.isClassContained(cachedReturnClass.className)) {
                                    goRun.setSelectedClass(cachedGoClass.className);
                                    returnRun.setSelectedClass(cachedReturnClass.className);
                                }
                            } else if (cachedGoClass != null) {
                                FlightTravelTicketRunViewModel goRun = this.getSelectedRun(1);
                                if (goRun != null && goRun.isClassContained(cachedGoClass.className)) {
                                    goRun.setSelectedClass(cachedGoClass.className);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    //endregion

    public boolean isClassSelectedEnable() {
        // Class choice is enabled only for the ship type.
        return  getSelectedTicketType()== TravelShipTicket;
    }

    /**
     * Returns the live object, so changes made by callers show up in getTraceInfo.
     */
    @NonNull
    public TraceLog getLogTraceModel() {
        return traceModel;
    }
}
