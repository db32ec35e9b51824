/*
 * Builds the view model for one lounge product row and works out its display texts. A static step,
 * parseStandTimeInfo, fills a class-wide stand-time list and trip type from the order cache. Each
 * instance then finds its own entry in that list by segmentNo and flightIndex, so the parse must
 * run before getStandTimeInfo, getTripTypeDesc or getHintDesc can give useful results. setup
 * copies price, count limits and selection flags from the sale and price-item nodes, and picks a
 * lounge scene from a title code and flag bits.
 */
package ctrip.android.flight.xproduct.intl.orderpage.model;

import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.business.global.model.FlightPackagePriceBasicNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackagePriceItemInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.model.IntlFlightSegmentDetailViewModel;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

// 一条机场贵宾厅子项目的 view model
public class FlightIntlMultiLoungeItemViewModel extends ViewModel {
    /**
     * Shared by every instance and rebuilt from scratch by each parseStandTimeInfo call that gets
     * a non-null bean.
     */
    private static ArrayList<StandTimeInfo> standTimeInfoList = new ArrayList<StandTimeInfo>();
    private static TripTypeEnum tripType = TripTypeEnum.OW;

    public enum LoungeScene {
        Null(0),
        Transit(1), // 中转贵宾厅
        DeepNight(2), // 过夜贵宾厅
        Default(3); // 普通贵宾厅

        int code = 0;

        LoungeScene(int code) {
            this.code = code;
        }
    }

    public int segmentNo = 0;
    public int flightIndex = 0;
    public PriceType price = new PriceType();
    public BasicPassengerTypeEnum passengerType = BasicPassengerTypeEnum.Adult;
    public String subTitle = ""; // 机场贵宾厅的标题
    public String extendParam = "";
    public boolean isSelectBuy = false; // 是否选择购买该 item
    public boolean defaultSelectState = false; // 是否默认选中的 item
    public int minCount = 0; // 最小购买数量
    public int maxCount = 0; // 最大购买数量
    public LoungeScene sceneType = LoungeScene.Null; // 贵宾厅的类型

    // 中转停靠时间信息
    public static class StandTimeInfo extends ViewModel {
        int segmentNo;
        int flightIndex;
        String standingTime;
    }

    /**
     * A null bean leaves the previous list and trip type as they were; otherwise the list is
     * cleared and rebuilt with one entry per segment of every leg.
     */
    public static void parseStandTimeInfo(IntFlightOrderCacheBean orderCacheBean) {
        if (orderCacheBean != null) {
            standTimeInfoList.clear();
            tripType = orderCacheBean.tripType;
            for (ArrayList<IntlFlightSegmentDetailViewModel> segmentList : orderCacheBean.segmentList) {
                for (IntlFlightSegmentDetailViewModel segment : segmentList) {
                    StandTimeInfo item = new StandTimeInfo();
                    item.segmentNo = segment.segmentNo;
                    item.flightIndex = segment.flightIndex;
                    // A segment takes the stand time of the segment before it in the same leg: for
                    // a leg [A, B, C], B gets A's standingTime and C gets B's, while the first
                    // segment's value stays null.
                    int segmentIndex = segmentList.indexOf(segment);
                    if (segmentIndex >= 1 && segmentIndex <= segmentList.size()) {
                        IntlFlightSegmentDetailViewModel preSegment = segmentList.get(segmentIndex - 1);
                        item.standingTime = preSegment.standingTime;
                    }
                    standTimeInfoList.add(item);
                }
            }
        }
    }

    /**
     * Title "1" needs flag bit 0x01 and title "2" needs bit 0x02, otherwise the scene keeps its
     * previous value; any other title, "" included, gives Default. Example: title "1" with flagMap
     * 0x03 gives Transit, but with flagMap 0x02 a new item stays Null.
     */
    public void setup(FlightPolicyPackageSaleInformationModel mainNode, FlightPolicyPackagePriceItemInformationModel loungeItemNode, String backUpLoungeTitle) {
        segmentNo = mainNode.segmentNo;
        flightIndex = mainNode.flightIndex;
        passengerType = mainNode.passengerType;
        minCount = mainNode.minCount;
        maxCount = mainNode.maxCount;
        subTitle = loungeItemNode.priceItemTitle;
        price = loungeItemNode.salePrice;
        // The item starts selected exactly when it is the default price, and defaultSelectState
        // keeps that first state after the user changes isSelectBuy.
        isSelectBuy = loungeItemNode.isDefaultPrice;
        defaultSelectState = loungeItemNode.isDefaultPrice;

        // 解析场景
        if ("1".equals(backUpLoungeTitle)) {
            if ((mainNode.flagMap & 0x01) == 0x01) {
                sceneType = LoungeScene.Transit;
            }
        } else if ("2".equals(backUpLoungeTitle)) {
            if ((mainNode.flagMap & 0x02) == 0x02) {
                sceneType = LoungeScene.DeepNight;
            }
        } else {
            sceneType = LoungeScene.Default;
        }

        // 附加的备注信息
        for (FlightPackagePriceBasicNoteInformationModel extendNote : loungeItemNode.priceNoteList) {
            // If several notes have type 2, the last one's content is kept.
            if (extendNote != null && extendNote.noteType == 2) {
                extendParam = extendNote.noteContent;
            }
        }
    }

    // 用于获取对应item的各种辅助信息，如中转时间
    public StandTimeInfo getStandTimeInfo() {
        // Returns the first entry with the same segmentNo and flightIndex, or null when none
        // matches or the parse has not run.
        for (StandTimeInfo standTime : standTimeInfoList) {
            if (standTime.segmentNo == segmentNo && standTime.flightIndex == flightIndex) {
                return standTime;
            }
        }
        return null;
    }

    /**
     * One-way gives "", round trip gives "去" for segment 1 and "返" for any other, and other trip
     * types give "第N程", so segmentNo 3 yields "第3程".
     */
    public String getTripTypeDesc() {
        if (tripType == TripTypeEnum.OW) {
            return "";
        } else if (tripType == TripTypeEnum.RT) {
            return segmentNo == 1 ? "去" : "返";
        }

        return "第" + segmentNo + "程";
    }

    // 追加的提示文案，如中转时长或深夜航班
    public String getHintDesc() {
        String desc = "";

        // Transit and Default both show "中转" followed by the stored standingTime; a Null scene or
        // a missing stand time leaves the text empty.
        switch (sceneType) {
            case DeepNight:
                desc = "深夜航班";
                break;
            case Transit:
                StandTimeInfo standTimeInfo = getStandTimeInfo();
                if (standTimeInfo != null && !StringUtil.isEmpty(standTimeInfo.standingTime)) {
                    desc = "中转" + standTimeInfo.standingTime;
                }
                break;
            case Default:
                StandTimeInfo standTimeInfo2 = getStandTimeInfo();
                if (standTimeInfo2 != null && !StringUtil.isEmpty(standTimeInfo2.standingTime)) {
                    desc = "中转" + standTimeInfo2.standingTime;
                }
                break;
            default:
                break;
        }

        return desc;
    }
}
