/*
 * Turns one lounge package node into lounge item view models and answers questions about their
 * selection, price and reporting. setup parses only when the weather-reason flag bit is set. It
 * reads the option tips and the scene title from the package notes, then builds one
 * FlightIntlMultiLoungeItemViewModel per price item, keeping every passenger type in allItemList
 * and only adults in adultItemList. The UI selects through adult items, and price sums, names and
 * trace rows read only adults. The request builders walk all items and include a child or infant
 * item when the adult item on the same segment and flight is selected.
 */
package ctrip.android.flight.xproduct.intl.orderpage.model;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.flight.business.global.model.FlightBasicPackageSettingModel;
import ctrip.android.flight.business.global.model.FlightPackageNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackagePriceItemInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlLoungeInterface;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.xproduct.common.model.FlightXPackageViewModelKT;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

// 机场贵宾厅 view model
public class FlightIntlMultiLoungeViewModel extends ViewModel implements FlightIntlLoungeInterface {
    /**
     * setup makes this true only when at least one adult item was built, and isValid returns it.
     */
    private boolean validFlag = false;
    private ArrayList<FlightIntlMultiLoungeItemViewModel> adultItemList = new ArrayList<FlightIntlMultiLoungeItemViewModel>();
    private ArrayList<FlightIntlMultiLoungeItemViewModel> allItemList = new ArrayList<FlightIntlMultiLoungeItemViewModel>(); // 包括儿童、婴儿的所有贵宾厅 item

    public String defaultOptionTip = "";
    public String noDefaultOptionTip = "";
    public String customOptionTip = "";
    public boolean isDefaultShowMultiLounge = false;
    public boolean isUseSimpleMode = false; // 简单模式
    public boolean isModified = false;
    public int passengerAmount = 0;

    public void setup(CtripBusinessBean mainNode) {
        // A non-null node of any other type makes this cast throw ClassCastException.
        FlightPolicyPackageDetailInformationModel multiLoungeNode = (FlightPolicyPackageDetailInformationModel)mainNode;

        // Bit 0x08 gates all parsing, and bit 0x04 decides whether the lounge list shows by
        // default. For example, packageFlagMap 0x0C sets both, while 0x04 alone leaves the lists
        // empty and the model invalid.
        boolean hasWeatherReason = (multiLoungeNode.packageFlagMap & 0x08) == 0x08;
        this.isDefaultShowMultiLounge = (multiLoungeNode.packageFlagMap & 0x04) == 0x04;

        if (hasWeatherReason) {
            String backUpLoungeTitle = "";
            // When several notes share a type, the last one's content wins. backUpLoungeTitle
            // stays "" when there is no type 22 note, which gives every item the Default scene.
            for (FlightPackageNoteInformationModel noteInfor : multiLoungeNode.packageNoteList) {
                switch (noteInfor.noteType) {
                    case 22:
                        this.defaultOptionTip = noteInfor.noteContent;
                        // 子项据此标题解析场景
                        backUpLoungeTitle = noteInfor.noteTitle;
                        break;
                    case 23:
                        // 客人手动选择后提示文案
                        this.customOptionTip = noteInfor.noteContent;
                        break;
                    case 24:
                        this.noDefaultOptionTip = noteInfor.noteContent;
                        break;
                    default:
                        break;
                }
            }

            // 解析全部的机场贵宾厅商品数据
            for (FlightPolicyPackageSaleInformationModel loungeMainInfo : multiLoungeNode.packageSalePolicyInfoList) {
                // Null sale entries and entries without a price list are skipped instead of
                // failing the whole parse.
                if (loungeMainInfo == null || loungeMainInfo.priceList == null) {
                    continue;
                }

                for (FlightPolicyPackagePriceItemInformationModel loungeItemInfo : loungeMainInfo.priceList) {
                    if (loungeItemInfo != null) {
                        FlightIntlMultiLoungeItemViewModel loungeItem = new FlightIntlMultiLoungeItemViewModel();
                        loungeItem.setup(loungeMainInfo, loungeItemInfo, backUpLoungeTitle);

                        this.allItemList.add(loungeItem);

                        // Only adult items go into the selectable list; child and infant items
                        // stay in allItemList so that requests can carry them.
                        if (loungeItem.passengerType == BasicPassengerTypeEnum.Adult) {
                            this.adultItemList.add(loungeItem);
                        }
                    }
                }
            }

            this.validFlag = this.adultItemList.size() >= 1;
            // Exactly one adult item turns on simple mode.
            this.isUseSimpleMode = this.adultItemList.size() == 1;
        }
    }

