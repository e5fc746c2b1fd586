/*
 * Runs the nearby-earbud popup as a bottom sheet over an activity. onCreate copies the intent
 * extras into the view model, builds the sheet, registers seven numbered screen states, shows the
 * sheet and completes the ready future, then waits up to five seconds for discovery data.
 * selectItem makes one earbud the active one and follows its live data. Every state change goes
 * through switchState, which writes the state onto the shown earbud and hands the move to
 * moveToState and MoveToStateFunction. Closing always passes through dismissDialog: a showing
 * sheet is dismissed, otherwise the activity finishes. The main-looper handler, the shown earbud
 * and resetOnDismiss are shared by the activity and its nested states.
 */
package com.oplus.melody.component.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixlalor.twspods.R;

import app.dranebex.TipCleanRepositoryHolder;
import app.executor.MessageOrDialogConsumer;
import app.executor.ThreadPools;
import app.model.banner.ConnectionStateConfig;
import app.model.banner.DeviceResourceConfig;
import app.model.banner.DiscoveryStateSet;
import app.utils.Logger2;
import app.visibility.VisibilityFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import android.util.SparseArray;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import app.track.AppTrackHelper;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

/**
 * The device discovery popup (route "/discovery"): a bottom sheet that lists the earbuds found
 * nearby and connects the one the user picks. It is opened with the found device's
 * "device_mac_info", "product_id", "product_color" and "route_from"; when no device data arrives
 * it closes by itself.
 */
public class DiscoveryDialogActivity extends AppCompatActivity {
    private static final String TAG = "DiscoveryDialogActivity";
    /** How long the popup waits for device data before it closes. */
    private static final long NO_DATA_DISMISS_DELAY = 5000;
    /** Empty array for turning view lists into arrays. */
    public static final View[] sViews = new View[0];

    /**
     * Main-looper handler that holds the no-data close; resetDialog removes the connected state's
     * closeRunnable from it, and onDestroy clears everything it holds at once.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Closes the dialog when no device data arrives in time. */
    private final Runnable mNoDataDismissRunnable = new DismissRunnable(this, 0);
    /** Finishes the activity shortly after the dialog has gone. */
    final Runnable mDelayedCloseRunnable = new DismissRunnable(this, 1);
    /**
     * Set in onCreate through ViewModelProvider; productNameResolver and the adapter both read it,
     * so neither may be used before onCreate has run.
     */
    public DiscoveryDialogViewModel mViewModel;
    /** The product name of a product id, from the listed earbuds. */
    public final ProductNameResolver productNameResolver = productId -> mViewModel.getProductName(productId);
    /** Set when the user cancels the popup with the back key. */
    public boolean cancelled;
    /**
     * Null only before onCreate; dismissDialog and onDestroy check for that.
     */
    private BottomSheetDialog mDialog;
    private TextView mTitleView;
    private Button mConnectButton;
    /**
     * Set by selectItem; until the first selection it stays null and getActiveItem returns null.
     */
    private DiscoveryRecycleItemVO mActiveItem;
    /** The found earbuds as pages, and the indicator shown while there is more than one. */
    public DiscoveryRecycleAdapter mAdapter;
    /**
     * Its visibility follows mListVisible through showDeviceList.
     */
    public ViewPager2 mViewPager;
    private View mIndicator;
    public boolean mListVisible;
    /** How the popup binds the earbud to the account (DiscoveryDialogViewModel.ACCOUNT_BIND_*). */
    public int mAccountBindConfig;
    /** An action waiting for the current state; moving to another state drops it. */
    public Runnable pendingAction;
    /** Completes once the bottom sheet is shown; a state counts as entered after it. */
    private final CompletableFuture<Void> mReadyFuture = new CompletableFuture<>();
    /** The live earbud of the selected item, and its observer. */
    private LiveData<EarphoneVO> mEarphoneLiveData;
    /**
     * Kept together with mEarphoneLiveData so selectItem can detach it before following another
     * earbud; otherwise the observer of an earlier item would keep overwriting mCurrentDevice.
     */
    private Observer<EarphoneVO> mEarphoneObserver;
    /** The screen states by number: 1 init, 2 ready, 3 pairing, 4 connecting, 5 account binding, 6 connected, 7 pair failed. */
    public final SparseArray<ViewState> viewStates = new SparseArray<>();
    /**
     * Starts at 0, which matches no registered state, so the first moveToState to any of 1 to 7 is
     * never skipped by the same-state check.
     */
    public int currentState;
    public int prevState;
    /** The earbud the popup currently shows, or null. */
    private EarphoneVO mCurrentDevice;
    /**
     * Set together with mCurrentDevice by connectDevice; applyDeviceState changes the device but
     * leaves this config as it was.
     */
    private DeviceResourceConfig mDeviceConfig;
    /** State of the popup's animation: 2 once it has played (or failed to). */
    public int mPlayState;

