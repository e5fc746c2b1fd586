/*
 * Routes a check change from a switch or chip to one of several screens, chosen by the type given
 * at construction. The behaviours are: selecting the right ear, setting firmware upgrade mode and
 * cancelling a background upgrade when it is turned off, forwarding to a card controller or
 * earphone-actions handler, sending a real-time switch state to the earphone for the spine-health
 * screen, or by default forwarding to a ZendeDexController.
 */
package app.zaldario;

import android.widget.CompoundButton;

import app.autoswitch.ExpandableCardController;
import app.earphone2.EarphoneActions;
import app.firmware.upgrade.FirmwareUpgradeFragment;
import app.firmware.upgrade.FirmwareUpgradeViewModel;
import app.state.ZendeDexController;
import app.utils.Logger2;
import com.oplus.melody.alive.component.health.module.IndexedConsumer;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import settings.ErrorHandlerFunction;
import spine.health.RealTimeSwitchCallback;
import spine.health.SpineHealthFragment;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final Object target;

    public SwitchCheckListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The type selects which listener body this instance stands for.
        switch (this.type) {
            case 0: {
                ZaldaRioFragment fragment = (ZaldaRioFragment) this.target;
                Logger2.debug("ZaldaRioFragment", "onCheckedChanged:mRightCouiChip isChecked:" + isChecked);
                // Only a check moves to the right ear. An uncheck, such as the one selectLeftEar
                // performs on the right chip, does nothing here.
                if (isChecked) {
                    fragment.selectRightEar();
                }
                return;
            }
            case 1: {
                FirmwareUpgradeFragment fragment = (FirmwareUpgradeFragment) this.target;
                Logger2.debug("FirmwareUpgradeFragment", "onSwitchChange checked=" + isChecked);
                FirmwareUpgradeViewModel viewModel = fragment.mViewModel;
                if (viewModel != null) {
                    String address = fragment.mDeviceAddress;
                    Objects.requireNonNull(address);
                    // Mode 1 when switched on, 0 when off. With no view model the mode is not
                    // sent, and the cancel check below also stays false.
                    viewModel.setUpgradeMode(address, isChecked ? 1 : 0);
                }
                // Turning the switch off during an upgrade cancels the background upgrade. Each
                // step re-reads mViewModel and skips on null rather than failing.
                if (!isChecked) {
                    boolean upgrading = false;
                    FirmwareUpgradeViewModel currentViewModel = fragment.mViewModel;
                    if (currentViewModel != null) {
                        String address = fragment.mDeviceAddress;
                        Objects.requireNonNull(address);
                        upgrading = currentViewModel.isUpgrading(address);
                    }
                    if (upgrading) {
                        FirmwareUpgradeViewModel upgradeViewModel = fragment.mViewModel;
                        if (upgradeViewModel != null) {
                            upgradeViewModel.cancelBackgroundUpgrade(fragment.mDeviceAddress);
                        }
                    }
                }
                return;
            }
            case 2:
                ExpandableCardController.onSwitchChanged((ExpandableCardController) this.target, buttonView, isChecked);
                return;
            case 3:
                EarphoneActions.onSwitchChanged((EarphoneActions) this.target, buttonView, isChecked);
                return;
            case 4: {
                SpineHealthFragment fragment = (SpineHealthFragment) this.target;
                String address = fragment.getDeviceAddress();
                // Sends switch id 34 with the new state for the device. On success the result
                // passes to RealTimeSwitchCallback through IndexedConsumer type 13; on failure
                // ErrorHandlerFunction gets the attempted state.
                CompletableFuture future = EarphoneRepository.getInstance().setSwitchStatus(address, 34, isChecked);
                RealTimeSwitchCallback callback = new RealTimeSwitchCallback(fragment, isChecked);
                future.thenAccept(new IndexedConsumer(callback, 13))
                        .exceptionally(new ErrorHandlerFunction(fragment, isChecked, 1));
                return;
            }
            // Every type other than 0–4 ends up here, so an unexpected type casts target to
            // ZendeDexController.
            default:
                ZendeDexController.onSwitchChanged((ZendeDexController) this.target, buttonView, isChecked);
                return;
        }
    }
}
