package ctrip.android.flight.xproduct.intl.orderpage.interfaces;

import ctrip.android.flight.view.common.view.FlightProxyScrollView;
import ctrip.business.enumclass.IEnum;

public interface FlightIntlInsuranceManagerInterface {
    void initView();

    void removeProducts(String[] strings);

    void refresh();

    void showError(String error);

    void setSubmitEnabled(boolean enabled);

    void clear();

    void addLogEvent(String event);

    void showMessage(String msg);

    void dismiss();

    void release();

    int getCurrentState();

    void setScrollViewListener(FlightProxyScrollView.ScrollViewListener scrollViewListener);

    /**
     * Values run from 0 to 3. setValue changes the single shared enum constant, so every user of
     * that constant sees the new value.
     */
    enum Event implements IEnum {
        Null(0), ContainerFinish(1), PassengerFinish(2), DataFinish(3);
        int value = 0;

        Event(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return this.value;
        }

        @Override
        public void setValue(int value) {
            this.value = value;
        }
    }
}
