// Stand-in for the app's service-call outcome handed to page callbacks.
package ctrip.android.basebusiness.sotp.models;

import ctrip.business.ErrorCodeFromServerEnum;

public class ResponseModel {
    private String errorInfo = "";
    private int errorCode;
    /** The flight service's error of the call, null when the code is none of them. */
    public ErrorCodeFromServerEnum errorCodeFromServer;

    public ResponseModel(String errorInfo) {
        this(errorInfo, 0);
    }

    public ResponseModel(String errorInfo, int errorCode) {
        this.errorInfo = errorInfo == null ? "" : errorInfo;
        this.errorCode = errorCode;
        this.errorCodeFromServer = ErrorCodeFromServerEnum.fromValue(errorCode);
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
