/*
 * Keeps the touch-mode size of the fragment's upgrade progress bar equal to the size of the view
 * this listener is attached to. On every layout change it logs the new bounds and copies the width
 * and height from them.
 */
package app.firmware.upgrade;

import android.view.View;

import app.utils.Logger2;

import com.garberex.appcompat.progressbar.COUIInstallLoadProgress;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressLayoutListener implements View.OnLayoutChangeListener {
    public final FirmwareUpgradeFragment fragment;
    public ProgressLayoutListener(FirmwareUpgradeFragment firmwareUpgradeFragment) {
        this.fragment = firmwareUpgradeFragment;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        FirmwareUpgradeFragment upgradeFragment = this.fragment;
        int defaultValue = FirmwareUpgradeFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(upgradeFragment, "this$0");
        StringBuilder message = new StringBuilder("mUpgradeProgress.onLayoutChange (");
        message.append(left);
        message.append(", ");
        message.append(top);
        message.append(", ");
        message.append(right);
        message.append(", ");
        message.append(bottom);
        message.append(")");
        Logger2.d("FirmwareUpgradeFragment", message.toString());
        COUIInstallLoadProgress upgradeProgress = upgradeFragment.mUpgradeProgress;
        // mUpgradeProgress is a late-initialised property, so a layout change before the fragment
        // sets it throws UninitializedPropertyAccessException instead of skipping the resize.
        if (upgradeProgress != null) {
            // Width and height come only from the new bounds, and the old bounds are ignored. For
            // example, left 10, right 310, top 0 and bottom 48 give 300 by 48.
            upgradeProgress.setTouchModeWidth(right - left);
            COUIInstallLoadProgress upgradeProgress2 = upgradeFragment.mUpgradeProgress;
            if (upgradeProgress2 != null) {
                upgradeProgress2.setTouchModeHeight(bottom - top);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mUpgradeProgress");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mUpgradeProgress");
        throw null;
    }
}