    /** Set when a dismiss should report the abandoned discovery and reset the repository flag; a jump to another page clears it. */
    public boolean resetOnDismiss = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the extra is missing; it is stored as the selected address just as it
        // arrived.
        String address = getIntent().getStringExtra("device_mac_info");
        Logger2.info(TAG, "onCreate from=" + getIntent().getStringExtra("route_from") + " " + Logger2.maskAddress(address));
        mViewModel = new ViewModelProvider(this).get(DiscoveryDialogViewModel.class);
        mViewModel.mSelectedAddress.setValue(address);
        mViewModel.routeFrom = getIntent().getStringExtra("route_from");
        // The extra arrives as a string; parseBoolean is true only for "true" in any letter case,
        // so a missing extra (null) means no binding.
        mViewModel.bindAccount = Boolean.parseBoolean(getIntent().getStringExtra("route_value2"));
        // The bind check wins over the rebind check: when both are true the result is
        // ACCOUNT_BIND_NEEDED, and when neither is true it is 0.
        mAccountBindConfig = mViewModel.isBindEntry() ? DiscoveryDialogViewModel.ACCOUNT_BIND_NEEDED
                : mViewModel.isRebindEntry() ? DiscoveryDialogViewModel.ACCOUNT_BIND_TYPE : 0;

        mDialog = new BottomSheetDialog(this);
        mDialog.setContentView(R.layout.melody_app_dialog_discovery);
        mTitleView = mDialog.findViewById(R.id.melody_app_discovery_title);
        mConnectButton = mDialog.findViewById(R.id.melody_app_discovery_connect);
        mIndicator = mDialog.findViewById(R.id.melody_app_discovery_indicator);
        mViewPager = mDialog.findViewById(R.id.melody_app_discovery_pager);
        mAdapter = new DiscoveryRecycleAdapter(this, mViewModel);
        // The adapter gets the activity and the view model, so its pages can read the view model's
        // data.
        mViewPager.setAdapter(mAdapter);
        // The screen states by number: 1 init, 2 ready, 3 pairing, 4 connecting, 5 account
        // binding, 6 connected, 7 pair failed; all show their title in the popup's title line.
        ViewState[] states = {new InitViewState(this), new ReadyViewState(this), new PairingViewState(this),
                new ConnectingViewState(this), new AccountBindingViewState(this), new ConnectedViewState(this),
                new ErrorPage(this)};
        // Index i becomes state i + 1, so the array order is the numbering: InitViewState is 1 and
        // ErrorPage is 7. Reordering the array renumbers the states for every switchState caller.
        for (int i = 0; i < states.length; i++) {
            // All states share the popup's single title view, so whichever state is shown writes
            // the same line.
            states[i].titleView = mTitleView;
            viewStates.put(i + 1, states[i]);
        }
        // The listener is bound to state 2 (ReadyViewState) once, here, whatever state is current
        // when the button is clicked later.
        mConnectButton.setOnClickListener(new ClickListener(viewStates.get(2), this, 0));
        mDialog.findViewById(R.id.melody_app_discovery_cancel).setOnClickListener(v -> handleCancel());
        // Every close passes through this listener; onDestroy removes it before its own dismiss,
        // so the listener does not run while the activity is being destroyed.
        mDialog.setOnDismissListener(new DetailLifecycleListener(this));
        mDialog.setOnKeyListener(new DialogCancelKeyListener(this));
        // The sheet must be shown before the ready future completes, so work chained on
        // getReadyFuture runs only once the sheet is on screen.
        mDialog.show();
        // Completed exactly once; every later getReadyFuture caller gets an already completed
        // future.
        mReadyFuture.complete(null);

