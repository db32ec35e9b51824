// Stand-in for the host's intl X-product switches: which containers show the X products.
package ctrip.android.flight.order.common.subbundle.xproduct.util;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

import java.util.ArrayList;

public class FlightIntlXLoadUtil {
    private static boolean useHybridXProduct;
    private static boolean useRNShowFreeZone;
    private static boolean useRNShowInsurance;

    /** The host's switch for the H5 insurance page (off unless the host turns it on). */
    public static boolean useHybridXProduct() {
        return useHybridXProduct;
    }

    public static void setUseHybridXProduct(boolean on) {
        useHybridXProduct = on;
    }

    /** Whether the RN free zone shows, as set from the order's free-zone data. */
    public static boolean useRNShowFreeXProduct() {
        return useRNShowFreeZone;
    }

    public static void setUseRNShowFreeZone(boolean on) {
        useRNShowFreeZone = on;
    }

    public static boolean useRNShowInsurance() {
        return useRNShowInsurance;
    }

    public static void setUseRNShowInsurance(boolean on) {
        useRNShowInsurance = on;
    }

    /** The passenger's id as the RN pages know it: its inforID. */
    public static String getPassengerGUID(ArrayList<CtripPassengerModel> passengerList, CtripPassengerModel passenger) {
        return String.valueOf(passenger.inforID);
    }
}
