/*
 * Drives the find-earbuds tone as a message-driven state machine on the main looper, with idle,
 * check connected, check in ear, enter find mode and exit find mode states. A request moves from
 * idle through the connection check, reconnecting if needed, and the in-ear check into find mode,
 * where the earphone is asked to start the tone; stopping goes through exit find mode back to
 * idle. Listener objects held in shared lists feed connection, capability and ear-status events
 * back in as messages, and delayed timeout messages end any step that stalls. Results reach the UI
 * through the PlayToneCallback, cast to FindDeviceFragment.ConnectHandler.
 */
package app.playtone;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import app.config2.ProductInfo;
import app.executor.ThreadPools;
import app.finddevice.EarStatusListener;
import app.finddevice.FindDeviceConnectRunnable;
import app.finddevice.FindDeviceFragment;
import app.finddevice.FindDeviceStatusRunnable;
import app.finddevice.FindDeviceViewModel;
import app.finddevice.PlayToneCallback;
import app.finddevice.ValueListener;
import app.renmezo.DispatchFunction;
import app.melody.dispatch.ActionConsumer;
import obtatix.ActionRunnable;
import app.track.AppTrackHelper;
import app.utils.FeatureSupportUtils;
import app.utils.Logger;
import errorhandler.ErrorHandler;
import melody.whitelist.WhiteListRepository;
import app.telecom.util.CallStateUtils;
import statemachine.State;
import statemachine.StateMachine;

public class PlayToneStateMachine extends StateMachine {
    /**
     * Maps message codes to names for log lines only; looking up a code that is not listed puts
     * null in the log.
     */
    public static final SparseArray<String> messageNames = new SparseArray<String>() {
        {
            put(1, "enter_idle_state");
            put(2, "enter_check_in_ear_state");
            put(4, "enter_find_mode_state");
            put(5, "exit_find_mode_state");
            put(101, "change_to_connecting_msg");
            put(102, "query_in_ear_time_out");
            put(3, "enter_check_connected_state");
            put(110, "query_check_connect_timeout");
            put(103, "enter_or_exit_find_ear_time_out_msg");
            put(104, "enter_find_ear_mode_success_msg");
            put(105, "exit_find_ear_mode_success_msg");
            put(106, "event_play_tone_time_out");
            put(6, "quit_state_machine");
            put(107, "force_to_play_msg");
            put(108, "event_stop_play_tone");
            put(109, "event_gaia_disconnected");
        }
    };
    private static final int MESSAGE_FORCE_TO_PLAY = 107;
    static final String TAG = "PlayToneStateMachine";
    /**
     * States are added without parents; the shared handling comes from each state calling super
     * into BaseState.processMessage.
     */
    public final BaseState idleState = new IdleState();
    public final BaseState checkConnectedState = new CheckConnectedState();
    public final BaseState checkInEarState = new CheckInEarState();
    public final BaseState enterFindModeState = new EnterFindModeState();
    public final BaseState exitFindModeState = new ExitFindModeState();
    /**
     * Each add and remove in this class synchronizes on the list itself; entries are added when a
     * state is entered and removed when it exits.
     */
    public final ArrayList<ValueListener> connectionListeners = new ArrayList<>();
    public final ArrayList<EarCapabilityListener> earCapabilityListeners = new ArrayList<>();
    public final ArrayList<EarStatusListener> earStatusListeners = new ArrayList<>();
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    public Context context = null;
    public AudioManager audioManager = null;
    public PlayToneCallback callback = null;
    public FindDeviceViewModel findDeviceViewModel = null;
    /**
     * Set true by IdleState.enter and false by IdleState.exit, so it stays false until the initial
     * idle state has been entered.
     */
    public boolean isIdle = false;
    public boolean isQuit = false;
    public String address = "";
    /**
     * Only 2 counts as connected; see isConnected.
     */
    public int connectState = 0;
    public boolean earCapabilityReady = false;
    /**
     * Machine-level pending set-find-mode request, cancelled and replaced by ExitFindModeState;
     * EnterFindModeState keeps its own field of the same name.
     */
    public CompletableFuture<SetCommandResult> setFindModeFuture = null;
    public EarStatusDTO earStatus = null;
    /**
     * supportEarStatus decides whether CheckInEarState waits for ear status;
     * isWhiteListSupportEarStatus only records the whitelist result from the constructor.
     */
    public boolean supportEarStatus = false;
    public boolean isWhiteListSupportEarStatus = false;

