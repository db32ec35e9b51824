// Stand-in for the app's interface of the confirm page's use-car view model, as the host calls it.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ViewModel;

import java.util.List;

public interface FlightConfirmUseCarGroupViewModelInterface {
    void setup(CtripBusinessBean xResponse, CacheBean orderCache, CacheBean confirmCache);

    boolean hasProduct();

    boolean hasProductBought();

    boolean hasCouponAvailable();

    long getProductTotalPrice();

    void fillOrderPriceDetail(List<? extends ViewModel> detailList);

    void fillPayPriceDetail(List<? extends ViewModel> dataList);

    void fillModifyOrderRequest(CtripBusinessBean request);

    void fillTraceLog(JSONObject traceLogData);

    void clearHistory();

    void cancelAllProduct();

    boolean hasPromotionUseCarProduct();

    boolean hasUsedUseCarCoupon();

    void saveHistory();
}
