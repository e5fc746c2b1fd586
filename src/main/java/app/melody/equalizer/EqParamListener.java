/*
 * Applies edits from the custom EQ dialog to the fragment's editingEq. Each slider move writes one
 * band value in place and schedules a save 300 ms later on the main handler, cancelling any save
 * still waiting, so a quick run of moves ends in a single save of the final values. A name change
 * opens the name dialog, and confirm does nothing here.
 */
package app.melody.equalizer;

import app.equalizer.EqSettings;
import app.melody.equalizer.CustomEqDialog.CustomEqListener;
import app.executor.ThreadPools;

public class EqParamListener implements CustomEqListener {
    public final CustomEqFragment fragment;

    public EqParamListener(CustomEqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSliderChanged(int index, int value) {
        EqSettings editingEq = fragment.editingEq;
        // Ignores the move when nothing is being edited, there are no band values, or the index is
        // past the end of the array.
        if (editingEq == null || editingEq.getDbValue() == null ||
                fragment.editingEq.getDbValue().length <= index) {
            return;
        }
        fragment.editingEq.getDbValue()[index] = value;
        // 防抖保存
        CustomEqFragment.DelayedEqSave previousTask = fragment.pendingSaveTask;
        if (previousTask != null) {
            ThreadPools.MainAndSerialExecutors.mainHandler.removeCallbacks(previousTask);
        }
        // The task is stored before it is posted so that the next slider move can cancel it; it
        // holds the same EqSettings object that the slider writes into.
        CustomEqFragment.DelayedEqSave task = fragment.pendingSaveTask = new CustomEqFragment.DelayedEqSave(fragment.macAddress, fragment.editingEq);
        ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(task, 300L);
    }

    @Override
    public void onNameChanged(String newName) {
        CustomEqFragment.showEditNameDialog(fragment, newName);
    }

    @Override
    public void onConfirm(String name, int[] values) {
    }
}