    /**
     * Built on the main looper, so every state method and message handler runs on the main thread.
     * The whitelist lookup by product id and device name sets isWhiteListSupportEarStatus when
     * either wear detection or in-ear status is supported; a missing product or function leaves it
     * false.
     */
    public PlayToneStateMachine(String address, Context context, FindDeviceViewModel viewModel) {
        super(PlayToneStateMachine.class.getSimpleName(), Looper.getMainLooper());
        this.findDeviceViewModel = viewModel;
        this.context = context;
        this.address = address;
        // "audio" is Context.AUDIO_SERVICE; the manager is used for focus requests in find mode.
        this.audioManager = (AudioManager) context.getSystemService("audio");
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(viewModel.productId, viewModel.deviceName);
        if (productInfo != null && productInfo.getFunction() != null
                && (FeatureSupportUtils.isSupported(productInfo.getFunction().getWearDetection())
                || FeatureSupportUtils.isSupported(productInfo.getFunction().getInEarStatus()))) {
            this.isWhiteListSupportEarStatus = true;
        }
        StringBuilder message = new StringBuilder("PlayToneStateMachine mIsWhiteListSupportEarStatus = ");
        message.append(this.isWhiteListSupportEarStatus);
        Logger.d(TAG, message.toString());
        // All states are registered before the initial state is set and start is called.
        addState(this.idleState);
        addState(this.checkInEarState);
        addState(this.checkConnectedState);
        addState(this.enterFindModeState);
        addState(this.exitFindModeState);
        // Start from the idle state; its enter runs once the start message is handled.
        this.smHandler.initialState = this.idleState;
        start();
    }

    /**
     * Registers with a null parent, so the states form a flat hierarchy.
     */
    public void addState(State state) {
        this.smHandler.addState(state, null);
    }

    public boolean hasMessages(int what) {
        return this.smHandler.hasMessages(what);
    }

    public void removeMessages(int what) {
        this.smHandler.removeMessages(what);
    }

    /**
     * Posts a plain message with only what set; the timeouts use this, paired with hasMessages so
     * they do not stack duplicates.
     */
    public void sendMessageDelayed(int what, long delayMillis) {
        this.smHandler.sendMessageDelayed(this.smHandler.obtainMessage(what), delayMillis);
    }

    /** Leaves every active state; later messages are dropped. */
    public void quit() {
        this.smHandler.sendMessage(this.smHandler.obtainMessage(-1, StateMachine.SmHandler.HANDLER_OBJ));
    }

    /**
     * Static helper used when reporting results to the callback; true only for connectState 2.
     */
    public static boolean isConnected(PlayToneStateMachine stateMachine) {
        return stateMachine.connectState == 2;
    }

    /**
     * Null and already-present listeners are ignored, so repeated entries into CheckConnectedState
     * register the adapter once.
     */
    public static void addEarCapabilityListener(PlayToneStateMachine stateMachine, EarCapabilityListener earCapabilityListener) {
        if (earCapabilityListener != null) {
            synchronized (stateMachine.earCapabilityListeners) {
                if (!stateMachine.earCapabilityListeners.contains(earCapabilityListener)) {
                    stateMachine.earCapabilityListeners.add(earCapabilityListener);
                }
            }
        }
    }

    public static void addEarStatusListener(PlayToneStateMachine stateMachine, EarStatusListener earStatusListener) {
        if (earStatusListener != null) {
            synchronized (stateMachine.earStatusListeners) {
                if (!stateMachine.earStatusListeners.contains(earStatusListener)) {
                    stateMachine.earStatusListeners.add(earStatusListener);
                }
            }
        }
    }

    /**
     * Removing an absent or null listener does nothing.
     */
    public static void removeEarStatusListener(PlayToneStateMachine stateMachine, EarStatusListener earStatusListener) {
        if (earStatusListener != null) {
            synchronized (stateMachine.earStatusListeners) {
                if (stateMachine.earStatusListeners.contains(earStatusListener)) {
                    stateMachine.earStatusListeners.remove(earStatusListener);
                }
            }
        }
    }

    /**
     * Sends force_to_play_msg (107) with arg1 set to 1 for true and 0 for false. No state handles
     * 107 itself, so BaseState then goes to EnterFindModeState for 1 and to IdleState for 0 from
     * any state. The log is written only when not idle, but the message is sent either way.
     */
    public void forceToPlay(boolean enterFindMode) {
        if (!isIdle()) {
            Logger.d(TAG, "forceToPlay");
        }
        if (this.smHandler != null) {
            this.smHandler.sendMessage(Message.obtain(this.smHandler, MESSAGE_FORCE_TO_PLAY, enterFindMode ? 1 : 0, 0));
        }
    }

