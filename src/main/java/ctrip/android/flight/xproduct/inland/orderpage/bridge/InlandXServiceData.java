/*
 * Turns an order view model, a detail search response and a policy detail into the data an inland
 * extra-product service reads. The constructor stores the three inputs and keeps the H5 and RN
 * product models only when they are the inland types. setupXProductInfo passes the policy's
 * package, free-zone, note and area-setting lists and the response's segments, message token and
 * notes to one helper per model. It then recomputes a process-wide insurance pop-up flag held by
 * FlightInlandXLoadUtil.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge;

import ctrip.android.flight.business.inland.FlightDetailSearchV2Response;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPolicyDetailInformationModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXServiceDataInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandH5XProductModel;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandRnXProductModel;

import java.util.ArrayList;
import java.util.Iterator;

public class InlandXServiceData implements FlightInlandXServiceDataInterface {
    private FlightOrderViewModel orderViewModel;
    private FlightDetailSearchV2Response searchResponse;
    private FlightInlandH5XProductModel h5ProductModel;
    private FlightInlandRnXProductModel rnProductModel;
    private FlightInlandPolicyDetailInformationModel policyDetail;

    public InlandXServiceData(FlightOrderViewModel orderViewModel,
                              FlightDetailSearchV2Response searchResponse,
                              FlightInlandPolicyDetailInformationModel policyDetail) {
        this.orderViewModel = orderViewModel;
        this.searchResponse = searchResponse;
        this.policyDetail = policyDetail;
        // The instanceof checks leave h5ProductModel or rnProductModel null when the view model is
        // null or holds a different subtype; that null is passed on to the helpers unchanged.
        if (orderViewModel != null && orderViewModel.flightH5XProductModel instanceof FlightInlandH5XProductModel) {
            h5ProductModel = (FlightInlandH5XProductModel) orderViewModel.flightH5XProductModel;
        }
        if (orderViewModel != null && orderViewModel.flightRnXProductModel instanceof FlightInlandRnXProductModel) {
            rnProductModel = (FlightInlandRnXProductModel) orderViewModel.flightRnXProductModel;
        }
    }

    @Override
    public void setupXProductInfo() {
        // Both sources are required, so when either is null nothing runs, and the shared pop-up
        // flag also keeps whatever value an earlier call left.
        if (policyDetail != null && searchResponse != null) {
            new InlandOrderProductHelper(h5ProductModel).updateOrderLists(
                    policyDetail.packageNewList, searchResponse.segmentList, policyDetail.freeZoneList,
                    policyDetail.noteList, policyDetail.areaSettingList, searchResponse.messageToken,
                    searchResponse.noteList);

            new RnProductHelper(rnProductModel).saveServiceLists(
                    searchResponse.messageToken,
                    policyDetail.packageNewList, searchResponse.segmentList, policyDetail.freeZoneList,
                    policyDetail.noteList, policyDetail.areaSettingList, searchResponse.noteList);
            // The flag is recomputed last, after both helpers have received the lists.
            updateInsurancePopType();
        }
    }

    private void updateInsurancePopType() {
        // Clearing the flag first stops a true value from an earlier order from carrying over when
        // no package here qualifies.
        FlightInlandXLoadUtil.setIsNewInsurancePopType(false);
        ArrayList<FlightInlandPackageNewInformationModel> packageNewList = this.policyDetail.packageNewList;
        if (packageNewList != null && packageNewList.size() > 0) {
            Iterator<FlightInlandPackageNewInformationModel> it = packageNewList.iterator();
            while (it.hasNext()) {
                FlightInlandPackageNewInformationModel next = it.next();
                // Only packages whose category is 1 are checked; null entries are skipped.
                if (next != null && next.packageCategory == 1) {
                    int i = next.packageFlagMap;
                    // This tests the bit with value 1024. For example, 1025 & 1024 = 1024 sets the
                    // flag, while 512 & 1024 = 0 leaves it false. The first match sets the flag
                    // and returns, so later packages are not checked.
                    if ((i & 1024) == 1024) {
                        FlightInlandXLoadUtil.setIsNewInsurancePopType(true);
                        return;
                    }
                }
            }
        }
    }
}
