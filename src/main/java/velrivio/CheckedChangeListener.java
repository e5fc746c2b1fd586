/*
 * Routes one CompoundButton check change to a handler picked by the mode fixed at construction.
 * target is cast to the type that mode expects, so a mismatched pair fails with ClassCastException
 * on the first toggle. Modes 0 and 6 send an earphone command carrying the new state and attach
 * async success and error callbacks. Mode 4 maps the state to one of two child noise modes, and
 * the rest delegate to static onSwitchChanged methods.
 */
package velrivio;

import android.widget.CompoundButton;

import app.config2.ProductInfo.NoiseReductionMode;
import control.ControlSwitchItem;
import app.detail3.ErrorHandler;
import earphone.EarphoneSwitchHandler;
import app.noisereduction.NoiseModeChildItem;
import app.noisereduction.NoiseModeItem;
import option.OptionSwitchItem;
import setting.SettingSwitchItem;
import toggle.SwitchChangeHandler;
import com.oplus.melody.alive.component.health.module.IndexedConsumer;
import com.oplus.melody.alive.component.health.module.LambdaConsumer;
import com.oplus.melody.model.repository.earphone.DataMapperFunction;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity;

import spine.health.SpineHealthFragment;
import spine.health.TiredHintSwitchCallback;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the branch in onCheckedChanged: values 0 to 6 each have their own case, and any
     * other value falls to SwitchChangeHandler.
     */
    public final int mode;
    public final Object target;

    public CheckedChangeListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.mode) {
            case 0:
                ControlAutoVolumeActivity controlVelriVioActivity = (ControlAutoVolumeActivity) this.target;
                int i = ControlAutoVolumeActivity.CLASS_MARKER;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(controlVelriVioActivity, "this$0");
                // The previous pending request is cancelled first; a cancelled CompletableFuture
                // completes its dependents exceptionally, so its success callback is skipped and
                // only the latest toggle's result is applied.
                CompletableFuture<SetCommandResult> completableFuture = controlVelriVioActivity.mVelriVioFuture;
                if (completableFuture != null) {
                    completableFuture.cancel(true);
                }
                // Throws the uninitialized-property exception before any command is sent if the
                // view model was never set.
                if (controlVelriVioActivity.mVelriVioVM == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mVelriVioVM");
                    throw null;
                }
                String str = controlVelriVioActivity.mAddress;
                if (str == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAddress");
                    throw null;
                }
                // Sends command 28 with the checked state for the stored address. The future is
                // saved so the next toggle can cancel it.
                CompletableFuture velriVioEnable = EarphoneRepository.getInstance().sendCommand(str, 28, z);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(velriVioEnable, "getInstance().setVelriVioEnable(address, enable)");
                controlVelriVioActivity.mVelriVioFuture = velriVioEnable;
                VelriVioModeCallback addressCipher = new VelriVioModeCallback(controlVelriVioActivity, z);
                // Success goes through IndexedConsumer to a callback holding the activity and the
                // requested state. Any failure, including cancellation by a later toggle, reaches
                // the logging function.
                CompletableFuture thenAccept = velriVioEnable.thenAccept(new IndexedConsumer(addressCipher, 9));
                if (thenAccept != null) {
                    thenAccept.exceptionally(DataMapperFunction.LOG_AUTO_VOLUME_ERROR);
                }
                return;
            case 1:
                ControlSwitchItem.onSwitchChanged((ControlSwitchItem) this.target, compoundButton, z);
                return;
            case 2:
                OptionSwitchItem.onSwitchChanged((OptionSwitchItem) this.target, compoundButton, z);
                return;
            case 3:
                EarphoneSwitchHandler.onSwitchChanged((EarphoneSwitchHandler) this.target, compoundButton, z);
                return;
            case 4:
                NoiseModeItem noiseModeChildItem = (NoiseModeChildItem) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(noiseModeChildItem, "this$0");
                List<NoiseReductionMode> childrenMode = noiseModeChildItem.mode.getChildrenMode();
                // Only a mode with exactly two children reacts: checked picks child 1 and
                // unchecked picks child 0, so children [A, B] checked gives B. Any other count, or
                // a null listener, does nothing.
                if (childrenMode.size() == 2) {
                    if (z) {
                        NoiseModeItem.OnModeClickListener onModeClickListener = noiseModeChildItem.getListener();
                        if (onModeClickListener != null) {
                            onModeClickListener.onClick(noiseModeChildItem, childrenMode.get(1));
                            return;
                        }
                        return;
                    }
                    NoiseModeItem.OnModeClickListener onModeClickListener2 = noiseModeChildItem.getListener();
                    if (onModeClickListener2 != null) {
                        onModeClickListener2.onClick(noiseModeChildItem, childrenMode.get(0));
                        return;
                    }
                    return;
                }
                return;
            case 5:
                SettingSwitchItem.onSwitchChanged((SettingSwitchItem) this.target, compoundButton, z);
                return;
            case 6:
                SpineHealthFragment spineHealthFragment = (SpineHealthFragment) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(spineHealthFragment, "this$0");
                if (spineHealthFragment.mViewModel == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    throw null;
                }
                // Command 35 is sent with the new state for the fragment's device address. Unlike
                // mode 0, the future is not stored, so an earlier pending request is not
                // cancelled. Success goes to TiredHintSwitchCallback and errors go to ErrorHandler
                // with the same state.
                String str2 = spineHealthFragment.getDeviceAddress();
                CompletableFuture sendCommand =
                        EarphoneRepository.getInstance().sendCommand(str2, 35, z);
                TiredHintSwitchCallback tiredHintSwitchCallback = new TiredHintSwitchCallback(spineHealthFragment, z);
                sendCommand.thenAccept(new LambdaConsumer(tiredHintSwitchCallback, 14)).exceptionally(new ErrorHandler(spineHealthFragment, z, 2));
                return;
            default:
                // Every mode not matched above, including negative values and values over 6, lands
                // here, so target must then be a SwitchChangeHandler.
                SwitchChangeHandler.onSwitchChanged((SwitchChangeHandler) this.target, compoundButton, z);
                return;
        }
    }
}