    public ArrayList<FlightIntlMultiLoungeItemViewModel> getLoungePackageList() {
        return this.adultItemList;
    }

    /**
     * True once any adult item is marked for purchase; child and infant items are not checked.
     */
    public boolean hasLoungeItemSelected() {
        for (FlightIntlMultiLoungeItemViewModel itemModel : this.adultItemList) {
            if (itemModel.isSelectBuy) {
                return true;
            }
        }

        return false;
    }

    public void clearLoungetItemSelectedState() {
        for (FlightIntlMultiLoungeItemViewModel itemModel : this.adultItemList) {
            itemModel.isSelectBuy = false;
        }
    }

    /**
     * Adds up the priceValue of selected adult items, so two selected items at 100 and 150 give
     * 250; with nothing selected the result is 0.
     */
    public PriceType getSelectedPrice() {
        long selectAmount = 0;

        for (FlightIntlMultiLoungeItemViewModel itemModel : this.adultItemList) {
            selectAmount += itemModel.isSelectBuy ? itemModel.price.priceValue : 0;
        }

        return new PriceType(selectAmount);
    }

    public PriceType getLowestPrice() {
        // Starts at Integer.MAX_VALUE, so that value comes back when there are no adult items;
        // selection state is ignored.
        long minValue = Integer.MAX_VALUE;

        for (FlightIntlMultiLoungeItemViewModel itemModel : this.adultItemList) {
            minValue = itemModel.price.priceValue < minValue ? itemModel.price.priceValue : minValue;
        }

        return new PriceType(minValue);
    }

    @Override
    public boolean isValid() {
        return this.validFlag;
    }

    /**
     * Every item in allItemList, of any passenger type, is added when isItemSelected finds a
     * selected adult item with its segmentNo and flightIndex, so a child item follows the adult
     * choice on the same flight. The count sent is the item's minCount, and userSelecte is 2 for
     * an item that was selected by default and 1 otherwise.
     */
    public void addRequestPackageList(ArrayList<FlightBasicPackageSettingModel> packageList, FlightPackageViewModel mainNode) {
        for (FlightIntlMultiLoungeItemViewModel item : this.allItemList) {
            boolean flag = isItemSelected(item.segmentNo, item.flightIndex);
            if (flag) {
                FlightBasicPackageSettingModel intlPackage = new FlightBasicPackageSettingModel();
                intlPackage.packageTypeId = mainNode.packageType;
                intlPackage.pageType = mainNode.pageType;
                intlPackage.packageSubType = mainNode.packageSubType;
                intlPackage.packageName = mainNode.packageName;
                intlPackage.packageID = mainNode.packageID;
                intlPackage.packageCode = mainNode.packageCode;
                intlPackage.extendParams = item.extendParam;
                intlPackage.passengerType = item.passengerType;
                intlPackage.price = item.price;
                intlPackage.count = item.minCount;
                intlPackage.userSelecte = item.defaultSelectState ? 2 : 1;

                packageList.add(intlPackage);
            }
        }
    }

    /**
     * Builds the same request entries as addRequestPackageList, reading the package fields through
     * the Kotlin model's getters.
     */
    public void addRequestPackageListKT(ArrayList<FlightBasicPackageSettingModel> packageList, FlightXPackageViewModelKT mainNode) {
        for (FlightIntlMultiLoungeItemViewModel item : this.allItemList) {
            boolean flag = isItemSelected(item.segmentNo, item.flightIndex);
            if (flag) {
                FlightBasicPackageSettingModel intlPackage = new FlightBasicPackageSettingModel();
                intlPackage.packageTypeId = mainNode.getPackageType();
                intlPackage.pageType = mainNode.getPageType();
                intlPackage.packageSubType = mainNode.getPackageSubType();
                intlPackage.packageName = mainNode.getPackageName();
                intlPackage.packageID = mainNode.getPackageID();
                intlPackage.packageCode = mainNode.getPackageCode();
                intlPackage.extendParams = item.extendParam;
                intlPackage.passengerType = item.passengerType;
                intlPackage.price = item.price;
                intlPackage.count = item.minCount;
                intlPackage.userSelecte = item.defaultSelectState ? 2 : 1;

                packageList.add(intlPackage);
            }
        }
    }

