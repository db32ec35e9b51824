// Stand-in for the app's dialog description: kind, tag and text.
package ctrip.base.component.dialog;

public class CtripDialogExchangeModel {
    public final CtripDialogType dialogType;
    public final String tag;
    public String dialogContext = "";

    private CtripDialogExchangeModel(CtripDialogType dialogType, String tag) {
        this.dialogType = dialogType;
        this.tag = tag;
    }

    public static class CtripDialogExchangeModelBuilder {
        private final CtripDialogExchangeModel model;

        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
            model = new CtripDialogExchangeModel(dialogType, tag);
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            return this;
        }

        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean cancelable) {
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
            model.dialogContext = dialogContext;
            return this;
        }

        public CtripDialogExchangeModel creat() {
            return model;
        }
    }
}
