/*
 * Copies package, segment, note and area lists from a policy detail and a search response into the
 * H5 XProduct model held by the order view model, then sets a global flag that chooses the new
 * insurance pop-up type. The constructor stores the three inputs and takes the H5 model only when
 * it is the inland subtype, so h5Product may be null when it reaches ProductJsonHelper.
 * setupXProductInfo does nothing unless both the policy detail and the search response are
 * present.
 */
package ctrip.android.flight.xproduct.inland.orderpage.data;

import ctrip.android.flight.business.inland.FlightDetailSearchV2Response;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPolicyDetailInformationModel;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXServiceDataInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandH5XProductModel;

/**
 * Inland XProduct 数据加载器
 * 负责从原有的数据源加载和设置 XProduct 相关数据
 */
public class XProductDataLoader implements FlightInlandXServiceDataInterface {

    private FlightOrderViewModel orderModel;
    private FlightDetailSearchV2Response searchResponse;
    private FlightInlandPolicyDetailInformationModel policyDetail;
    private FlightInlandH5XProductModel h5Product;

    public XProductDataLoader(FlightOrderViewModel model,
                             FlightDetailSearchV2Response response,
                             FlightInlandPolicyDetailInformationModel policy) {
        this.orderModel = model;
        this.searchResponse = response;
        this.policyDetail = policy;

        if (this.orderModel != null && this.orderModel.flightH5XProductModel instanceof FlightInlandH5XProductModel) {
            this.h5Product = (FlightInlandH5XProductModel) this.orderModel.flightH5XProductModel;
        }
    }

    public void setupXProductInfo() {
        if (policyDetail == null || searchResponse == null) return;

        ProductJsonHelper jsonHelper = new ProductJsonHelper(h5Product);
        jsonHelper.setOrderLists(
            policyDetail.packageNewList,
            searchResponse.segmentList,
            policyDetail.freeZoneList,
            policyDetail.noteList,
            policyDetail.areaSettingList,
            searchResponse.messageToken,
            searchResponse.noteList
        );

        updateInsurancePopType();
    }

    private void updateInsurancePopType() {
        // The flag is reset first so an earlier order's value never carries over. It becomes true
        // only when some package has category 1 and bit 10 set in packageFlagMap; for example, a
        // map of 1024 or 1025 qualifies, but 512 does not.
        FlightInlandXLoadUtil.setIsNewInsurancePopType(false);

        if (policyDetail.packageNewList == null || policyDetail.packageNewList.size() <= 0) {
            return;
        }

        for (FlightInlandPackageNewInformationModel item : policyDetail.packageNewList) {
            if (item == null) continue;
            if (item.packageCategory == 1 && (item.packageFlagMap & (1 << 10)) == (1 << 10)) {
                FlightInlandXLoadUtil.setIsNewInsurancePopType(true);
                return;
            }
        }
    }
}
