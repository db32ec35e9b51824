/*
 * Tracks which order checks still apply, in one static state shared by every instance of the
 * helper. Each constructor call resets that state to NULL_STATE, dispatchEvent moves it according
 * to an event, and the three query methods read it. The trace-code query also requires checkTimes
 * to be below 3.
 */
package ctrip.android.flight.xproduct.intl.util;

public class FlightInlandCheckOrderHelper {
    /**
     * Static, so creating a second helper resets the state that the first one reads.
     */
    public static CheckOrderState currentState;
    public int checkTimes = 0;

    public FlightInlandCheckOrderHelper() {
        currentState = CheckOrderState.NULL_STATE;
    }

    /**
     * 是否需要检查保险
     */
    public boolean isInsuranceCheckNeeded() {
        // True for NULL_STATE, CHECK_TRACECODE_ING and UNNEED_CHECK_TRACECODE; only the two states
        // that rule out insurance return false.
        if (currentState != CheckOrderState.UNNEED_CHECK_INSURANCE && currentState != CheckOrderState.UNNEED_CHECK_ANY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否需要检查traceCode
     */
    public boolean isTraceCodeCheckAllowed(){
        // Allowed only from NULL_STATE or UNNEED_CHECK_INSURANCE with fewer than three checks so
        // far. For example, checkTimes 3 in NULL_STATE gives false, and a check already running
        // blocks a second one.
        if(currentState != CheckOrderState.CHECK_TRACECODE_ING && currentState != CheckOrderState.UNNEED_CHECK_TRACECODE && currentState != CheckOrderState.UNNEED_CHECK_ANY && checkTimes < 3){
            return true;
        }else {
            return false;
        }

    }

    /**
     * 是否正在检查traceCode
     */
    public boolean isCheckingTraceCode(){
        if (currentState == CheckOrderState.CHECK_TRACECODE_ING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 触发状态变更
     */
    public void dispatchEvent(StateChangeEvent event) {
        // A null event, or a null state, leaves the state as it is.
        if (currentState != null && event != null) {
            currentState.moveToNextState(event);
        }
    }

    public enum CheckOrderState {
        NULL_STATE(0),
        UNNEED_CHECK_INSURANCE(1),
        CHECK_TRACECODE_ING(2),
        UNNEED_CHECK_TRACECODE(3),
        UNNEED_CHECK_ANY(4);

        /**
         * The constant this is called on does not matter: each event sets the shared static state
         * directly, so the result depends only on the event.
         */
        public void moveToNextState(StateChangeEvent event) {
            switch (event) {
                case INIT:
                    currentState = NULL_STATE;
                    break;
                case NOT_CHECK_INSURANCE:
                    currentState = UNNEED_CHECK_INSURANCE;
                    break;
                case TO_CHECK_TRACECODE:
                    currentState = CHECK_TRACECODE_ING;
                    break;
                case NOT_CHECK_TRACECODE:
                    currentState = UNNEED_CHECK_TRACECODE;
                    break;
                case NOT_CHECK_ANY:
                    currentState = UNNEED_CHECK_ANY;
                    break;
                default:
                    currentState = NULL_STATE;
                    break;
            }
        }


        int value = 0;

        CheckOrderState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }



    }

    public enum StateChangeEvent {
        INIT(0),
        NOT_CHECK_INSURANCE(1),
        TO_CHECK_TRACECODE(2),
        NOT_CHECK_TRACECODE(3),
        NOT_CHECK_ANY(4),;

        int value = 0;

        StateChangeEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


}
