/*
 * Builds the game sound screen in code. onCreatePreferences reads the address, product id and
 * device name from the activity's intent, then adds an off row and one row per listed game; every
 * row shares one GameSetPreferenceListener. onViewCreated observes the earphone to record whether
 * low latency is off, observes the view model's game sound info to check the selected row through
 * checkType, and asks the repository for that info. updateGameSound sends the on or off command
 * for type 0 through the view model, and SetResultHandler checks the off row when such a command
 * succeeds.
 */
package app.gamemode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.config2.ProductInfo;
import app.utils.Logger2;

import com.garberex.appcompat.preference.COUIPreferenceFragment;
import com.ixlalor.twspods.R;
import com.oplus.melody.alive.component.health.module.LambdaConsumer;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.widget.MelodyRadioPreference;

import java.util.concurrent.CompletableFuture;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import melody.whitelist.WhiteListRepository;
import repository.gamesound.GameSoundRepository;

/**
 * The game sound screen of one earphone: one radio row per game sound type that the product
 * lists (the row's key is the type number), type 0 turning game sound off. The earphone's
 * reported type keeps the rows in step.
 */
public class GameSetFragment extends COUIPreferenceFragment {
    /**
     * The same tag that GameModeHelper logs under as a literal.
     */
    private static final String TAG = "GameSetFragment";
    /** Companion values that callers read before calling in; none carries a meaning. */
    public static final int DEFAULT_INDEX = 0;
    public static final int DEFAULT_FLAG = 0;
    public static final int DEFAULT_VALUE = 0;

    public String mAddress;
    public String mProductId;
    public String mDeviceName;
    /** The earphone's low-latency game mode is off (status other than 1). */
    public boolean gameLowLatencyDisabled;
    public PreferenceGroup mGameSoundCategory;
    public GameSetViewModel mGameSetVM;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        Context context = requireContext();
        Intent intent = requireActivity().getIntent();
        // Missing extras leave null fields; onViewCreated then skips all observing when the
        // address is null.
        this.mAddress = intent.getStringExtra("device_mac_info");
        this.mProductId = intent.getStringExtra("product_id");
        this.mDeviceName = intent.getStringExtra("device_name");
        // Scoped to this fragment, so the view model outlives a recreated view and is shared by
        // both observers and updateGameSound.
        this.mGameSetVM = new ViewModelProvider(this).get(GameSetViewModel.class);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        PreferenceCategory category = new PreferenceCategory(context);
        category.setTitle(R.string.melody_ui_game_sound_title);
        screen.addPreference(category);
        this.mGameSoundCategory = category;
        GameSetPreferenceListener listener = new GameSetPreferenceListener(this);
        // The off row, key "0", is always the first row, and it is added before the whitelist
        // lookup so it is there even for an unknown product.
        category.addPreference(newRadio(context, 0, getString(R.string.melody_ui_game_sound_off), listener));
        ProductInfo product = WhiteListRepository.getInstance().getByModelAndName(this.mProductId, this.mDeviceName);
        // A null product, function or list leaves the off row as the only row.
        if (product != null && product.getFunction() != null && product.getFunction().getGameSoundList() != null) {
            PackageManager packageManager = context.getPackageManager();
            for (ProductInfo.GameSoundInfo info : product.getFunction().getGameSoundList()) {
                // A game's row shows its app name when the game is installed, else its package.
                CharSequence title = info.getPackageName();
                try {
                    // getApplicationInfo throws NameNotFoundException for a package that is not
                    // installed; RuntimeException is also caught, so one failing entry cannot end
                    // the loop.
                    title = packageManager.getApplicationLabel(packageManager.getApplicationInfo(info.getPackageName(), 0));
                } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                    Logger2.debug(TAG, "game not installed: " + info.getPackageName());
                }
                // Two entries with the same type make two rows with the same key, and checkType
                // then checks both.
                category.addPreference(newRadio(context, info.getType(), title, listener));
            }
        }
        setPreferenceScreen(screen);
    }

    private static MelodyRadioPreference newRadio(Context context, int type, CharSequence title, Preference.OnPreferenceChangeListener listener) {
        MelodyRadioPreference radio = new MelodyRadioPreference(context, null);
        radio.setKey(String.valueOf(type));
        radio.setTitle(title);
        // Not persistent, so the checked state is never stored in shared preferences; only
        // checkType sets it.
        radio.setPersistent(false);
        radio.setOnPreferenceChangeListener(listener);
        return radio;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // With no address nothing is observed or requested, so no row is ever checked.
        if (this.mAddress == null) {
            return;
        }
        // Both observers are tied to the view's lifecycle, so they stop when the view is destroyed
        // and are registered again when it is recreated.
        EarphoneRepository.getInstance().getEarphoneLiveData(this.mAddress).observe(getViewLifecycleOwner(), earphone -> {
            if (earphone != null) {
                // Status 1 gives false; 0, 2 or any other value gives true. A null earphone keeps
                // the last value.
                this.gameLowLatencyDisabled = earphone.getGameModeStatus() != 1;
            }
        });
        this.mGameSetVM.getGameSoundInfo(this.mAddress).observe(getViewLifecycleOwner(), info -> {
            if (info != null) {
                checkType(info.getSelectType());
            }
        });
        // Runs on every view creation, so a recreated view asks again.
        GameSoundRepository.getInstance().requestGameSoundInfo(this.mAddress);
    }

    /** Checks the row of the earphone's selected type and clears the others. */
    public void checkType(int type) {
        // For example, type 2 gives key "2": the row keyed "2" is checked and all others, the off
        // row included, are cleared. A type with no row clears every row.
        String key = String.valueOf(type);
        for (int i = 0; i < this.mGameSoundCategory.getPreferenceCount(); i++) {
            Preference child = this.mGameSoundCategory.getPreference(i);
            if (child instanceof MelodyRadioPreference) {
                ((MelodyRadioPreference) child).setChecked(key.equals(child.getKey()));
            }
        }
    }

    /**
     * Turns game sound on or off on the earphone (type 0); on success the rows follow and the
     * change is tracked.
     */
    public CompletableFuture<SetCommandResult> updateGameSound(String address, String productId, boolean enable) {
        // Type 0 is always passed here; only the enable flag comes from the caller.
        CompletableFuture<SetCommandResult> future = this.mGameSetVM.setGameSoundTypeEnabled(address, 0, enable);
        // The consumer runs only when the future completes normally. The stage that thenAccept
        // returns is not kept, so the caller gets the view model's own future and never sees a
        // failure in the consumer.
        future.thenAccept(new LambdaConsumer(new GameSoundEnableCallback(this, productId, address, enable), 13));
        return future;
    }

    /** The result of turning game sound off from the type 0 row: on success that row is checked. */
    public static final class SetResultHandler implements Function1<Object, Unit> {
        public final GameSetFragment fragment;

        public SetResultHandler(GameSetFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Unit invoke(Object result) {
            // The cast expects a SetCommandResult; any other object throws ClassCastException.
            int status = ((SetCommandResult) result).getSetCommandStatus();
            Logger2.info(TAG, "set game sound type 0 result " + status);
            // Any status other than 0 leaves the rows unchanged.
            if (status == 0) {
                this.fragment.checkType(0);
            }
            return Unit.INSTANCE;
        }
    }
}