    /**
     * Returns the flag and logs it on every call; listeners and timeout handlers call it to skip
     * work once the machine is back in idle.
     */
    public boolean isIdle() {
        boolean idle = this.isIdle;
        StringBuilder message = new StringBuilder("isIdle = ");
        message.append(this.isIdle);
        Logger.d(TAG, message.toString());
        return idle;
    }

    /**
     * Queues the message with no delay behind messages already pending instead of acting at once,
     * so a state that sends one from enter finishes entering first.
     */
    public void sendStateMessage(int what) {
        if (this.smHandler != null) {
            this.smHandler.sendMessage(Message.obtain(this.smHandler, what));
        }
    }

    /**
     * Only records the target in the handler's destState; nothing here exits or enters a state.
     */
    public void transitionToState(State state) {
        StringBuilder message = new StringBuilder("transitionToState =");
        message.append(state.getName());
        Logger.d(TAG, message.toString());
        this.smHandler.destState = state;
    }

    /**
     * Resting state between plays; entering it clears every pending timeout and sets the idle flag
     * that listeners check.
     */
    public class IdleState extends BaseState {
        public IdleState() {
            super();
        }

        @Override
        public boolean processMessage(Message message) {
            StringBuilder log = new StringBuilder("IdleState processMessage msg = ");
            log.append(message.what);
            Logger.d(PlayToneStateMachine.TAG, log.toString());
            // Idle handles nothing itself; every request, such as enter_check_connected_state,
            // goes through BaseState.
            return super.processMessage(message);
        }

        @Override
        public void enter() {
            PlayToneStateMachine.this.isIdle = true;
            StringBuilder log = new StringBuilder("clean  mIsQuit = ");
            log.append(PlayToneStateMachine.this.isQuit);
            Logger.d(PlayToneStateMachine.TAG, log.toString());
            // Drops the in-ear (102), check-connect (110), find-mode (103) and play-tone (106)
            // timeouts so none fires after the machine has settled.
            PlayToneStateMachine.this.removeMessages(102);
            PlayToneStateMachine.this.removeMessages(110);
            PlayToneStateMachine.this.removeMessages(103);
            PlayToneStateMachine.this.removeMessages(106);
            // If a quit was requested, the machine stops once idle has been reached.
            if (PlayToneStateMachine.this.isQuit) {
                PlayToneStateMachine.this.quit();
            }
        }

        @Override
        public void exit() {
            PlayToneStateMachine.this.isIdle = false;
        }

        @Override
        public String getName() {
            return "IdleState";
        }
    }

    /**
     * Common message handling for every state: codes 1 to 5 pick a state, 6 goes to idle and then
     * quits, 107 picks find mode or idle by arg1, and anything else returns false as unhandled.
     */
    public class BaseState extends State {
        public final PlayToneStateMachine stateMachine = PlayToneStateMachine.this;

        public BaseState() {
        }

