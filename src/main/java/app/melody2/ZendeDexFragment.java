/*
 * onCreate reads the address, name and product id from the launching intent, closing the activity
 * when the address is empty, and picks one of two view models by whether the product lists spatial
 * types. onCreateView builds the layout in code: the video fills the spare height, then comes the
 * mode row, then a preview text whose clicks go to ClickRouter case 14. onViewCreated fills the
 * row from a string array, with each mode's id set to its array index, and observes both the view
 * model's type and the earphone, which enables the row only at connection state 2. A chosen mode
 * reaches the view model's onTypeSelected through ModeListAdapter, and game sound being on adds a
 * confirm step first. onDestroyView marks the view as destroyed, stops the preview player and
 * releases the video.
 */
package app.melody2;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import activity.BluetoothAwareFragment;
import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.config2.ProductInfo;
import app.gamemode.GameSetViewModel;
import app.mode.ModeItem;
import app.utils.Logger2;

import com.ixlalor.twspods.R;
import com.oplus.iotui.DeviceControlWidget;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import melody.whitelist.WhiteListRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The spatial audio screen of one earphone: its modes (0 closed, 1 fixed, 2 head tracking) in a
 * control row, a looping video of the selected mode and an audio preview that plays the mode's
 * clip while it is selected.
 */
public class ZendeDexFragment extends BluetoothAwareFragment {
    private static final String TAG = "ZendeDexContentFragment";
    /** Companion values that the dispatchers read before calling in; none carries a meaning. */
    public static final int DEFAULT_VALUE = 0;
    public static final int DEFAULT_MODE = 0;
    public static final int INIT_FLAG = 0;
    public static final int REQUEST_CODE = 0;
    /** Set once the view is gone; the type observer then ignores updates. */
    public static final int STATE_DESTROYED = 3;

