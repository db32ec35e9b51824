/*
 * Decides whether an order still needs insurance and trace-code checks, using one static state
 * shared by every instance plus per-instance attempt counters. Constructing a helper resets that
 * shared state; callers report events through changeState, which lets moveToNextState pick the new
 * state. The query methods combine state and counters, which callers must increment themselves.
 */
package ctrip.android.flight.xproduct.inland.util;

public class FlightInlandCheckOrderHelper {

    public static enum CheckOrderState {
        NULL_STATE(0),        //默认,录单中
        UNNEED_CHECK_INSURANCE(1),
        CHECK_TRACECODE_ING(2),
        UNNEED_CHECK_TRACECODE(3),
        UNNEED_CHECK_ANY(4);

        int value = 0;

        CheckOrderState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The new state depends only on the event, never on the constant it is called on, and it
         * overwrites the static currentState; for example NOT_CHECK_TRACECODE always yields
         * UNNEED_CHECK_TRACECODE.
         */
        public void moveToNextState(StateChangeEvent stateChangeEvent) {
            switch (stateChangeEvent) {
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
    }

    public enum StateChangeEvent {
        INIT(0), //再次初始化
        NOT_CHECK_INSURANCE(1), //不需要验保单
        TO_CHECK_TRACECODE(2),   //验舱
        NOT_CHECK_TRACECODE(3),    //不需要验舱
        NOT_CHECK_ANY(4);      //都不需要验舱

        int value = 0;

        StateChangeEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Static, so constructing another helper resets the state seen by all existing helpers.
     */
    public static CheckOrderState currentState;

    public int traceCodeCheckCount = 0;  //验舱验证进行次数
    public int insuranceCheckCount = 0; //验保单是否符合保险规则的进行次数
    public int anyCheckCount = 0;      //验舱或者保单分别做了几次


    public FlightInlandCheckOrderHelper() {
        currentState = CheckOrderState.NULL_STATE;
    }

    public boolean needCheckInsurance() {
        // Every other state, including NULL_STATE and CHECK_TRACECODE_ING, still needs the
        // insurance check.
        if (currentState == CheckOrderState.UNNEED_CHECK_INSURANCE || currentState == CheckOrderState.UNNEED_CHECK_ANY) {
            return false;
        }
        return true;
    }

    public boolean needCheckTraceCode() {
        if (currentState == CheckOrderState.CHECK_TRACECODE_ING || currentState == CheckOrderState.UNNEED_CHECK_TRACECODE || currentState == CheckOrderState.UNNEED_CHECK_ANY) {
            return false;
        }
        // Allows three attempts: counts 0, 1 and 2 return true, and from 3 on the check is
        // skipped.
        if (traceCodeCheckCount < 3) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isCheckingTraceCode() {
        return currentState == CheckOrderState.CHECK_TRACECODE_ING;
    }

    public boolean isInsuranceRetryExceeded() {
        // True once the count reaches 3, matching the trace-code limit.
        return insuranceCheckCount > 2;
    }

    public boolean isAnyRetryExceeded() {
        return anyCheckCount > 2;
    }

    public void changeState(StateChangeEvent stateChangeEvent) {
        // Before any helper is constructed currentState is null, so events are ignored rather than
        // throwing.
        if (currentState == null || stateChangeEvent == null) {
            return;
        }
        currentState.moveToNextState(stateChangeEvent);
    }
}
