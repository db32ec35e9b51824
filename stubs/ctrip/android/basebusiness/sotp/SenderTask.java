// Stand-in for the app's prepared service call: requests, their sender callback and the answers.
package ctrip.android.basebusiness.sotp;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;

public class SenderTask {
    final BusinessRequestEntity[] requestEntities;
    final SenderCallBack callBack;
    private final BusinessResponseEntity[] responseEntities;

    SenderTask(BusinessRequestEntity[] requestEntities, SenderCallBack callBack) {
        this.requestEntities = requestEntities;
        this.callBack = callBack;
        this.responseEntities = new BusinessResponseEntity[requestEntities.length];
        for (int i = 0; i < responseEntities.length; i++) {
            responseEntities[i] = new BusinessResponseEntity();
        }
    }

    public BusinessRequestEntity[] getRequestEntityArr() {
        return requestEntities;
    }

    public BusinessResponseEntity[] getResponseEntityArr() {
        return responseEntities;
    }
}
