// Stand-in for the app's service-call model: the prepared call and the page callbacks to tell.
package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;

import java.util.ArrayList;
import java.util.List;

public class CtripBussinessExchangeModel {
    final SenderResultModel senderResultModel;
    final List<CtripServerInterfaceNormal> serverInterfaces;

    private CtripBussinessExchangeModel(BussinessSendModelBuilder builder) {
        this.senderResultModel = builder.senderResultModel;
        this.serverInterfaces = new ArrayList<>(builder.serverInterfaces);
    }

    public static class BussinessSendModelBuilder {
        private final SenderResultModel senderResultModel;
        private final List<CtripServerInterfaceNormal> serverInterfaces = new ArrayList<>();

        public BussinessSendModelBuilder(SenderResultModel senderResultModel) {
            this.senderResultModel = senderResultModel;
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean cancelable) {
            return this;
        }

        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            return this;
        }

        public BussinessSendModelBuilder setbGoBack(boolean goBack) {
            return this;
        }

        public BussinessSendModelBuilder addServerInterface(CtripServerInterfaceNormal serverInterface) {
            serverInterfaces.add(serverInterface);
            return this;
        }

        public CtripBussinessExchangeModel create() {
            return new CtripBussinessExchangeModel(this);
        }
    }
}
