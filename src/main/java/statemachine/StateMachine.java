/*
 * Runs a tree of states on one looper. States are registered with addState and initialState is set
 * on smHandler; start then queues an internal message that enters the path from the root down.
 * Each later message walks the active list innermost first, and performTransition then exits down
 * to the shared ancestor and enters from there.
 */
package statemachine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A hierarchical state machine run on a looper. States are added with their parent and a message
 * goes to the current state first, then up its parents until one handles it. A state moves the
 * machine by setting smHandler.destState while it handles a message; the move runs the exit of
 * the states left and the enter of the states entered once the message is done.
 */
public class StateMachine {
    public final String name;
    public final SmHandler smHandler;

    public StateMachine(String name, Looper looper) {
        this.name = name;
        // The handler runs on the given looper, so every hook and message runs on that looper's
        // thread.
        this.smHandler = new SmHandler(looper, this);
    }

    /**
     * Enters the initial state and its parents, outermost first.
     */
    public void start() {
        // Sent at the front so the initial states are entered before any queued message; with
        // initialState unset, the start moves nowhere.
        this.smHandler.sendMessageAtFrontOfQueue(this.smHandler.obtainMessage(-2, SmHandler.HANDLER_OBJ));
    }

    public void sendMessage(int what) {
        this.smHandler.sendMessage(this.smHandler.obtainMessage(what));
    }

    public void sendMessage(int what, Object obj) {
        this.smHandler.sendMessage(this.smHandler.obtainMessage(what, obj));
    }

    public void sendMessageWithArg(int what, int arg1) {
        this.smHandler.sendMessage(this.smHandler.obtainMessage(what, arg1, 0));
    }

    public void sendMessageDelayed(int what, int delayMillis) {
        this.smHandler.sendMessageDelayed(this.smHandler.obtainMessage(what), delayMillis);
    }

    /**
     * How a message is named in the log; subclasses name their own.
     */
    public String describeMessage(Message msg) {
        return "what=" + msg.what;
    }

    /**
     * Runs the machine: holds each state's parent, the active states (outermost first) and the
     * state to move to.
     */
    public static class SmHandler extends Handler {
        /** obj of the start (-2) and quit (-1) messages. */
        public static final Object HANDLER_OBJ = new Object();
        public final StateMachine machine;
        /**
         * Maps child to parent; a state with a null parent, or none recorded, is a root.
         */
        public final Map<State, State> parents = new HashMap<>();
        /**
         * Index 0 is the outermost active state and the last index is the current one.
         */
        public final List<State> activeStates = new ArrayList<>();
        public State initialState;
        public State destState;
        public boolean quit;

        public SmHandler(Looper looper, StateMachine machine) {
            super(looper);
            this.machine = machine;
        }

        public void addState(State state, State parent) {
            this.parents.put(state, parent);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages whose obj is HANDLER_OBJ are internal, so a user message with what -2
            // or -1 still reaches the states.
            if (msg.obj == HANDLER_OBJ && msg.what == -2) {
                this.destState = this.initialState;
            } else if (msg.obj == HANDLER_OBJ && msg.what == -1) {
                for (int i = this.activeStates.size() - 1; i >= 0; i--) {
                    this.activeStates.get(i).exit();
                }
                this.activeStates.clear();
                // From here on only start and quit messages act; every other message returns at
                // the quit check below.
                this.quit = true;
                return;
            } else if (this.quit) {
                return;
            } else {
                boolean handled = false;
                // Runs innermost first and stops at the first state that returns true, so outer
                // states never see a handled message.
                for (int i = this.activeStates.size() - 1; i >= 0 && !handled; i--) {
                    handled = this.activeStates.get(i).processMessage(msg);
                }
                if (!handled) {
                    Log.w(this.machine.name, "unhandled " + this.machine.describeMessage(msg));
                }
            }
            performTransition();
        }

        private void performTransition() {
            State dest = this.destState;
            this.destState = null;
            if (dest == null) {
                return;
            }
            List<State> path = new ArrayList<>();
            // Builds the path root first by prepending each parent; e.g. C with parent B and
            // grandparent A gives [A, B, C].
            for (State state = dest; state != null; state = this.parents.get(state)) {
                path.add(0, state);
            }
            int common = 0;
            // Counts the leading states the path shares with the active list; e.g. active [A, B,
            // D] and path [A, B, C] give 2.
            while (common < path.size() && common < this.activeStates.size() && path.get(common) == this.activeStates.get(common)) {
                common++;
            }
            // A move to the current state leaves and enters it again.
            if (common == path.size() && common == this.activeStates.size() && common > 0) {
                // E.g. active [A, B] and destination B: common drops from 2 to 1, so B exits and
                // re-enters while A stays.
                common--;
            }
            for (int i = this.activeStates.size() - 1; i >= common; i--) {
                // Exits run innermost first down to the shared prefix; in the earlier example D
                // exits, then C enters.
                this.activeStates.remove(i).exit();
            }
            for (int i = common; i < path.size(); i++) {
                this.activeStates.add(path.get(i));
                // Each state is added before its enter runs, so it is already active while enter
                // executes.
                path.get(i).enter();
            }
            // A state may set a new destination in its enter.
            performTransition();
        }
    }
}