    /**
     * Taken from the intent; earbudsAddr is set to the same value.
     */
    public String deviceAddress;
    public String deviceName;
    public String earbudsId;
    public String earbudsAddr;
    /**
     * Last connection state seen: read from the repository in onCreate, then updated by the
     * observer; 2 means connected.
     */
    public int connectionState;
    /**
     * 0 while the view lives, STATE_DESTROYED once onDestroyView has run.
     */
    public int state;
    /**
     * Mode whose clip updateZendeDexMode plays; this class only reads it, so it is 0 until
     * something else assigns it.
     */
    public int selectedType;
    /** Passed on as safeCloseGameSound's lowLatencyDisabled. */
    public boolean forceClose;
    public ZendeDexViewModel viewModel;
    public GameSetViewModel gameSetViewModel;
    public DeviceControlWidget mControlView;
    public l4.COUIToolTips mCOUIToolTips;
    public MelodyVideoAnimationView activeVideoView;
    public View audioPreviewLayout;
    /**
     * The looping player, or null when nothing plays; stopPreview releases it and clears the field
     * so it is never released twice.
     */
    public MediaPlayer previewPlayer;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = requireActivity().getIntent();
        this.deviceAddress = intent.getStringExtra("device_mac_info");
        this.deviceName = intent.getStringExtra("device_name");
        this.earbudsId = intent.getStringExtra("product_id");
        this.earbudsAddr = this.deviceAddress;
        // With no address no earphone can be looked up, so the activity is closed and viewModel
        // stays null, which onViewCreated checks for.
        if (TextUtils.isEmpty(this.deviceAddress)) {
            Logger2.error(TAG, "onCreate address is empty");
            requireActivity().finish();
            return;
        }
        ViewModelProvider provider = new ViewModelProvider(this);
        // Products that list their spatial types take the type index as is; others a toggle.
        EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(this.deviceAddress);
        ProductInfo product = WhiteListRepository.getInstance().getByModelAndName(this.earbudsId, this.deviceName);
        // The product, its function and the type list must all be non-null for ZendeDexNewVM; any
        // missing one falls back to ZendeDexVM.
        boolean typeList = product != null && product.getFunction() != null && product.getFunction().getspatialTypes() != null;
        this.viewModel = typeList ? provider.get(ZendeDexNewVM.class) : provider.get(ZendeDexVM.class);
        // No resource set is downloaded for this screen: every clip and video stays null.
        this.viewModel.init(requireContext(), this.deviceAddress, new MelodyResourceSet());
        this.gameSetViewModel = provider.get(GameSetViewModel.class);
        // With no earphone record, connectionState stays 0 until the observer in onViewCreated
        // reports one.
        if (earphone != null) {
            this.connectionState = earphone.getConnectionState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        this.activeVideoView = new MelodyVideoAnimationView(context);
        // Height 0 with weight 1 lets the video take whatever height the mode row and preview text
        // leave.
        root.addView(this.activeVideoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        this.mControlView = new DeviceControlWidget(context, null);
        root.addView(this.mControlView);
        TextView preview = new TextView(context);
        preview.setText(R.string.melody_ui_spatial_audio_preview);
        preview.setOnClickListener(new app.ui.click.ClickRouter(this, 14));
        this.audioPreviewLayout = preview;
        root.addView(preview);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // onCreate returns before making a view model when the address is empty; the activity is
        // then finishing, so nothing is wired.
        if (this.viewModel == null) {
            return;
        }
        // Reset to 0 so that a view made again after onDestroyView is no longer treated as
        // destroyed.
        this.state = 0;
        this.mCOUIToolTips = new l4.COUIToolTips(requireContext(), 0);
        this.mControlView.setOnActionListener(new ModeListAdapter(this));
        String[] names = getResources().getStringArray(R.array.melody_ui_spatial_audio_modes);
        List<ModeItem> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            ModeItem item = new ModeItem();
            // The id is the array index, which applyMode parses back into the type: the third name
            // gets id "2" and so type 2.
            item.setId(String.valueOf(i));
            item.setName(names[i]);
            // Bit 0x01: each mode is a button.
            item.setOrder(1);
            items.add(item);
        }
        this.mControlView.submitModeList(items);
        // Both observers follow the view lifecycle, so they stop at onDestroyView and are added
        // again when the view is rebuilt.
        this.viewModel.observeType(this.deviceAddress).observe(getViewLifecycleOwner(), new ZendeDexContentObserver(this));
        EarphoneRepository.getInstance().observeEarphone(this.deviceAddress).observe(getViewLifecycleOwner(), earphone -> {
            if (earphone != null) {
                this.connectionState = earphone.getConnectionState();
                // Any state but 2 disables the mode row; a null record leaves the row as it was.
                this.mControlView.setEnable(this.connectionState == 2);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Set first, so by the time the player and video are released the type observer already
        // treats the view as gone.
        this.state = STATE_DESTROYED;
        stopPreview();
        if (this.activeVideoView != null) {
            this.activeVideoView.release();
        }
        super.onDestroyView();
    }

    public DeviceControlWidget getControlView() {
        return this.mControlView;
    }

    public Context getActivityContext() {
        // requireActivity throws when the fragment is not attached, so the confirm dialog can only
        // be built from an attached fragment.
        return requireActivity();
    }

    /** The preview was switched on or off: play the selected mode's clip, or stop it. */
    public void updateZendeDexMode() {
        // audioPreviewLayout is only assigned in onCreateView, so this must not run before the
        // view exists.
        if (this.audioPreviewLayout.isSelected()) {
            refreshPreview(this.selectedType);
        } else {
            stopPreview();
        }
    }

    /** Plays the clip of the given mode in a loop, in place of the one playing. */
    public void refreshPreview(Integer type) {
        // Stopping first keeps at most one player alive; if anything below fails, the old clip
        // stays stopped and nothing plays.
        stopPreview();
        // A null type, a null file or a file missing on disk only logs a warning and leaves
        // nothing playing.
        File file = type == null ? null : this.viewModel.getResourceFile(type);
        if (file == null || !file.exists()) {
            Logger2.warn(TAG, "refreshPreview no clip for type " + type);
            return;
        }
        // setDataSource and prepare can throw on a bad path or format; the error is then only
        // logged and previewPlayer stays null.
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            player.setLooping(true);
            // prepare is synchronous and blocks the calling thread until the clip is ready, so
            // start can follow at once.
            player.prepare();
            player.start();
            this.previewPlayer = player;
        } catch (Exception e) {
            Logger2.error(TAG, "refreshPreview failed", e);
        }
    }

    public void stopPreview() {
        if (this.previewPlayer != null) {
            // release frees the native player; clearing the field lets stopPreview be called any
            // number of times.
            this.previewPlayer.release();
            this.previewPlayer = null;
        }
    }

    /**
     * Takes the mode chosen in the control row: with game sound on it asks first (ModeClickListener
     * closes game sound, then applies the mode), otherwise the mode is applied at once.
     */
    public static final class ModeListAdapter implements DeviceControlWidget.OnActionListener {
        public final ZendeDexFragment fragment;

        public ModeListAdapter(ZendeDexFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onModeSelected(ModeItem modeItem, boolean selected, boolean isLoading) {
            // Game sound counts as on only for main status 1; with no earphone record the mode is
            // applied at once.
            EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(this.fragment.deviceAddress);
            if (earphone != null && earphone.getGameModeMainStatus() == 1) {
                AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(this.fragment.getActivityContext());
                builder.setMessageRes(R.string.melody_ui_spatial_audio_close_game_sound);
                // OK hands the mode and this adapter to ModeClickListener; Cancel has no listener,
                // so the dialog just closes and the mode is not sent.
                builder.setPositiveButtonRes(android.R.string.ok, new ModeClickListener(this.fragment, this, modeItem));
                builder.setNegativeButtonRes(android.R.string.cancel, null);
                builder.create().show();
                return;
            }
            applyMode(modeItem);
        }

        @Override
        public void onModeValueChanged(ModeItem modeItem, int value) {
            // A value change applies the mode at once, skipping the game sound check that
            // selection makes.
            applyMode(modeItem);
        }

        public void applyMode(ModeItem modeItem) {
            // The ids built in onViewCreated are always index strings, so parseInt turns them back
            // into the type number.
            this.fragment.viewModel.onTypeSelected(Integer.parseInt(modeItem.getId()), this.fragment.deviceAddress);
        }

        /** After game sound was closed: applies the mode if that succeeded (status 0). */
        public static final class ModeChangeCallback implements Function1<Object, Unit> {
            public final ModeListAdapter adapter;
            public final ModeItem modeItem;

            public ModeChangeCallback(ModeListAdapter adapter, ModeItem modeItem) {
                this.adapter = adapter;
                this.modeItem = modeItem;
            }

            @Override
            public Unit invoke(Object result) {
                // The result is cast without a check, so it must be a SetCommandResult; status 0
                // applies the mode and any other status drops it.
                int status = ((SetCommandResult) result).getSetCommandStatus();
                Logger2.info(TAG, "close game sound result " + status);
                if (status == 0) {
                    this.adapter.applyMode(this.modeItem);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
