// Stand-in for the service's inland create/modify-order request: the X-product lists the module fills.
package ctrip.android.flight.business.inland;

import ctrip.android.flight.business.inland.model.FlightInlandCreatOrderExtendInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageUnselectInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPromotionSettingModel;
import ctrip.android.flight.business.inland.model.FlightInlandSubmitPaymentLimitInformationModel;
import ctrip.android.flight.business.inland.model.FlightValetDriverInformationModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightOrderCreateV2Request extends CtripBusinessBean {
    /** On a modify-order: the order changed, and whether the service goes on to the pay at once. */
    public long orderID = 0;
    public boolean autoPay = false;
    public ArrayList<FlightInlandPackageSettingModel> packageList = new ArrayList<>();
    public ArrayList<FlightInlandPackageSettingInformationModel> packageSettingList = new ArrayList<>();
    public ArrayList<FlightInlandPackageUnselectInformationModel> packageUnselectList = new ArrayList<>();
    public ArrayList<FlightInlandCreatOrderExtendInformationModel> extendInfoList = new ArrayList<>();
    public ArrayList<FlightValetDriverInformationModel> valetDriverInforList = new ArrayList<>();
    public ArrayList<FlightInlandPromotionSettingModel> promotionList = new ArrayList<>();
    public ArrayList<FlightInlandSubmitPaymentLimitInformationModel> paymentLimitInfoList = new ArrayList<>();
}