    /**
     * Matches on segment and flight only; passenger type plays no part.
     */
    private boolean isItemSelected(int segNo, int flightIdx) {
        for (FlightIntlMultiLoungeItemViewModel itemModel : this.adultItemList) {
            if (itemModel.isSelectBuy && itemModel.segmentNo == segNo && itemModel.flightIndex == flightIdx) {
                return true;
            }
        }

        return false;
    }

    /**
     * Joins the subtitles of selected adult items in list order with commas and no spaces, such as
     * "A,B"; with none selected it returns "".
     */
    public String getSelectedName() {
        ArrayList<String> selectedNameList = new ArrayList<String>();
        for (FlightIntlMultiLoungeItemViewModel item : this.adultItemList) {
            if (item.isSelectBuy) {
                selectedNameList.add(item.subTitle);
            }
        }

        String data = "";
        for (int i = 0; i < selectedNameList.size(); i++) {
            String name = selectedNameList.get(i);
            if (i != selectedNameList.size() - 1) {
                data += name + ",";
            } else {
                data += name;
            }
        }

        return data;
    }

    // 生成成人贵宾厅数据的 trace
    public ArrayList<JSONObject> generageMultiLoungeTrace(FlightPackageViewModel mainNode) {
        // One JSON row per adult item, selected or not. Default and Choose hold the characters '1'
        // or '0', Amount is passengerAmount only for chosen items, and sort is the item's position
        // in adultItemList.
        ArrayList<JSONObject> traceList = new ArrayList<>();
        try {
            for (FlightIntlMultiLoungeItemViewModel loungeItem : this.adultItemList) {
                JSONObject trace = new JSONObject();
                trace.put("SegmentNo", loungeItem.segmentNo);
                trace.put("Sequence", loungeItem.flightIndex);
                trace.put("ID", mainNode.packageCode);
                trace.put("Title", loungeItem.subTitle);
                trace.put("Price", loungeItem.price.getPriceValueForDisplay());
                trace.put("Default", loungeItem.defaultSelectState ? '1' : '0');
                trace.put("Choose", loungeItem.isSelectBuy ? '1' : '0');
                trace.put("Amount", loungeItem.isSelectBuy ? this.passengerAmount : 0);
                trace.put("XClass", "gbxxs");
                trace.put("sort", this.adultItemList.indexOf(loungeItem));
                trace.put("Freeflag", mainNode.isFreePackage ? 1 : 0);

                traceList.add(trace);
            }
        } catch (Exception e) {
            // An exception ends the loop and is logged, and the rows built before it are still
            // returned.
            FlightExceptionLogUtil.logException("flight_trace_exception", e);
        }

        return traceList;
    }

    /**
     * Builds the same trace rows as generageMultiLoungeTrace, reading the package code and free
     * flag through the Kotlin model's getters.
     */
    public ArrayList<JSONObject> generageMultiLoungeTraceKT(FlightXPackageViewModelKT mainNode) {
        ArrayList<JSONObject> traceList = new ArrayList<>();
        try {
            for (FlightIntlMultiLoungeItemViewModel loungeItem : this.adultItemList) {
                JSONObject trace = new JSONObject();
                trace.put("SegmentNo", loungeItem.segmentNo);
                trace.put("Sequence", loungeItem.flightIndex);
                trace.put("ID", mainNode.getPackageCode());
                trace.put("Title", loungeItem.subTitle);
                trace.put("Price", loungeItem.price.getPriceValueForDisplay());
                trace.put("Default", loungeItem.defaultSelectState ? '1' : '0');
                trace.put("Choose", loungeItem.isSelectBuy ? '1' : '0');
                trace.put("Amount", loungeItem.isSelectBuy ? this.passengerAmount : 0);
                trace.put("XClass", "gbxxs");
                trace.put("sort", this.adultItemList.indexOf(loungeItem));
                trace.put("Freeflag", mainNode.isFreePackage() ? 1 : 0);

                traceList.add(trace);
            }
        } catch (Exception e) {
            FlightExceptionLogUtil.logException("flight_trace_exception", e);
        }

        return traceList;
    }

}