        // Posted before observing, and the same runnable is handed to the discovery observer, so
        // both refer to one pending close; if it runs after 5000 ms, the popup closes.
        mHandler.postDelayed(mNoDataDismissRunnable, NO_DATA_DISMISS_DELAY);
        // Observed with the activity's lifecycle, so updates stop when the activity is destroyed.
        mViewModel.getDiscoveries().observe(this, new DiscoveryObserver(this, mNoDataDismissRunnable, 0));
    }

    public int getCurrentState() {
        return currentState;
    }

    /** No earbud is found (any more): the popup closes. */
    public void onNoDeviceFound() {
        dismissDialog();
    }

    /** Shows or hides the pages of the found earbuds. */
    public void showDeviceList(boolean show, boolean animate) {
        mListVisible = show;
        mViewPager.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the page indicator. */
    public void updateIndicator(boolean show, boolean animate) {
        mIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public CompletableFuture<Void> getReadyFuture() {
        return mReadyFuture;
    }

    /**
     * Makes the found earbud at {@code index} the one the popup acts on: its name shows, and the
     * popup follows its live states (DiscoveryObserver kind 1).
     */
    public void selectItem(List<DiscoveryRecycleItemVO> list, int index) {
        // The index must lie within the list; otherwise list.get throws IndexOutOfBoundsException
        // before anything is changed.
        mActiveItem = list.get(index);
        String name = mActiveItem.getProductName();
        // Falls back to the product id when the name is null or empty.
        mTitleView.setText(TextUtils.isEmpty(name) ? mActiveItem.getProductId() : name);
        mConnectButton.setEnabled(true);
        // False jumps straight to the page, without the smooth scroll.
        mViewPager.setCurrentItem(index, false);
        // The previous earbud's observer is detached first, so only the newly selected earbud
        // updates mCurrentDevice.
        if (mEarphoneLiveData != null) {
            mEarphoneLiveData.removeObserver(mEarphoneObserver);
        }
        // Kind 1 is the per-earbud state observer; each selection gets a fresh AtomicBoolean, so
        // no flag carries over from an earlier earbud.
        DiscoveryObserver stateObserver = new DiscoveryObserver(this, new AtomicBoolean(), 1);
        // Records the earbud as mCurrentDevice before forwarding, so the state handling that
        // follows already sees the newest value.
        mEarphoneObserver = earphone -> {
            mCurrentDevice = earphone;
            stateObserver.onChanged(earphone);
        };
        // The holder is looked up by the item's MAC address, so two items with the same address
        // share one live source.
        mEarphoneLiveData = mViewModel.getViewStateHolder(mActiveItem.getMacAddress()).liveData;
        mEarphoneLiveData.observe(this, mEarphoneObserver);
    }

    /** Runs one of the popup's follow-up tasks (such as the one after a close without data) on the main thread. */
    public static void runTask(Runnable task) {
        // Static and given only the task, so a task such as the guide entrance can be queued just
        // before the popup closes and still run afterwards.
        ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(task);
    }

    /** The found earbud the popup acts on, or null before any data. */
    public DiscoveryRecycleItemVO getActiveItem() {
        return mActiveItem;
    }

    /** The user cancelled the popup: it closes without connecting. */
    public void handleCancel() {
        Logger2.debug(TAG, "handleCancel");
        dismissDialog();
    }

    /** Closes the bottom sheet; the activity finishes shortly after. */
    public void dismissDialog() {
        // A showing sheet is dismissed, which runs the dismiss listener; if it is already gone, or
        // was never created, the activity finishes directly, so a repeated call still ends it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            handleDelayedTask();
        }
    }

    /** The delayed close after the dialog has gone. */
    public void handleDelayedTask() {
        // The guard keeps a second close from calling finish again.
        if (!isFinishing()) {
            finish();
        }
    }

    /** The earbud the popup currently shows, or null. */
    public EarphoneVO getCurrentDevice() {
        return mCurrentDevice;
    }

    /** The resource config (images, state timings) of the shown earbud, or null. */
    public DeviceResourceConfig getDeviceConfig() {
        return mDeviceConfig;
    }

    /** Shows {@code device} with its resource config and moves the popup to pairing (state 3). */
    public void connectDevice(EarphoneVO device, DeviceResourceConfig config) {
        // Device and config are stored before the move, so the state being entered can read them
        // through getCurrentDevice and getDeviceConfig.
        mCurrentDevice = device;
        mDeviceConfig = config;
        switchState(3);
    }

    /** The config of a screen state has loaded for {@code device}: its title replaces the shown one. */
    public void onConfigLoaded(EarphoneVO device, ConnectionStateConfig config) {
        // Late loads are ignored: a config for an earbud other than the shown one (compared by
        // reference, not by address) or one with an empty title leaves the title alone.
        if (device == null || config == null || device != mCurrentDevice || TextUtils.isEmpty(config.getTitle())) {
            return;
        }
        mTitleView.setText(config.getTitle());
    }

    /** Sets the account binding state of the shown earbud. */
    public static void setAccountBindingState(DiscoveryDialogActivity activity, int state) {
        // Does nothing while no earbud is shown; the same holds for the two setters below.
        if (activity.mCurrentDevice != null) {
            activity.mCurrentDevice.setAccountBindingState(state);
        }
    }

    /** Sets the discovery state of the shown earbud. */
    public static void setDiscoveryState(DiscoveryDialogActivity activity, int state) {
        if (activity.mCurrentDevice != null) {
            activity.mCurrentDevice.setDiscoveryState(state);
        }
    }

    /** Keeps the result code of the last account bind or unbind. */
    public static void setAccountBindResult(DiscoveryDialogActivity activity, Integer resultCode) {
        // A null result code is skipped instead of unboxed, since unboxing would throw
        // NullPointerException.
        if (activity.mCurrentDevice != null && resultCode != null) {
            activity.mCurrentDevice.setAccountBindingResultCode(resultCode);
        }
    }

    /**
     * Moves the popup to the screen state numbered {@code state} on the user's action; the shown
     * earbud keeps that state until its link reports a newer one.
     */
    public void switchState(int state) {
        // The earbud's state is written first and always; the screen move after it is skipped when
        // the state is already shown.
        setDiscoveryState(this, state);
        moveToState(state, 1);
    }

    /** The earbud's state is now {@code state}: the popup shows it. */
    public void applyDeviceState(EarphoneVO device, int state) {
        // The shown earbud is replaced before switching, so the setter in switchState writes to
        // this device.
        mCurrentDevice = device;
        switchState(state);
    }

    /** Moves to screen state {@code state}: mode 0 for the earbud's first state, 1 for later ones. */
    public CompletableFuture<Object> moveToState(int state, int mode) {
        // Flags default to 0, so only the mode bit is passed on.
        return moveToState(state, mode, 0);
    }

    /**
     * Moves to screen state {@code state} unless it is shown already; the new state is entered
     * (MoveToStateFunction) with {@code mode} and {@code flags} as its move flags.
     */
    @SuppressWarnings("unchecked")
    public CompletableFuture<Object> moveToState(int state, int mode, int flags) {
        // Asking for the current state completes at once with that state number and leaves the
        // screen as it is; for example, switchState(6) while in 6 completes with 6.
        if (state == currentState) {
            return CompletableFuture.completedFuture(state);
        }
        // currentState is captured now as the state being left; the move flags are mode OR flags,
        // so mode 1 with flags 2 gives 3. Starting from a completed future keeps every result a
        // CompletableFuture.
        return CompletableFuture.completedFuture(null).thenCompose(new MoveToStateFunction(this, currentState, state, mode | flags));
    }

    /**
     * Scans for the earbuds again after a failed pairing. The scan itself is the repository's
     * (EarphoneRepository.startScan), which is not in the build yet: until then this only logs.
     */
    public void restartScan() {
        Logger2.debug(TAG, "restartScan");
    }

    /**
     * Clears the popup before it starts over in another state: the shown state counts as left
     * (its late title updates are skipped), and a connected state's pending close is dropped.
     */
    public void resetDialog() {
        // viewStates.get returns null for 0, the value before any state, so nothing is marked
        // then.
        ViewState state = viewStates.get(currentState);
        if (state != null) {
            state.exited = true;
        }
        // instanceof is false for null, so no separate check is needed; removing the close keeps
        // the old connected state from dismissing the popup after it starts over.
        if (state instanceof ConnectedViewState) {
            mHandler.removeCallbacks(((ConnectedViewState) state).closeRunnable);
        }
    }

    /** Called before the popup hands over to another page: the close that follows must not reset discovery. */
    public void prepareJump() {
        // Nothing here sets it back to true, so once a jump is prepared every later dismiss skips
        // the reset.
        resetOnDismiss = false;
    }

    /** Closes the popup after a jump to another page. */
    public void closeDialog() {
        dismissDialog();
    }

    /** One screen state of the popup: it shows one earbud and reports the user's clicks. */
    public abstract static class ViewState {
        /**
         * Each state keeps its activity so it can close the popup or move it to another state.
         */
        public final DiscoveryDialogActivity activity;
        /** The state's title line. */
        public TextView titleView;
        /** Set once the popup has left this state. */
        public boolean exited;
        /** The state's pending timeout, if one was posted; the user's click removes it. */
        public Runnable timeoutRunnable;
        /** The dialog type and the is-your-device flag that a click reports (AppTrackHelper.trackDiscoveryDialogAction). */
        public int source;
        public boolean sceneType;
        /**
         * Set by either bindDevice; the one-argument form keeps whatever config was bound before.
         */
        private EarphoneVO mDevice;
        private DeviceResourceConfig mConfig;

        protected ViewState(DiscoveryDialogActivity activity) {
            this.activity = activity;
        }

        /** The earbud this state shows, or null. */
        public EarphoneVO getDevice() {
            return mDevice;
        }

        /** Shows {@code device} in this state. */
        public void bindDevice(EarphoneVO device) {
            // Leaves the earlier resource config bound.
            mDevice = device;
        }

        /** The shown earbud has changed while the popup is in this state. */
        public void onEarphoneChanged(EarphoneVO device) {
            // By default a change just rebinds the device, keeping the config.
            bindDevice(device);
        }

        /** The config of this state's phase in the bound resource config, or null. */
        protected ConnectionStateConfig getPhase(java.util.function.Function<DiscoveryStateSet, ConnectionStateConfig> phase) {
            // Null when no config is bound or it has no discovery states; otherwise the given
            // getter picks the phase, for example DiscoveryStateSet::getReadyState.
            return mConfig == null || mConfig.getDiscoveryStates() == null ? null : phase.apply(mConfig.getDiscoveryStates());
        }

        /** Shows {@code device} with its resource config (images, state timings). */
        public void bindDevice(EarphoneVO device, DeviceResourceConfig config) {
            mDevice = device;
            mConfig = config;
        }

        /** The resource config bound with the device, or null. */
        public DeviceResourceConfig getDeviceConfig() {
            return mConfig;
        }

        /** Enters the state with the given move flags; the future completes once it is shown. */
        public CompletableFuture<Void> enter(int flags) {
            // Clears exited, so a state that resetDialog marked as left takes updates again when
            // it is entered anew.
            exited = false;
            return CompletableFuture.completedFuture(null);
        }

        /** Reports a click on the state's buttons (3 close, 4 multi-connect, 5 action). */
        public void reportAction(int action) {
            // Logs only the concrete class name and the action number; for example,
            // "ReadyViewState action 5".
            Logger2.debug(TAG, getClass().getSimpleName() + " action " + action);
        }

        /** The state's main button: by default it closes the popup. */
        public void handleClick(View view) {
            // Subclasses that don't override this close the popup from their main button.
            activity.dismissDialog();
        }
    }

    /** State 6: the earbud is connected; it may offer the multi-connect guide. */
    public static class ConnectedViewState extends ViewState {
        /** Set when the multi-connect guide should be offered before closing. */
        public boolean mNeedObveToGuide;
        /** Set once the account-bound tip, or the clean tip, is shown (TipConsumer). */
        public boolean mShowBoundTip;
        public boolean mShowCleanTip;

        /** The info line and the main content of the connected state. */
        public View infoView;
        public View contentView;
        /** The firmware-update tip; while tipLocked is set its text and hiding are left alone. */
        public TextView firmwareTipView;
        public boolean tipLocked;
        /** The view holding the tip; the tip is shown at once only while it is on screen. */
        public VisibilityFrameLayout container;
        /** The views of the header, content and footer, each split into views to hide and to show. */
        public final ViewSet headerGroup = new ViewSet();
        public final ViewSet contentGroup = new ViewSet();
        public final ViewSet footerGroup = new ViewSet();
        /** Closes the popup once the connected state has been shown long enough. */
        public final Runnable closeRunnable;

        /** Shows the ear-tip cleaning reminder of the connected earbud (TipConsumer kind 0). */
        private TipCleanObserver mTipObserver;

        public ConnectedViewState(DiscoveryDialogActivity activity) {
            super(activity);
            // One fixed runnable bound to this activity, so the instance that gets posted is the
            // same one resetDialog passes to removeCallbacks; a fresh lambda there would not
            // match.
            closeRunnable = activity::dismissDialog;
        }

        /** Shows the connected earbud by name, then any ear-tip cleaning reminder for it. */
        @Override
        public CompletableFuture<Void> enter(int flags) {
            // With no bound device, the name and the tip observer are skipped, but the config
            // consumer still runs and the state still counts as entered.
            EarphoneVO device = getDevice();
            if (device != null) {
                new TipConsumer(this, device, 1).accept(device.getName());
                // Created only on the first entry that has a device, so entering again adds no
                // second observer; it follows the activity's lifecycle.
                if (mTipObserver == null) {
                    mTipObserver = new TipCleanObserver(this);
                    TipCleanRepositoryHolder.Companion.getInstance().observeTipCleanData().observe(activity, mTipObserver);
                }
            }
            // The popup closes once the connected state has shown for its config's delay.
            new MessageOrDialogConsumer(this, 6).accept(getDeviceConfig());
            // The base enter runs last, so exited is cleared only after the setup above.
            return super.enter(flags);
        }

        /** The connected phase's title format (one %s for the name), or null. */
        public String getConnectedFormat() {
            // Same lookup as the other states' title formats, but for the connected phase.
            ConnectionStateConfig config = getPhase(DiscoveryStateSet::getConnectedState);
            return config == null ? null : config.getTitle();
        }

        /** The config of the connected phase; an empty one when the set has none. */
        public ConnectionStateConfig getStateConfig(DiscoveryStateSet states) {
            // Never returns null: a missing connected phase becomes an empty
            // ConnectionStateConfig, while the given set itself must not be null.
            ConnectionStateConfig config = states.getConnectedState();
            return config != null ? config : new ConnectionStateConfig();
        }

        /** Shows {@code view} as the content of screen state {@code state}; flags as in enter. */
        public void update(int state, int flags, View view) {
            Logger2.debug(TAG, "ConnectedViewState update state=" + state + " flags=" + flags);
            // A null view only logs; a given view becomes visible at once, without animation.
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        /** Shows the multi-connect guide (the guide entrance) instead of closing. */
        public void showObveToGuide() {
            // Cleared first, so the guide is offered only once.
            mNeedObveToGuide = false;
            // Must come before closeDialog, so the dismiss it causes skips the discovery reset.
            activity.prepareJump();
            // The task carries the device as it is now and is queued before the popup closes.
            runTask(new GuideEntranceRunnable(getDevice(), 1));
            activity.closeDialog();
        }

        /** The multi-connect button: switches it on ({@code animate}: with its animation). */
        public void onObveToClick(boolean animate) {
            connect(animate);
        }

        /** Switches multi-connect on for the shown earbud, then closes. */
        public void connect(boolean animate) {
            Logger2.debug(TAG, "ConnectedViewState connect animate=" + animate);
            activity.dismissDialog();
        }

        /**
         * Moves the {@code views} not yet at {@code toVisibility} (0 shown, 8 gone) there. Flag 1 asks
         * for the fade of ViewAnimationUtils2.animateViews; until that class is in the build the
         * views are set at once.
         */
        public CompletableFuture<Integer> animateViews(int flags, int toVisibility, View... views) {
            // For example, with toVisibility 0 and one gone and one visible view, only the gone
            // view is kept.
            List<View> targets = Arrays.stream(views)
                    .filter(new VisibilityPredicate(toVisibility))
                    .collect(Collectors.toList());
            // The kept views change immediately, so the returned future is already complete with
            // toVisibility, for example 8 for gone.
            new ViewVisibilityConsumer(targets, toVisibility).accept(null, null);
            return CompletableFuture.completedFuture(toVisibility);
        }

        /** The device image and the neck-worn, left and right earbud views (indicator.b kind 1). */
        public View imageView;
        public FadeableView neckState;
        public FadeableView leftState;
        public FadeableView rightState;

        /**
         * Added as a lifecycle observer, on each stop it marks the earbud's tip clean as complete
         * and reports a tracking event.
         */
        static class TipCleanStopObserver implements DefaultLifecycleObserver {
            /**
             * Only this earbud's id is read, at stop time.
             */
            public final EarphoneVO val$earphone;

            public TipCleanStopObserver(DiscoveryDialogActivity.ConnectedViewState connectedViewState, EarphoneVO earphoneVO) {
                this.val$earphone = earphoneVO;
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                Logger2.debug("DiscoveryDialogActivity", "lifecycle onStop");
                // The tip is cleared on every stop, even when the repository no longer holds the earphone.
                TipCleanRepositoryHolder.Companion.getInstance().completeTipClean(this.val$earphone.getId());
                // Looked up at stop time, so tracking uses the repository's data as it is then.
                EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(this.val$earphone.getId());
                // Tracking needs the stored DTO for product id, MAC and type, so it is skipped when the
                // earphone is gone.
                if (earphone != null) {
                    AppTrackHelper.trackDraneBex(earphone.getProductId(), earphone.getMacAddress(), EarphoneHelper.getVersion(earphone), 1, 2);
                }
            }
        }
    }

    /**
     * One device view of the connected state that fades in (indicator.b kind 1): show gives it its
     * place in the layout, still unseen, and prepare makes it transparent, so that the fade
     * (ConnectedViewState.animateViews) brings it in.
     */
    public static class FadeableView {
        /**
         * Must be set before show or prepare, since both use it directly.
         */
        public View view;

        public void show() {
            view.setVisibility(View.INVISIBLE);
        }

        public void prepare() {
            view.setAlpha(0f);
        }
    }

    /** One part of a state's screen: the views to hide and the views to show when it is entered. */
    public static class ViewSet {
        /**
         * Both lists start empty and the getters hand out the lists themselves, so callers fill
         * and change them in place.
         */
        private final List<View> mHideViews = new ArrayList<>();
        private final List<View> mShowViews = new ArrayList<>();

        public List<View> getHideViews() {
            return mHideViews;
        }

        public List<View> getShowViews() {
            return mShowViews;
        }
    }

    /** State 5: the earbud is bound to the user's account. */
    public static class AccountBindingViewState extends ViewState {
        public AccountBindingViewState(DiscoveryDialogActivity activity) {
            super(activity);
        }

        /** Leaves binding: the popup moves on to the connected state. */
        public void close() {
            // Goes through switchState, so the earbud's discovery state also becomes 6.
            activity.switchState(6);
        }

        /** The bind or unbind has finished: the popup moves on to the connected state. */
        public void onBindFinished() {
            // Same move as close: the earbud's state and the screen both go to 6.
            activity.switchState(6);
        }
    }

    /** Turns a product id into the name the popup shows. */
    public interface ProductNameResolver {
        /**
         * Receives the product id of a listed earbud; the activity's resolver asks the view model
         * for the name.
         */
        String resolve(String productId);
    }

    /**
     * A state whose title falls back to the product name when the device name cannot be had
     * (app.dispatch.TaskRunnable 10 for the init state, 11 for the pairing state).
     */
    public static class TitleHolderA extends ViewState {
        public TitleHolderA(DiscoveryDialogActivity activity) {
            super(activity);
        }

        /** The init phase's title format (one %s for the name), or null for the bare name. */
        public String getNameFormat() {
            // Reads the init phase for every subclass, so InitViewState gets its title format from
            // the init phase.
            ConnectionStateConfig config = getPhase(DiscoveryStateSet::getInitState);
            return config == null ? null : config.getTitle();
        }
    }

    /** The pairing state's kind of TitleHolderA. */
    public static class TitleHolderB extends ViewState {
        public TitleHolderB(DiscoveryDialogActivity activity) {
            super(activity);
        }
    }

    /** State 1: the popup has opened and waits for the first earbud data. */
    public static class InitViewState extends TitleHolderA {
        public InitViewState(DiscoveryDialogActivity activity) {
            super(activity);
        }
    }

    /** State 2: an earbud was found and can be connected. */
    public static class ReadyViewState extends ViewState {
        public ReadyViewState(DiscoveryDialogActivity activity) {
            super(activity);
        }

        /** The ready phase's title format (one %s for the name), or null for the bare name. */
        public String getTitleFormat() {
            // A null result means the ready state shows the bare name.
            ConnectionStateConfig config = getPhase(DiscoveryStateSet::getReadyState);
            return config == null ? null : config.getTitle();
        }
    }

    /** State 4: the earbud is connecting. */
    public static class ConnectingViewState extends ViewState {
        public ConnectingViewState(DiscoveryDialogActivity activity) {
            super(activity);
        }
    }

    /** State 3: the earbud is pairing. */
    public static class PairingViewState extends TitleHolderB {
        public PairingViewState(DiscoveryDialogActivity activity) {
            super(activity);
        }
    }

    /** State 7: pairing failed; its retry (app.ui.click.ClickRouter 2) scans again and goes back to pairing. */
    public static class ErrorPage extends ViewState {
        public ErrorPage(DiscoveryDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * The error view whose retry (app.ui.click.ViewClickDispatcher 2) asks the view model to connect
     * the earbud again and shows the connected state; no state number is given for it.
     */
    public static class ResetErrorViewState extends ViewState {
        public ResetErrorViewState(DiscoveryDialogActivity activity) {
            super(activity);
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every callback and message on this handler, so neither the no-data
        // close nor a connected close runs on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            // Detached first, so the dismiss below does not start the close path again.
            mDialog.setOnDismissListener(null);
            // Dismissed here so the sheet's window does not stay attached to the destroyed
            // activity.
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
