// Stand-in for the app's interface of the confirm page's use-car card, as the host calls it.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common;

import android.view.ViewGroup;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.flight.view.common.fragment.FlightBaseServiceFragment;

public interface FlightConfirmUseCarGroupViewInterface {
    FlightConfirmUseCarGroupViewInterface setup(FlightBaseServiceFragment fragment, CacheBean cacheBean, ViewGroup parentView,
                                                FlightConfirmUseCarGroupViewModelInterface viewModel);

    void render();

    void setStateChangeListener(FlightConfirmUseCarInterface.UseCarStateChangeListener listener);
}
