// Stand-in for the app's service sender base: prepares calls that CtripServerManager then runs
// against ServiceTable (stubs' replacement of the server).
package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.sotp.ServiceTable;

import java.util.HashMap;
import java.util.Map;

public class Sender {
    private static final Map<String, SenderTask> preparedTasks = new HashMap<>();
    private static int lastToken;

    protected SenderResultModel createSenderResult(String serviceName) {
        SenderResultModel result = new SenderResultModel();
        result.token = serviceName + "_" + (++lastToken);
        return result;
    }

    protected void senderService(SenderResultModel result, SenderCallBack callBack, BusinessRequestEntity... requests) {
        preparedTasks.put(result.token, new SenderTask(requests, callBack));
    }

    /**
     * Runs the prepared call of the token: each request is answered by the service table, then the
     * sender callback runs. Returns the outcome, or null when nothing was prepared under the token.
     */
    public static ResponseModel runPreparedTask(String token, boolean[] success) {
        SenderTask task = preparedTasks.remove(token);
        if (task == null) {
            return null;
        }
        String errorInfo = "";
        int errorCode = 0;
        success[0] = true;
        for (int i = 0; i < task.requestEntities.length; i++) {
            BusinessResponseEntity response = task.getResponseEntityArr()[i];
            try {
                response.setResponseBean(ServiceTable.answer(task.requestEntities[i].getRequestBean()));
                if (task.callBack != null) {
                    success[0] &= task.callBack.senderSuccess(task, i);
                }
            } catch (ServiceTable.ServiceError e) {
                errorInfo = e.getMessage();
                errorCode = e.errorCode;
                response.setErrorInfo(errorInfo);
                success[0] = false;
                if (task.callBack != null) {
                    task.callBack.senderFail(task, i);
                }
            }
        }
        return new ResponseModel(errorInfo, errorCode);
    }
}
