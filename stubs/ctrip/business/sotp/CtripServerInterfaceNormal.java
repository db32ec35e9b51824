// Stand-in for the app's page callback of a service call.
package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

public interface CtripServerInterfaceNormal {
    void bussinessSuccess(String serverName, ResponseModel responseModel, boolean isCache);

    void bussinessFail(String serverName, ResponseModel responseModel, boolean isCache);
}
