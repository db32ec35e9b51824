// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.FlightRecommendHotelInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageItemInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageNoteInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightXProductSetingV2Response extends CtripBusinessBean {
    public ArrayList<FlightXProductConfirmPageItemInformationModel> flightXProductSetingList = new ArrayList<>();
    public ArrayList<FlightXProductConfirmPageNoteInformationModel> noteList = new ArrayList<>();
    public ArrayList<FlightXProductCouponInformationModel> couponInfoList = new ArrayList<>();
    public int mainPushType = 0;
    public long flagMap = 0;
    public ArrayList<FlightMultPriceAddValueInformationModel> multPricePackageList = new ArrayList<>();
    public FlightCarShipInformationModel carShipInfoModel = new FlightCarShipInformationModel();
    public ArrayList<FlightInlandPackageNewInformationModel> packageNewList = new ArrayList<>();
    public ArrayList<FlightRecommendHotelInformationModel> hotelInfoList = new ArrayList<>();
    public ArrayList<FlightXProductConfirmPageNoteInformationModel> hotelNoteInfoList = new ArrayList<>();
    public ArrayList<Integer> sortList = new ArrayList<>();
}
