/*
 * Tracks the on/off state of a switch as four kinds of events drive it: server control, saved
 * record, automatic linkage and user clicks. The state lives in one static field shared by all
 * instances. Each constructor call resets it to NULL_STATE, and dispatchEvent hands each event to
 * the current constant, which writes the next state back. Server and record events take effect
 * only from NULL_STATE and are ignored afterwards. Among the open states only LINKAGE_OPEN closes
 * on automatic linkage, while every closed state opens on automatic linkage and moves to HAND_OPEN
 * on a user click.
 */
package ctrip.android.flight.xproduct.intl.util;

public class FlightSwitcherStatusChangeState {
    /**
     * Static, so creating a new instance resets the state any earlier instance was using.
     */
    public static ShopState currentState;

    /**
     * Run this before dispatching, since NULL_STATE is the only state that accepts server and
     * record events.
     */
    public FlightSwitcherStatusChangeState() {
        currentState = ShopState.NULL_STATE;
    }

    /**
     * event must not be null: switching on a null enum in moveToNextState throws
     * NullPointerException.
     */
    public void dispatchEvent(StateChangeEvent event) {
        if (currentState != null) {
            currentState.moveToNextState(event);
        }
    }

    public enum ShopState {
        /**
         * Waits for a first source. Server and record events set the matching open or closed
         * state, while linkage and click events leave NULL_STATE unchanged and have no effect yet.
         */
        NULL_STATE(0) {
            @Override
            public void moveToNextState(StateChangeEvent event) {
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
                    case AUTO_LINKAGE_OPEN:
                        currentState = NULL_STATE;
                        break;
                    case AUTO_LINKAGE_CLOSE:
                        currentState = NULL_STATE;
                        break;
                    case USER_CLICK_OPEN:
                        currentState = NULL_STATE;
                        break;
                    case USER_CLICK_CLOSE:
                        currentState = NULL_STATE;
                        break;
                    default:
                        currentState = NULL_STATE;
                        break;
                }
            }
        },
        /**
         * The only open state that automatic linkage can close. A user close moves it to
         * HAND_CLOSE, and every other event keeps it open.
         */
        LINKAGE_OPEN(1) {
            @Override
            public void moveToNextState(StateChangeEvent event) {
                switch (event) {
                    case SERVER_CONTROL_OPEN:
                        currentState = LINKAGE_OPEN;
                        break;
                    case SERVER_CONTROL_CLOSE:
                        currentState = LINKAGE_OPEN;
                        break;
                    case RECORD_CONTROL_OPEN:
                        currentState = LINKAGE_OPEN;
                        break;
                    case RECORD_CONTROL_CLOSE:
                        currentState = LINKAGE_OPEN;
                        break;
                    case AUTO_LINKAGE_OPEN:
                        currentState = LINKAGE_OPEN;
                        break;
                    case AUTO_LINKAGE_CLOSE:
                        currentState = LINKAGE_CLOSE;
                        break;
                    case USER_CLICK_OPEN:
                        currentState = LINKAGE_OPEN;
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
        /**
         * Ignores every event except a user close, which gives HAND_CLOSE. For example,
         * AUTO_LINKAGE_CLOSE and SERVER_CONTROL_CLOSE both leave it open.
         */
        SERVER_OPEN(2) {
            @Override
            public void moveToNextState(StateChangeEvent event) {
                switch (event) {
                    case SERVER_CONTROL_OPEN:
                        currentState = SERVER_OPEN;
                        break;
                    case SERVER_CONTROL_CLOSE:
                        currentState = SERVER_OPEN;
                        break;
                    case RECORD_CONTROL_OPEN:
                        currentState = SERVER_OPEN;
                        break;
                    case RECORD_CONTROL_CLOSE:
                        currentState = SERVER_OPEN;
                        break;
                    case AUTO_LINKAGE_OPEN:
                        currentState = SERVER_OPEN;
                        break;
                    case AUTO_LINKAGE_CLOSE:
                        currentState = SERVER_OPEN;
                        break;
                    case USER_CLICK_OPEN:
                        currentState = SERVER_OPEN;
                        break;
                    case USER_CLICK_CLOSE:
                        currentState = HAND_CLOSE;
                        break;
                    default:
                        currentState = SERVER_OPEN;
                        break;
                }
            }
        },
        /**
         * Same rule as SERVER_OPEN: only a user close changes it.
         */
        HAND_OPEN(3) {
            @Override
            public void moveToNextState(StateChangeEvent event) {
                switch (event) {
                    case SERVER_CONTROL_OPEN:
                        currentState = HAND_OPEN;
                        break;
                    case SERVER_CONTROL_CLOSE:
                        currentState = HAND_OPEN;
                        break;
                    case RECORD_CONTROL_OPEN:
                        currentState = HAND_OPEN;
                        break;
                    case RECORD_CONTROL_CLOSE:
                        currentState = HAND_OPEN;
                        break;
                    case AUTO_LINKAGE_OPEN:
                        currentState = HAND_OPEN;
                        break;
                    case AUTO_LINKAGE_CLOSE:
                        currentState = HAND_OPEN;
                        break;
                    case USER_CLICK_OPEN:
                        currentState = HAND_OPEN;
                        break;
                    case USER_CLICK_CLOSE:
                        currentState = HAND_CLOSE;
                        break;
                    default:
                        currentState = HAND_OPEN;
                        break;
                }
            }
        },
        /**
         * Same rule as SERVER_OPEN: only a user close changes it, so later server or record events
         * have no effect.
         */
        RECORD_OPEN(4) {
            @Override
            public void moveToNextState(StateChangeEvent event) {
                switch (event) {
                    case SERVER_CONTROL_OPEN:
                        currentState = RECORD_OPEN;
                        break;
                    case SERVER_CONTROL_CLOSE:
                        currentState = RECORD_OPEN;
                        break;
                    case RECORD_CONTROL_OPEN:
                        currentState = RECORD_OPEN;
                        break;
                    case RECORD_CONTROL_CLOSE:
                        currentState = RECORD_OPEN;
                        break;
                    case AUTO_LINKAGE_OPEN:
                        currentState = RECORD_OPEN;
                        break;
                    case AUTO_LINKAGE_CLOSE:
                        currentState = RECORD_OPEN;
                        break;
                    case USER_CLICK_OPEN:
                        currentState = RECORD_OPEN;
                        break;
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
         * Reopens on automatic linkage, to LINKAGE_OPEN, or on a user click, to HAND_OPEN. Server,
         * record and repeated close events keep it closed.
         */
        LINKAGE_CLOSE(5) {
            @Override
            public void moveToNextState(StateChangeEvent event) {
                switch (event) {
                    case SERVER_CONTROL_OPEN:
                        currentState = LINKAGE_CLOSE;
                        break;
                    case SERVER_CONTROL_CLOSE:
                        currentState = LINKAGE_CLOSE;
                        break;
                    case RECORD_CONTROL_OPEN:
                        currentState = LINKAGE_CLOSE;
                        break;
                    case RECORD_CONTROL_CLOSE:
                        currentState = LINKAGE_CLOSE;
                        break;
                    case AUTO_LINKAGE_OPEN:
                        currentState = LINKAGE_OPEN;
                        break;
                    case AUTO_LINKAGE_CLOSE:
                        currentState = LINKAGE_CLOSE;
                        break;
                    case USER_CLICK_OPEN:
                        currentState = HAND_OPEN;
                        break;
                    case USER_CLICK_CLOSE:
                        currentState = LINKAGE_CLOSE;
                        break;
                    default:
                        currentState = LINKAGE_CLOSE;
                        break;
                }
            }
        },
        /**
         * Has the same exits as LINKAGE_CLOSE. Trace: NULL_STATE, then SERVER_CONTROL_CLOSE gives
         * SERVER_CLOSE, AUTO_LINKAGE_OPEN gives LINKAGE_OPEN, and AUTO_LINKAGE_CLOSE gives
         * LINKAGE_CLOSE.
         */
        SERVER_CLOSE(6) {
            @Override
            public void moveToNextState(StateChangeEvent event) {
                switch (event) {
                    case SERVER_CONTROL_OPEN:
                        currentState = SERVER_CLOSE;
                        break;
                    case SERVER_CONTROL_CLOSE:
                        currentState = SERVER_CLOSE;
                        break;
                    case RECORD_CONTROL_OPEN:
                        currentState = SERVER_CLOSE;
                        break;
                    case RECORD_CONTROL_CLOSE:
                        currentState = SERVER_CLOSE;
                        break;
                    case AUTO_LINKAGE_OPEN:
                        currentState = LINKAGE_OPEN;
                        break;
                    case AUTO_LINKAGE_CLOSE:
                        currentState = SERVER_CLOSE;
                        break;
                    case USER_CLICK_OPEN:
                        currentState = HAND_OPEN;
                        break;
                    case USER_CLICK_CLOSE:
                        currentState = SERVER_CLOSE;
                        break;
                    default:
                        currentState = SERVER_CLOSE;
                        break;
                }
            }
        },
        /**
         * Unlike HAND_OPEN, which only a user close can leave, this state reopens on automatic
         * linkage as well as on a user click.
         */
        HAND_CLOSE(7) {
            @Override
            public void moveToNextState(StateChangeEvent event) {
                switch (event) {
                    case SERVER_CONTROL_OPEN:
                        currentState = HAND_CLOSE;
                        break;
                    case SERVER_CONTROL_CLOSE:
                        currentState = HAND_CLOSE;
                        break;
                    case RECORD_CONTROL_OPEN:
                        currentState = HAND_CLOSE;
                        break;
                    case RECORD_CONTROL_CLOSE:
                        currentState = HAND_CLOSE;
                        break;
                    case AUTO_LINKAGE_OPEN:
                        currentState = LINKAGE_OPEN;
                        break;
                    case AUTO_LINKAGE_CLOSE:
                        currentState = HAND_CLOSE;
                        break;
                    case USER_CLICK_OPEN:
                        currentState = HAND_OPEN;
                        break;
                    case USER_CLICK_CLOSE:
                        currentState = HAND_CLOSE;
                        break;
                    default:
                        currentState = HAND_CLOSE;
                        break;
                }
            }
        },
        /**
         * Has the same exits as the other closed states; once left, a record event cannot bring it
         * back.
         */
        RECORD_CLOSE(8) {
            @Override
            public void moveToNextState(StateChangeEvent event) {
                switch (event) {
                    case SERVER_CONTROL_OPEN:
                        currentState = RECORD_CLOSE;
                        break;
                    case SERVER_CONTROL_CLOSE:
                        currentState = RECORD_CLOSE;
                        break;
                    case RECORD_CONTROL_OPEN:
                        currentState = RECORD_CLOSE;
                        break;
                    case RECORD_CONTROL_CLOSE:
                        currentState = RECORD_CLOSE;
                        break;
                    case AUTO_LINKAGE_OPEN:
                        currentState = LINKAGE_OPEN;
                        break;
                    case AUTO_LINKAGE_CLOSE:
                        currentState = RECORD_CLOSE;
                        break;
                    case USER_CLICK_OPEN:
                        currentState = HAND_OPEN;
                        break;
                    case USER_CLICK_CLOSE:
                        currentState = RECORD_CLOSE;
                        break;
                    default:
                        currentState = RECORD_CLOSE;
                        break;
                }
            }
        };

        /**
         * Each constant supplies its own transitions and writes the result to the static
         * currentState rather than returning it.
         */
        public abstract void moveToNextState(StateChangeEvent event);

        /**
         * Numeric code returned by getValue; the transitions never read it.
         */
        int value = 0;

        ShopState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Every state handles each of these eight events with an explicit case, so the default
     * branches above are not reached for them.
     */
    public enum StateChangeEvent {
        AUTO_LINKAGE_OPEN(0),
        AUTO_LINKAGE_CLOSE(1),
        USER_CLICK_OPEN(2),
        USER_CLICK_CLOSE(3),
        SERVER_CONTROL_OPEN(4),
        SERVER_CONTROL_CLOSE(5),
        RECORD_CONTROL_OPEN(6),
        RECORD_CONTROL_CLOSE(7);

        int value = 0;

        StateChangeEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }
}
