// Stand-in for the app's service response envelope: the response bean, or the error of the call.
package ctrip.business;

public class BusinessResponseEntity {
    private CtripBusinessBean responseBean;
    private String errorInfo = "";

    public CtripBusinessBean getResponseBean() {
        return responseBean;
    }

    public void setResponseBean(CtripBusinessBean responseBean) {
        this.responseBean = responseBean;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
