/*
 * Handles a confirm click in the mode-change dialog of the fragment. Rapid repeated clicks are
 * ignored and leave the dialog open. Otherwise it asks the game settings view model to close game
 * sound for the fragment's device, continues with the adapter's mode-change callback for the
 * chosen item once that future completes, and dismisses the dialog right away.
 */
package app.melody2;

import android.content.DialogInterface;

import app.gamemode.GameSetViewModel;
import app.mode.ModeItem;
import app.utils.Logger2;

import com.oplus.melody.alive.component.health.module.LambdaConsumer;

import app.common3.ByteUtil;

import java.util.Objects;

public final class ModeClickListener implements DialogInterface.OnClickListener {
    public final ZendeDexFragment fragment;
    public final ZendeDexFragment.ModeListAdapter holder;
    public final ModeItem modeItem;

    public ModeClickListener(ZendeDexFragment zendeDexFragment, ZendeDexFragment.ModeListAdapter modeListAdapter, ModeItem modeItem) {
        this.fragment = zendeDexFragment;
        this.holder = modeListAdapter;
        this.modeItem = modeItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ZendeDexFragment fragment = this.fragment;
        ZendeDexFragment.ModeListAdapter adapter = this.holder;
        ModeItem modeItem = this.modeItem;
        // A fast repeat click returns without dismissing, so the dialog stays visible.
        if (ByteUtil.isFastClick()) {
            Logger2.warn("ZendeDexContentFragment", "isFastDoubleClick return");
        } else {
            GameSetViewModel gameSetViewModel = fragment.gameSetViewModel;
            if (gameSetViewModel != null) {
                String deviceAddress = fragment.deviceAddress;
                // A null device address throws here, before any game sound request is made.
                Objects.requireNonNull(deviceAddress);
                // The callback runs only when the close-game-sound future completes, after the
                // dialog has already been dismissed.
                gameSetViewModel.safeCloseGameSound(deviceAddress, fragment.forceClose).thenAccept(new LambdaConsumer(new ZendeDexFragment.ModeListAdapter.ModeChangeCallback(adapter, modeItem), 13));
            }
            // Dismissal happens even when the fragment has no game settings view model, in which
            // case the mode is not changed.
            dialog.dismiss();
        }
    }
}
