// Stand-in for the app's package picture row: a picture and its caption.
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

public class CraftImageViewModel extends ViewModel {
    public String imgDesc = "";
    public String largeImgeUrl = "";
}
