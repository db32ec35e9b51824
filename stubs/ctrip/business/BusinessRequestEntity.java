// Stand-in for the app's service request envelope: the request bean of one service call.
package ctrip.business;

public class BusinessRequestEntity {
    private CtripBusinessBean requestBean;

    public static BusinessRequestEntity getInstance() {
        return new BusinessRequestEntity();
    }

    public void setRequestBean(CtripBusinessBean requestBean) {
        this.requestBean = requestBean;
    }

    public CtripBusinessBean getRequestBean() {
        return requestBean;
    }
}
