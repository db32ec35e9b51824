/*
 * Holds passenger and bus counts plus the selected bus line's SKU code and begin time, each empty
 * or zero by default.
 */
package ctrip.android.flight.xproduct.common.model;

import ctrip.business.ViewModel;

public class FlightUseCarSuperBusInfoModel extends ViewModel {
    public int validPsgCount = 0;
    public int airBusCount = 0;
    public String selectBusLineSkuCode = "";
    public String selectBusLineBeginTime = "";
}
