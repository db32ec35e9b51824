// Stand-in for the app's inland X-product load settings: the RN or H5 page switch, the local H5
// page paths, the insurance pop style and the passenger id the pages use.
package ctrip.android.flight.order.common.subbundle.xproduct.util;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

public class FlightInlandXLoadUtil {
    /** The app's setting: the RN page when true, the H5 page when false. */
    public static boolean rnXProduct = true;
    private static boolean newInsurancePopType = false;

    public static boolean useRnXProduct() {
        return rnXProduct;
    }

    public static boolean useHybridXProduct() {
        return !rnXProduct;
    }

    public static String getLocalIndexPath() {
        return "/data/flight/xproduct/inland/index.html";
    }

    public static String getInsuranceDetentionPath() {
        return "/data/flight/xproduct/inland/insuranceDetention.html";
    }

    public static boolean isNewInsurancePopType() {
        return newInsurancePopType;
    }

    public static void setIsNewInsurancePopType(boolean isNewType) {
        newInsurancePopType = isNewType;
    }

    /** The passenger's id on the pages: its name and id card. */
    public static String getPassengerGUID(CtripPassengerModel passenger) {
        return passenger.nameCN + "_" + passenger.idCardChildModel.iDCardType + "_" + passenger.idCardChildModel.iDCardNo;
    }
}
