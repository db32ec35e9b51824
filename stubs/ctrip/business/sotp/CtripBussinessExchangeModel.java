// Stand-in for the app's service-call model: the prepared call and the page callbacks to tell.
package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;

import java.util.ArrayList;
import java.util.List;

public class CtripBussinessExchangeModel {
    final SenderResultModel senderResultModel;
    final List<CtripServerInterfaceNormal> serverInterfaces;
    final Class<?> jumpClass;

    private CtripBussinessExchangeModel(BussinessSendModelBuilder builder) {
        this.senderResultModel = builder.senderResultModel;
        this.serverInterfaces = new ArrayList<>(builder.serverInterfaces);
        this.jumpClass = builder.jumpClass;
    }

    public static class BussinessSendModelBuilder {
        private final SenderResultModel senderResultModel;
        private final List<CtripServerInterfaceNormal> serverInterfaces = new ArrayList<>();
        private Class<?> jumpClass;

        public BussinessSendModelBuilder(SenderResultModel senderResultModel) {
            this.senderResultModel = senderResultModel;
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean cancelable) {
            return this;
        }

        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            return this;
        }

        public BussinessSendModelBuilder setbShowCover(boolean showCover) {
            return this;
        }

        public BussinessSendModelBuilder setbIsShowErrorInfo(boolean showErrorInfo) {
            return this;
        }

        public BussinessSendModelBuilder setProcessText(String processText) {
            return this;
        }

        public BussinessSendModelBuilder setViewData(Object viewData) {
            return this;
        }

        /** The page the call opens at once, before its answer (which that page shows). */
        public BussinessSendModelBuilder setJumpClass(Class<?> jumpClass) {
            this.jumpClass = jumpClass;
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
