/*
 * Click handler shared by two rename flows, with action choosing how the three object fields are
 * cast. With action 0 it notifies a detail callback of a rename, sets the device address's flag in
 * BleSupportChecker to false and queues a task for the address on the I/O executor. With any other
 * action it renames a hearing enhancement record from the text field, derives the record's local
 * index from the new name, saves the entity asynchronously and closes the rename dialog. Callers
 * must pass objects of the types the chosen action casts to.
 */
package wellevel;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.utils2.BleSupportChecker;
import app.executor.ThreadPools;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.task.TaskRunnable;
import app.utils.AppContext;

import com.garberex.appcompat.edittext.COUIEditText;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

import java.util.Objects;

public final class RenameClickListener implements View.OnClickListener {

    public final int action;

    public final Object target;

    public final Object input;

    public final Object data;

    public RenameClickListener(Object target, Object input, Object data, int action) {
        this.action = action;
        this.target = target;
        this.input = input;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CustomEqViewModel.DetailHolder holder = (CustomEqViewModel.DetailHolder) this.target;
                CustomEqViewModel.DeviceData device = (CustomEqViewModel.DeviceData) this.input;
                WelleVelViewModel presenter = (WelleVelViewModel) this.data;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "this$0");
                CustomEqViewModel.DetailCallback detailCallback = holder.callback;
                if (detailCallback != null) {
                    detailCallback.onRename();
                }
                String addr = device.getAddress();
                // With no address, only the callback runs: no flag is changed and no task is
                // queued.
                if (addr != null) {
                    BleSupportChecker.setBooleanByHash(addr, false);
                    int poolSize = ThreadPools.cpuCount;
                    // The task gets the view model and the address and runs on the shared I/O
                    // executor.
                    ThreadPools.IoExecutorHolder.executor.execute(new TaskRunnable(presenter, addr, 15));
                    return;
                }
                return;
            default:
                HearingEnhancementDetectCompleteFragment fragment = (HearingEnhancementDetectCompleteFragment) this.target;
                AppCompatEditText nameInput = (COUIEditText) this.input;
                HearingEnhanceDataDTO hearingData = (HearingEnhanceDataDTO) this.data;
                float[] frequencies = HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY;
                Objects.requireNonNull(fragment);
                // Empty or missing text does nothing, so the dialog stays open and the record is
                // not changed.
                if (nameInput.getText() != null && !TextUtils.isEmpty(nameInput.getText().toString())) {
                    String newName = nameInput.getText().toString();
                    hearingData.setRecordName(newName);
                    fragment.detectionNameView.setText(newName);
                    // The entity's data is replaced with the renamed DTO before the local index is
                    // set, so the index is written onto the updated data.
                    fragment.detectionInfo.setData(hearingData);
                    HearingEnhancementEntity hearingEnhancementEntity = fragment.detectionInfo;
                    // The prefix is the display-name resource formatted with an empty string, so
                    // its length marks where any number would start.
                    String string = AppContext.context.getString(R.string.melody_ui_hearing_enhancement_display_named_prefix, "");
                    int indexStart = string.length();
                    // A name made of the default prefix followed by digits keeps those digits as its local index.
                    String realIndex = null;
                    // For a prefix P, the name P12 gives index 12, while P alone, P12a or a name
                    // without the prefix gives null; requiring more characters than the prefix
                    // keeps the checked suffix non-empty.
                    if (newName.startsWith(string) && newName.length() > indexStart) {
                        String str = newName.substring(indexStart);
                        if (TextUtils.isDigitsOnly(str)) {
                            realIndex = str;
                        }
                    }
                    // A null index is also written, clearing any earlier index when the new name
                    // no longer follows the default pattern.
                    hearingEnhancementEntity.setLocalIndex(realIndex);
                    // The save is asynchronous, so the dialog closes before the entity is stored.
                    fragment.viewModel.saveEntityAsync(fragment.detectionInfo);
                    androidx.appcompat.app.AppCompatDialog dialog = fragment.renameDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