        @Override
        public boolean processMessage(Message message) {
            StringBuilder log = new StringBuilder("base processMessage what =");
            log.append(PlayToneStateMachine.messageNames.get(message.what));
            Logger.d(PlayToneStateMachine.TAG, log.toString());
            int what = message.what;
            if (what == 1) {
                PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.idleState);
                return true;
            } else if (what == 2) {
                PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.checkInEarState);
                return true;
            } else if (what == 3) {
                PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.checkConnectedState);
                return true;
            } else if (what == 4) {
                PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.enterFindModeState);
                return true;
            } else if (what == 5) {
                PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.exitFindModeState);
                return true;
            } else if (what == 6) {
                PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.idleState);
                PlayToneStateMachine.this.quit();
                return true;
            } else if (what != 107) {
                return false;
            } else {
                // For example, forceToPlay(true) sets arg1 to 1 and lands in EnterFindModeState;
                // forceToPlay(false) sets 0 and returns to idle.
                if (message.arg1 == 1) {
                    PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.enterFindModeState);
                    return true;
                }
                PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.idleState);
                return true;
            }
        }
    }

    /**
     * Waits until the earphone is connected (connectState 2) and its ear capability is ready, then
     * moves to CheckInEarState; when not connected it reconnects and arms a 10 s timeout.
     */
    public class CheckConnectedState extends BaseState {
        // Gives the listener classes access to the enclosing state machine
        public final PlayToneStateMachine stateMachine = PlayToneStateMachine.this;
        /**
         * Both listeners are created once per state object, added to the shared lists in enter and
         * removed in exit, so they are in those lists at most while this state is active.
         */
        public final ValueListener connectionListener = new CheckConnectedConnectionListener(this);
        public final EarCapabilityListener earCapabilityListener = new EarCapabilityListenerAdapter(this);

        public CheckConnectedState() {
            super();
        }

        @Override
        public boolean processMessage(Message message) {
            StringBuilder log = new StringBuilder("CheckConnectedState processMessage msg : ");
            log.append((String) PlayToneStateMachine.messageNames.get(message.what));
            Logger.d(PlayToneStateMachine.TAG, log.toString());
            int what = message.what;
            // enter_check_connected_state (3) is handled here instead of in BaseState, because the
            // machine is already in this state; here it retries the connection or moves on.
            if (what != 3) {
                if (what != 101) {
                    if (what != 110) {
                        return super.processMessage(message);
                    }
                    // Check-connect timeout after 10 s: unless already idle, return to idle and
                    // post the callback's connect runnable with 0 on the main thread.
                    if (!PlayToneStateMachine.this.isIdle()) {
                        PlayToneStateMachine.this.sendStateMessage(1);
                        PlayToneCallback callback = PlayToneStateMachine.this.callback;
                        if (callback != null) {
                            ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(
                                    new FindDeviceConnectRunnable((FindDeviceFragment.ConnectHandler) callback, 0));
                        }
                    }
                    return true;
                }
                // change_to_connecting_msg (101) posts the callback's connect runnable with 1 on
                // the IO executor; the state does not change.
                PlayToneCallback callback = PlayToneStateMachine.this.callback;
                if (callback != null) {
                    ThreadPools.IoExecutorHolder.executor.execute(
                            new FindDeviceConnectRunnable((FindDeviceFragment.ConnectHandler) callback, 1));
                }
                return true;
            } else if (PlayToneStateMachine.this.connectState != 2) {
                if (PlayToneStateMachine.this.findDeviceViewModel != null) {
                    Logger.d(PlayToneStateMachine.TAG, "CheckConnectedState processMessage ENTER_CHECK_CONNECTED_STATE reconnect");
                    EarphoneRepository.getInstance().connect(PlayToneStateMachine.this.address);
                }
                return true;
            } else {
                PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.checkInEarState);
                Logger.d(PlayToneStateMachine.TAG, "CheckConnectedState processMessage connected is ok to check in ear");
                return true;
            }
        }

        /**
         * Handles three cases. Connected and ready goes straight on. Not connected arms the
         * timeout, reports connecting, retries through message 3 and listens for connection and
         * capability. Connected but not ready reports connecting and waits only for capability.
         */
        @Override
        public void enter() {
            if (PlayToneStateMachine.this.connectState == 2 && PlayToneStateMachine.this.earCapabilityReady) {
                PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.checkInEarState);
                Logger.d(PlayToneStateMachine.TAG, "CheckConnectedState enter connected and capability is ok to check in ear");
            } else if (PlayToneStateMachine.this.connectState != 2) {
                StringBuilder log = new StringBuilder("CheckConnectedState enter mConnectState = ");
                log.append(PlayToneStateMachine.this.connectState);
                Logger.d(PlayToneStateMachine.TAG, log.toString());
                // hasMessages keeps a re-entry from restarting the 10 s window; both
                // IdleState.enter and this state's exit remove it.
                if (!PlayToneStateMachine.this.hasMessages(110)) {
                    PlayToneStateMachine.this.sendMessageDelayed(110, 10000L);
                }
                PlayToneStateMachine.this.sendStateMessage(101);
                // Sent after 101, so connecting is reported before processMessage handles 3 and
                // calls connect.
                PlayToneStateMachine.this.sendStateMessage(3);
                // Without a view model no listeners are registered and message 3 also skips the
                // reconnect, leaving only the timeout to end the wait.
                if (PlayToneStateMachine.this.findDeviceViewModel != null) {
                    ValueListener listener = this.connectionListener;
                    if (listener != null) {
                        synchronized (PlayToneStateMachine.this.connectionListeners) {
                            if (!PlayToneStateMachine.this.connectionListeners.contains(listener)) {
                                PlayToneStateMachine.this.connectionListeners.add(listener);
                            }
                        }
                    }
                    PlayToneStateMachine.addEarCapabilityListener(PlayToneStateMachine.this, this.earCapabilityListener);
                }
            } else {
                // Connected but capability not ready: EarCapabilityListenerAdapter sends 3 once
                // capability becomes ready.
                PlayToneStateMachine.this.sendStateMessage(101);
                if (PlayToneStateMachine.this.findDeviceViewModel != null) {
                    PlayToneStateMachine.addEarCapabilityListener(PlayToneStateMachine.this, this.earCapabilityListener);
                }
            }
        }

        /**
         * Cancels the 10 s timeout and unregisters both listeners, so late events cannot drive a
         * state the machine has left.
         */
        @Override
        public void exit() {
            Logger.d(PlayToneStateMachine.TAG, "CheckConnectedState exit");
            PlayToneStateMachine.this.removeMessages(110);
            ValueListener listener = this.connectionListener;
            if (listener != null) {
                synchronized (PlayToneStateMachine.this.connectionListeners) {
                    if (PlayToneStateMachine.this.connectionListeners.contains(listener)) {
                        PlayToneStateMachine.this.connectionListeners.remove(listener);
                    }
                }
            }
            EarCapabilityListener capabilityListener = this.earCapabilityListener;
            if (capabilityListener != null) {
                synchronized (PlayToneStateMachine.this.earCapabilityListeners) {
                    if (PlayToneStateMachine.this.earCapabilityListeners.contains(capabilityListener)) {
                        PlayToneStateMachine.this.earCapabilityListeners.remove(capabilityListener);
                    }
                }
            }
        }

        @Override
        public String getName() {
            return "CheckConnectedState";
        }
    }

    /**
     * When ear status is supported, checks whether the earbuds are worn before playing, with a 500
     * ms timeout; without support it passes straight to EnterFindModeState.
     */
    public class CheckInEarState extends BaseState {
        public final EarStatusListener earStatusListener = new CheckInEarStatusListener(this);

        public CheckInEarState() {
            super();
        }

        @Override
        public boolean processMessage(Message message) {
            // query_in_ear_time_out (102) reports result 2 through onPlayFinished with the
            // connection flag; no transition is recorded here.
            if (message.what != 102) {
                return super.processMessage(message);
            }
            PlayToneCallback callback = PlayToneStateMachine.this.callback;
            if (callback != null) {
                ((FindDeviceFragment.ConnectHandler) callback).onPlayFinished(2, PlayToneStateMachine.isConnected(PlayToneStateMachine.this));
            }
            return true;
        }

        @Override
        public void enter() {
            StringBuilder log = new StringBuilder("enter CheckInEarState mSupportEarStatus = ");
            log.append(PlayToneStateMachine.this.supportEarStatus);
            Logger.d(PlayToneStateMachine.TAG, log.toString());
            if (PlayToneStateMachine.this.supportEarStatus) {
                // The 500 ms timeout is armed once; IdleState.enter removes it.
                if (!PlayToneStateMachine.this.hasMessages(102)) {
                    PlayToneStateMachine.this.sendMessageDelayed(102, 500L);
                }
                // The cached status is fed to the listener at once, before it is registered for
                // later changes.
                if (PlayToneStateMachine.this.earStatus != null) {
                    this.earStatusListener.onEarStatusChanged(PlayToneStateMachine.this.earStatus);
                }
                PlayToneStateMachine.addEarStatusListener(PlayToneStateMachine.this, this.earStatusListener);
                return;
            }
            // No ear-status support: request find mode directly with enter_find_mode_state (4).
            PlayToneStateMachine.this.sendStateMessage(4);
        }

        @Override
        public void exit() {
            Logger.d(PlayToneStateMachine.TAG, "exit CheckInEarState");
            // The listener was added in enter only when supportEarStatus was true.
            if (PlayToneStateMachine.this.supportEarStatus) {
                PlayToneStateMachine.removeEarStatusListener(PlayToneStateMachine.this, this.earStatusListener);
            }
        }

        @Override
        public String getName() {
            return "CheckInEarState";
        }
    }

    /**
     * Asks the earphone to enter find mode and play the tone, with a 3 s timeout for the reply. On
     * success it takes audio focus and limits playing to 50 s. A call, audio focus loss, stop
     * request or the play limit sends it on to ExitFindModeState.
     */
    public class EnterFindModeState extends BaseState {
        public final PhoneStateListener phoneStateListener;
        public final EarStatusListener earStatusListener = new FindModeEarStatusListener(this);
        public CompletableFuture<SetCommandResult> setFindModeFuture = null;
        public TelephonyManager telephonyManager = null;

        public EnterFindModeState() {
            super();
            // Any call state other than idle (0, CALL_STATE_IDLE) sends event_stop_play_tone
            // (108), which this state turns into exit find mode.
            this.phoneStateListener = new PhoneStateListener() {
                @Override // android.telephony.PhoneStateListener
                public void onCallStateChanged(int state, String phoneNumber) {
                    Logger.d(PlayToneStateMachine.TAG, "onCallStateChanged state = " + state);
                    if (state != 0) {
                        PlayToneStateMachine.this.sendStateMessage(108);
                    }
                }
            };
        }

        /**
         * Cancels any earlier request from this state before sending the new one. The reply goes
         * to an ActionConsumer, and a failure, including cancellation, goes to an ErrorHandler;
         * both are built with this state.
         */
        public final void setFindMode(boolean isEnter) {
            Logger.d(PlayToneStateMachine.TAG, new StringBuilder("setFindMode setFindMode isEnter = ").append(isEnter)
                    .append(", mFindDeviceViewModel = ").append(PlayToneStateMachine.this.findDeviceViewModel).toString());
            // Without a view model no request is sent, so only the 3 s timeout can end the
            // attempt.
            if (PlayToneStateMachine.this.findDeviceViewModel == null) {
                return;
            }
            CompletableFuture<SetCommandResult> completableFuture = this.setFindModeFuture;
            if (completableFuture != null) {
                completableFuture.cancel(true);
            }
            this.setFindModeFuture = EarphoneRepository.getInstance().setFindMode(PlayToneStateMachine.this.address, isEnter);
            CompletableFuture<SetCommandResult> completableFuture2 = this.setFindModeFuture;
            if (completableFuture2 != null) {
                completableFuture2.thenAccept(new ActionConsumer(this, 12)).exceptionally(new ErrorHandler(this, isEnter, 2));
                return;
            }
            Logger.e(PlayToneStateMachine.TAG, "EnterFindModeState setFindMode mSetCommandFuture is null!");
        }

        @Override
        public boolean processMessage(Message message) {
            StringBuilder log = new StringBuilder("EnterFindModeState : ");
            log.append((String) PlayToneStateMachine.messageNames.get(message.what));
            Logger.d(PlayToneStateMachine.TAG, log.toString());
            int what = message.what;
            // quit_state_machine (6), event_play_tone_time_out (106) and event_stop_play_tone
            // (108) all end by sending exit_find_mode_state (5). In this state, 6 therefore does
            // not reach BaseState's quit, and the earphone is told to stop first.
            if (what != 6 && what != 106) {
                // Find-mode reply timeout (3 s): send the exit request, report failure and go
                // straight to idle.
                if (what == 103) {
                    setFindMode(false);
                    PlayToneCallback callback = PlayToneStateMachine.this.callback;
                    if (callback != null) {
                        ((FindDeviceFragment.ConnectHandler) callback).onEnterFindModeFailed(PlayToneStateMachine.isConnected(PlayToneStateMachine.this));
                    }
                    PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.idleState);
                    return true;
                } else if (what == 104) {
                    StringBuilder focusLog = new StringBuilder("requestAudioFocus result = ");
                    AudioManager audioManager = PlayToneStateMachine.this.audioManager;
                    focusLog.append(audioManager != null ? audioManager.requestAudioFocus(PlayToneStateMachine.this.audioFocusListener, 3, 1) : -1);
                    Logger.d(PlayToneStateMachine.TAG, focusLog.toString());
                    PlayToneCallback callback = PlayToneStateMachine.this.callback;
                    if (callback != null) {
                        FindDeviceFragment.ConnectHandler fragmentCallback = (FindDeviceFragment.ConnectHandler) callback;
                        Logger.d("FindDeviceFragment", "onPlaying...");
                        // An ActionRunnable with 7 for the fragment callback runs on the IO
                        // executor, and the find-earbuds event is tracked with the earphone's
                        // version.
                        ThreadPools.IoExecutorHolder.executor.execute(new ActionRunnable(fragmentCallback, 7));
                        FindDeviceFragment fragment = fragmentCallback.fragment;
                        FindDeviceViewModel viewModel = fragment.mViewModel;
                        if (viewModel != null) {
                            AppTrackHelper.trackFunFindEarbuds(viewModel.productId, viewModel.address,
                                    EarphoneHelper.getVersion(EarphoneRepository.getInstance().getEarphone(fragment.mAddress)), 1);
                        }
                    }
                    // Restarts the 50 s play limit; when it fires, 106 sends the exit request.
                    PlayToneStateMachine.this.removeMessages(106);
                    PlayToneStateMachine.this.sendMessageDelayed(106, 50000L);
                    return true;
                } else if (what != 108) {
                    if (what != 109) {
                        return super.processMessage(message);
                    }
                    // event_gaia_disconnected (109): post the status runnable with 0 and return to
                    // idle without an exit request.
                    PlayToneCallback callback = PlayToneStateMachine.this.callback;
                    if (callback != null) {
                        ThreadPools.IoExecutorHolder.executor.execute(
                                new FindDeviceStatusRunnable((FindDeviceFragment.ConnectHandler) callback, 0));
                    }
                    PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.idleState);
                    return true;
                }
            }
            PlayToneStateMachine.this.sendStateMessage(5);
            return true;
        }

        /**
         * Result path for the enter request. Success cancels the 3 s timeout and sends 104.
         * Failure reports onEnterFindModeFailed unless the request was cancelled, then returns to
         * idle.
         */
        public final void handleEnterFindResult(boolean success, boolean isCanceled) {
            Logger.d(PlayToneStateMachine.TAG, "onEnterFindMode  success = " + success + ", isCanceled = " + isCanceled);
            if (success) {
                PlayToneStateMachine.this.removeMessages(103);
                PlayToneStateMachine.this.sendStateMessage(104);
            } else {
                if (!isCanceled) {
                    PlayToneCallback callback = PlayToneStateMachine.this.callback;
                    if (callback != null) {
                        ((FindDeviceFragment.ConnectHandler) callback).onEnterFindModeFailed(PlayToneStateMachine.isConnected(PlayToneStateMachine.this));
                    }
                }
                PlayToneStateMachine.this.sendStateMessage(1);
            }
        }

        /**
         * During a call the tone is not started: the view model is set to state 1, exit find mode
         * is sent to the fragment's machine, result 1 is reported and idle is requested. Otherwise
         * the 3 s timeout is armed before the request is sent, and call-state and ear-status
         * listening begins.
         */
        @Override
        public void enter() {
            if (CallStateUtils.isInCall(PlayToneStateMachine.this.context)) {
                PlayToneCallback callback = PlayToneStateMachine.this.callback;
                if (callback != null) {
                    boolean connected = PlayToneStateMachine.this.connectState == 2;
                    FindDeviceFragment.ConnectHandler fragmentCallback = (FindDeviceFragment.ConnectHandler) callback;
                    fragmentCallback.fragment.mViewModel.updateState(1);
                    PlayToneStateMachine fragmentStateMachine = fragmentCallback.fragment.mPlayToneStateMachine;
                    if (fragmentStateMachine != null) {
                        fragmentStateMachine.sendStateMessage(5);
                    }
                    fragmentCallback.onPlayFinished(1, connected);
                }
                Logger.d(PlayToneStateMachine.TAG, "transitionToIdleState ");
                PlayToneStateMachine.this.sendStateMessage(1);
                return;
            }
            if (!PlayToneStateMachine.this.hasMessages(103)) {
                PlayToneStateMachine.this.sendMessageDelayed(103, 3000L);
            }
            Logger.d(PlayToneStateMachine.TAG, "enter EnterFindModeState");
            setFindMode(true);
            this.telephonyManager = (TelephonyManager) PlayToneStateMachine.this.context.getSystemService("phone");
            TelephonyManager telephonyManager = this.telephonyManager;
            if (telephonyManager != null) {
                // 32 is PhoneStateListener.LISTEN_CALL_STATE; exit passes 0 (LISTEN_NONE) to stop.
                telephonyManager.listen(this.phoneStateListener, 32);
            }
            if (PlayToneStateMachine.this.supportEarStatus) {
                PlayToneStateMachine.addEarStatusListener(PlayToneStateMachine.this, this.earStatusListener);
            }
        }

        /**
         * Undoes what enter and the success path set up: call listening, audio focus, the pending
         * request and the ear-status listener. Each step also works if that item was never set.
         */
        @Override
        public void exit() {
            Logger.d(PlayToneStateMachine.TAG, "exit EnterFindModeState");
            TelephonyManager telephonyManager = this.telephonyManager;
            if (telephonyManager != null) {
                telephonyManager.listen(this.phoneStateListener, 0);
            }
            StringBuilder log = new StringBuilder("abandonFocus result = ");
            AudioManager audioManager = PlayToneStateMachine.this.audioManager;
            log.append(audioManager != null ? audioManager.abandonAudioFocus(PlayToneStateMachine.this.audioFocusListener) : -1);
            Logger.d(PlayToneStateMachine.TAG, log.toString());
            // A still-pending request is cancelled, and its exceptionally handler then runs with
            // the cancellation.
            CompletableFuture<SetCommandResult> completableFuture = this.setFindModeFuture;
            if (completableFuture != null) {
                completableFuture.cancel(true);
            }
            PlayToneStateMachine.removeEarStatusListener(PlayToneStateMachine.this, this.earStatusListener);
        }

        @Override
        public String getName() {
            return "EnterFindModeState";
        }
    }

    /**
     * Asks the earphone to leave find mode with a 3 s timeout; every outcome handled here ends in
     * idle.
     */
    public class ExitFindModeState extends BaseState {
        public ExitFindModeState() {
            super();
        }

        @Override
        public boolean processMessage(Message message) {
            StringBuilder log = new StringBuilder("ExitFindModeState : ");
            log.append((String) PlayToneStateMachine.messageNames.get(message.what));
            Logger.d(PlayToneStateMachine.TAG, log.toString());
            int what = message.what;
            // Exit reply timeout (103): post the status runnable with 1 and go to idle.
            if (what != 103) {
                if (what != 105) {
                    return super.processMessage(message);
                }
                // exit_find_ear_mode_success_msg (105): report result 1 and go to idle.
                PlayToneCallback callback = PlayToneStateMachine.this.callback;
                if (callback != null) {
                    ((FindDeviceFragment.ConnectHandler) callback).onPlayFinished(1, PlayToneStateMachine.isConnected(PlayToneStateMachine.this));
                }
                PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.idleState);
                return true;
            }
            PlayToneCallback callback = PlayToneStateMachine.this.callback;
            if (callback != null) {
                ThreadPools.IoExecutorHolder.executor.execute(
                        new FindDeviceStatusRunnable((FindDeviceFragment.ConnectHandler) callback, 1));
            }
            PlayToneStateMachine.this.transitionToState(PlayToneStateMachine.this.idleState);
            return true;
        }

        /**
         * Result path for the exit request. Success queues 105, while failure reports result 3 and
         * requests idle. The 3 s timeout is removed in both cases.
         */
        public void handleExitFindResult(boolean success) {
            Logger.d(PlayToneStateMachine.TAG, "onExitFindMode   = " + success);
            if (success) {
                PlayToneStateMachine.this.sendStateMessage(105);
            } else {
                PlayToneCallback callback = PlayToneStateMachine.this.callback;
                if (callback != null) {
                    ((FindDeviceFragment.ConnectHandler) callback).onPlayFinished(3, PlayToneStateMachine.isConnected(PlayToneStateMachine.this));
                }
                PlayToneStateMachine.this.sendStateMessage(1);
            }
            PlayToneStateMachine.this.removeMessages(103);
        }

        @Override
        public void enter() {
            // Armed once; a timeout still pending from EnterFindModeState is kept rather than
            // restarted.
            if (!PlayToneStateMachine.this.hasMessages(103)) {
                PlayToneStateMachine.this.sendMessageDelayed(103, 3000L);
            }
            Logger.d(PlayToneStateMachine.TAG, "enter ExitFindModeState");
            Logger.w(PlayToneStateMachine.TAG, "ExitFindModeState setFindMode isEnter = false, mFindDeviceViewModel = " + PlayToneStateMachine.this.findDeviceViewModel);
            if (PlayToneStateMachine.this.findDeviceViewModel != null) {
                // Uses the machine-level future, not EnterFindModeState's own. Any earlier request
                // held there is cancelled first; the reply goes to an ActionConsumer and a failure
                // to a DispatchFunction.
                CompletableFuture<SetCommandResult> completableFuture = PlayToneStateMachine.this.setFindModeFuture;
                if (completableFuture != null) {
                    completableFuture.cancel(true);
                }
                PlayToneStateMachine.this.setFindModeFuture = EarphoneRepository.getInstance().setFindMode(PlayToneStateMachine.this.address, false);
                CompletableFuture<SetCommandResult> completableFuture2 = PlayToneStateMachine.this.setFindModeFuture;
                if (completableFuture2 != null) {
                    completableFuture2.thenAccept(new ActionConsumer(this, 13)).exceptionally(new DispatchFunction(this, 10));
                    return;
                }
                Logger.w(PlayToneStateMachine.TAG, "ExitFindModeState setFindMode mSetCommandFuture is null!");
            }
        }

        @Override
        public void exit() {
            Logger.d(PlayToneStateMachine.TAG, "exit ExitFindModeState");
        }

        @Override
        public String getName() {
            return "ExitFindModeState";
        }
    }

    /**
     * Implemented by EarCapabilityListenerAdapter and registered through addEarCapabilityListener.
     */
    public interface EarCapabilityListener {
        void onEarCapabilityChange(boolean isReady);
    }
}
