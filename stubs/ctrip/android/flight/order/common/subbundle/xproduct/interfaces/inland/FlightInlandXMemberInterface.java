// Stand-in for the host's interface of the inland member-rights connector.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.model.FlightInlandMemberRightsModel;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public interface FlightInlandXMemberInterface {
    void setMemberRightsModel(FlightInlandMemberRightsModel memberRightsModel);

    boolean isRNMemberServiceFinish();

    void setRNMemberServiceFinish(boolean isFinish);

    void loadMemberInterest(JSONObject memberInfo, FlightDetailBaseCacheBean cacheBean);

    boolean isMember();

    void resetMemberData(FlightDetailBaseCacheBean cacheBean);

    void clearMidDiscountDetailInfo();

    HashSet<Integer> getPackageSubTypes();

    List<FlightOrderPriceDetailModelVX> buildPriceDetailList();

    List<PayOrderAdditionalDetailInfoModel> buildAdditionalDetailList();

    void syncMemberRightsToOrder(JSONObject memberObject, FlightOrderViewModel orderViewModel, FlightDetailBaseCacheBean cacheBean);

    void resetOrderMemberFlag(FlightOrderViewModel orderViewModel);

    void handleRnMemberOrderResult(JSONObject result);

    boolean isOtherOrderType(JSONObject result);

    void updateDiscountInfo(FlightInlandMemberRightsModel.PackageDiscountInfo packageDiscountInfo);

    void clearOrderFreeDispatchDetailInfo();

    void updateOrderFreeDispatchDetailInfo(FlightInlandMemberRightsModel.DiscountInfoViewModel orderDispatchFreeModel);

    void updateOrderMemberRightsReduceInfo(ArrayList<FlightInlandMemberRightsModel.DiscountInfoViewModel> reduceInfo);
}
