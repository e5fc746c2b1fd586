/*
 * A base state with empty hooks; subclasses override what they need, and the default
 * processMessage passes every message up.
 */
package statemachine;

import android.os.Message;

/**
 * One state of a {@link StateMachine}: enter and exit run when the machine moves into and out of
 * it, processMessage gets each message while it is current and returns false to hand the message
 * to its parent state.
 */
public class State {
    public void enter() {
    }

    public void exit() {
    }

    public boolean processMessage(Message message) {
        return false;
    }

    public String getName() {
        return getClass().getSimpleName();
    }
}
