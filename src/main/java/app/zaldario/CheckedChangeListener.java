/*
 * Routes a compound button's checked change to one of four screens, picked by the integer kind
 * given at construction, with owner cast to that screen's type. Kind 0 selects the left ear on a
 * ZaldaRioFragment, 1 forwards to a ToggleHandler, 2 updates the hi-res state on a
 * HighAudioDetailFragment's view model, and any other value sends command 36 for a
 * SpineHealthFragment's device and handles the result asynchronously.
 */
package app.zaldario;

import android.widget.CompoundButton;

import settings.ToggleHandler;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import spine.health.SpineExerciseSwitchCallback;
import spine.health.SpineHealthFragment;
import app.utils.Logger2;
import nd.ErrorHandler;
import com.oplus.melody.alive.component.health.module.LambdaConsumer;
import app.codec.HighAudioDetailFragment;
import app.codec.HighAudioViewModel;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Kind and owner must agree: the cast in onCheckedChanged throws ClassCastException if owner
     * is not the type its kind expects.
     */
    public final int kind;
    public final Object owner;

    public CheckedChangeListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (kind) {
            case 0:
                ZaldaRioFragment zaldaRioFragment = (ZaldaRioFragment) owner;
                int defaultTab = ZaldaRioFragment.DEFAULT_TAB;
                Objects.requireNonNull(zaldaRioFragment);
                Logger2.b("ZaldaRioFragment", "onCheckedChanged:mLeftCouiChip isChecked:" + isChecked);
                // Only a check acts here; unchecking the chip just logs and returns.
                if (isChecked) {
                    zaldaRioFragment.selectLeftEar();
                    return;
                }
                return;

            case 1:
                ToggleHandler.onToggleChanged((ToggleHandler) owner, compoundButton, isChecked);
                return;

            case 2:
                HighAudioViewModel viewModel = ((HighAudioDetailFragment) owner).viewModel;
                // The flag is set on the codec status before updateHiResStatus runs, so the
                // refresh sees the new value.
                viewModel.getCodecStatus().setHiResOpened(isChecked);
                viewModel.updateHiResStatus();
                return;

            // Every kind other than 0, 1 or 2 ends up here, so owner must be a
            // SpineHealthFragment.
            default:
                SpineHealthFragment spineHealthFragment = (SpineHealthFragment) owner;
                int defaultStatus = SpineHealthFragment.DEFAULT_STATUS;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(spineHealthFragment, "this$0");
                // A null mViewModel throws before any command is sent to the device.
                if (spineHealthFragment.mViewModel == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    throw null;
                }
                EarphoneRepository companion = EarphoneRepository.getInstance();
                String deviceAddress = spineHealthFragment.getDeviceAddress();
                CompletableFuture sendCommand = companion.sendCommand(deviceAddress, 36, isChecked);
                SpineExerciseSwitchCallback spineExerciseSwitchCallback = new SpineExerciseSwitchCallback(spineHealthFragment, isChecked);
                // On success the result goes to SpineExerciseSwitchCallback, and a failed future
                // goes to ErrorHandler; both get the requested isChecked state.
                sendCommand.thenAccept(new LambdaConsumer(spineExerciseSwitchCallback, 12)).exceptionally(new ErrorHandler(spineHealthFragment, isChecked, 1));
                return;
        }
    }
}
