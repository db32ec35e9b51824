/*
 * Waits for two completions, container and data, in either order, and calls the listener's
 * onResolved when the second one arrives. onContainerFinished and onDataFinished feed events into
 * handleEvent, which steps state from 0 through 1 or 2 to 3. The listener is only notified if it
 * is set by the time the completing event, or a later one, comes in.
 */
package ctrip.android.flight.xproduct.common.util;

public class FlightPromiseState {
    /**
     * May be null, in which case events only move state.
     */
    private PromiseCallback listener;
    // 0: nothing finished, 1: container finished, 2: data finished, 3: both finished
    private int state = 0;

    public interface PromiseCallback {
        void onResolved();
    }

    private enum PromiseEvent {
        NotifyContainerFinished(1),
        NotifyDataFinished(2);
        
        int code = 0;

        private PromiseEvent(int code2) {
            this.code = code2;
        }

        public int getValue() {
            return this.code;
        }
    }

    public void setListener(PromiseCallback callback) {
        this.listener = callback;
    }

    /**
     * Alias of setListener.
     */
    public void setCallback(PromiseCallback callback) {
        setListener(callback);
    }

    /**
     * A repeat of the event already seen changes nothing and notifies no one. Once state is 3,
     * every further event of either kind calls onResolved again.
     */
    private void handleEvent(PromiseEvent event) {
        switch (this.state) {
            case 0:
                if (PromiseEvent.NotifyDataFinished.equals(event)) {
                    this.state = 2;
                    return;
                } else if (PromiseEvent.NotifyContainerFinished.equals(event)) {
                    this.state = 1;
                    return;
                } else {
                    return;
                }
            case 1:
                if (this.state < 3) {
                    if (PromiseEvent.NotifyDataFinished.equals(event)) {
                        this.state = 3;
                    } else {
                        return;
                    }
                }
                break;
            case 2:
                if (this.state >= 3) {
                    break;
                } else if (PromiseEvent.NotifyContainerFinished.equals(event)) {
                    this.state = 3;
                    break;
                } else {
                    return;
                }
            case 3:
                break;
            default:
                return;
        }
        if (this.listener != null) {
            this.listener.onResolved();
        }
    }

    public void onContainerFinished() {
        handleEvent(PromiseEvent.NotifyContainerFinished);
    }

    public void onDataFinished() {
        handleEvent(PromiseEvent.NotifyDataFinished);
    }
}
