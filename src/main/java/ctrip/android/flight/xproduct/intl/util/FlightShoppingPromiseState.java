/*
 * Tracks whether a shopping-cart item is open or closed with a small state machine. dispatchEvent
 * passes each PromiseEvent to the current ShopState, whose moveToNextState overwrites the single
 * static currentState. Because that field is static, all instances share one machine, and
 * constructing any instance resets it to NULL_STATE. A state that does not handle an event stays
 * where it is.
 */
package ctrip.android.flight.xproduct.intl.util;

/**
 * 购物车状态，由 PromiseEvent 驱动切换
 */
public class FlightShoppingPromiseState {

    /**
     * Shared by all instances and null until the first constructor runs; until then dispatchEvent
     * does nothing.
     */
    public static ShopState currentState;

    public FlightShoppingPromiseState() {
        currentState = ShopState.NULL_STATE;
    }

    public enum PromiseEvent{
        /**
         * The stored codes 0 to 7 follow declaration order and are exposed through getValue.
         */
        AUTO_LINKAGE_OPEN(0),AUTO_LINKAGE_CLOSE(1),USER_CLICK_OPEN(2),USER_CLICK_CLOSE(3),
        SERVER_CONTROL_OPEN(4),SERVER_CONTROL_CLOSE(5),RECORD_CONTROL_OPEN(6),RECORD_CONTROL_CLOSE(7);
        int code = 0;

        PromiseEvent(int s) {
            code = s;
        }

        public int getValue() {
            return code;
        }
    }

    /**
     * A null check instead of a default state means events sent before any construction are
     * dropped.
     */
    public void dispatchEvent(PromiseEvent event){
        if(currentState!=null){
            currentState.moveToNextState(event);
        }
    }

    /**
     * 购物车状态，构造 FlightShoppingPromiseState 时置为NULL_STATE
     */
    public enum ShopState {
        //null state
        NULL_STATE(0) {
            // Only server or record events leave the start state. For example, SERVER_CONTROL_OPEN
            // leads to SERVER_OPEN, while USER_CLICK_OPEN or AUTO_LINKAGE_OPEN keep NULL_STATE.
            public void moveToNextState(PromiseEvent event) {
                switch (event) {
                    case SERVER_CONTROL_OPEN:
                        currentState = SERVER_OPEN;
                        break;
                    case SERVER_CONTROL_CLOSE:
                        currentState = SERVER_CLOSE;
                        break;

                    case RECORD_CONTROL_OPEN:
                        currentState = RECORD_OPEN;
                        break;
                    case RECORD_CONTROL_CLOSE:
                        currentState = RECORD_CLOSE;
                        break;
                    default:
                        currentState = NULL_STATE;
                        break;
                }
            }
        },

        //link state
        LINKAGE_OPEN(1) {
            // An automatic close leads to LINKAGE_CLOSE and a user close leads to HAND_CLOSE;
            // server and record events are ignored here.
            public void moveToNextState(PromiseEvent event) {
                switch (event) {
                    case AUTO_LINKAGE_CLOSE:
                        currentState = LINKAGE_CLOSE;
                        break;
                    case USER_CLICK_CLOSE:
                        currentState = HAND_CLOSE;
                        break;
                    default:
                        currentState = LINKAGE_OPEN;
                        break;
                }
            }
        },
        //server control
        SERVER_OPEN(2) {
            // SERVER_OPEN, HAND_OPEN and RECORD_OPEN leave only on USER_CLICK_CLOSE, which goes to
            // HAND_CLOSE. An automatic linkage close does not close them.
            public void moveToNextState(PromiseEvent event) {
                switch (event) {
                    case USER_CLICK_CLOSE:
                        currentState = HAND_CLOSE;
                        break;
                    default:
                        currentState = SERVER_OPEN;
                        break;
                }
            }
        },
        //用户手动开启状态
        HAND_OPEN(3) {
            public void moveToNextState(PromiseEvent event) {
                switch (event) {
                    case USER_CLICK_CLOSE:
                        currentState = HAND_CLOSE;
                        break;
                    default:
                        currentState = HAND_OPEN;
                        break;
                }
            }
        },
        //record control
        RECORD_OPEN(4) {
            public void moveToNextState(PromiseEvent event) {
                switch (event) {
                    case USER_CLICK_CLOSE:
                        currentState = HAND_CLOSE;
                        break;
                    default:
                        currentState = RECORD_OPEN;
                        break;
                }
            }
        },

        /**
         * Each closed state, this one and SERVER_CLOSE, HAND_CLOSE and RECORD_CLOSE, goes to
         * LINKAGE_OPEN on AUTO_LINKAGE_OPEN and to HAND_OPEN on USER_CLICK_OPEN. Trace:
         * SERVER_CLOSE with AUTO_LINKAGE_OPEN gives LINKAGE_OPEN, and a later AUTO_LINKAGE_CLOSE
         * gives LINKAGE_CLOSE.
         */
        LINKAGE_CLOSE(5) {
            public void moveToNextState(PromiseEvent event) {
                switch (event) {
                    case AUTO_LINKAGE_OPEN:
                        currentState = LINKAGE_OPEN;
                        break;
                    case USER_CLICK_OPEN:
                        currentState = HAND_OPEN;
                        break;
                    default:
                        currentState = LINKAGE_CLOSE;
                        break;
                }
            }
        },

        //服务端关闭状态
        SERVER_CLOSE(6) {
            public void moveToNextState(PromiseEvent event) {
                switch (event) {
                    case AUTO_LINKAGE_OPEN:
                        currentState = LINKAGE_OPEN;
                        break;
                    case USER_CLICK_OPEN:
                        currentState = HAND_OPEN;
                        break;
                    default:
                        currentState = SERVER_CLOSE;
                        break;
                }
            }
        },

        //用户手动关闭状态
        HAND_CLOSE(7) {
            public void moveToNextState(PromiseEvent event) {
                switch (event) {
                    case AUTO_LINKAGE_OPEN:
                        currentState = LINKAGE_OPEN;
                        break;
                    case USER_CLICK_OPEN:
                        currentState = HAND_OPEN;
                        break;
                    default:
                        currentState = HAND_CLOSE;
                        break;
                }
            }
        },
        RECORD_CLOSE(8) {
            public void moveToNextState(PromiseEvent event) {
                switch (event) {
                    case AUTO_LINKAGE_OPEN:
                        currentState = LINKAGE_OPEN;
                        break;
                    case USER_CLICK_OPEN:
                        currentState = HAND_OPEN;
                        break;
                    default:
                        currentState = RECORD_CLOSE;
                        break;
                }
            }
        };

        /**
         * Codes 0 to 8 follow declaration order and are read through getValue.
         */
        int code = 0;

        ShopState(int s) {
            code = s;
        }

        public int getValue() {
            return code;
        }

        /**
         * Every constant overrides this. It returns nothing and writes the next state into the
         * enclosing class's static field.
         */
        public abstract void moveToNextState(PromiseEvent event);
    }
}
