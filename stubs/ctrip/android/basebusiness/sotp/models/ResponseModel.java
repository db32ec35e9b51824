// Stand-in for the app's service-call outcome handed to page callbacks.
package ctrip.android.basebusiness.sotp.models;

public class ResponseModel {
    private String errorInfo = "";

    public ResponseModel(String errorInfo) {
        this.errorInfo = errorInfo == null ? "" : errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
