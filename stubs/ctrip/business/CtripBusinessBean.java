// Stand-in for the app's base of protocol models: a plain cloneable bean.
package ctrip.business;

public class CtripBusinessBean extends ViewModel {
    @Override
    public CtripBusinessBean clone() {
        return (CtripBusinessBean) super.clone();
    }
}
