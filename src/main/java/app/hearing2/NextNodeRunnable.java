/*
 * Steps that move the detecting fragment from one test node to the next. Mode 0 disables the next
 * button, switches task and starts a once-a-second countdown. Any other mode is posted by
 * CommandResultConsumer after a successful pause; it records the current node's result, resets the
 * per-node values and advances.
 */
package app.hearing2;

import android.app.Dialog;

import app.utils.Logger2;

import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;

import java.util.Map;
import java.util.Timer;

public final class NextNodeRunnable implements Runnable {
    public final int mode;
    public final HearingEnhancementDetectingFragment2 owner;

    public NextNodeRunnable(HearingEnhancementDetectingFragment2 detectingFragment, int mode) {
        this.mode = mode;
        this.owner = detectingFragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                HearingEnhancementDetectingFragment2 detectingFragment = this.owner;
                detectingFragment.nextButton.setEnabled(false);
                detectingFragment.switchToNextTask(true);
                // The timer is created only when absent, so an existing timer is reused for the
                // new countdown.
                if (detectingFragment.timer == null) {
                    detectingFragment.timer = new Timer();
                }
                // CountdownTask2 first runs 1 s after scheduling and then every 1 s.
                detectingFragment.timer.schedule(new CountdownTask2(detectingFragment), 1000L, 1000L);
                return;
            }
            default: {
                HearingEnhancementDetectingFragment2 detectingFragment2 = this.owner;
                if (detectingFragment2.currentTaskInfo != null) {
                    Dialog dialog = detectingFragment2.currentDialog;
                    // Results are stored only when there is a current task and no dialog is
                    // showing; otherwise the case is logged and clickable is left as it was.
                    if (dialog == null || !dialog.isShowing()) {
                        HearingDetectInfoDTO hearingDetectInfoDTO = new HearingDetectInfoDTO();
                        hearingDetectInfoDTO.setDeviceType(detectingFragment2.currentTaskInfo.deviceType);
                        hearingDetectInfoDTO.setType(detectingFragment2.currentTaskInfo.type);
                        hearingDetectInfoDTO.setDbValue(detectingFragment2.getDetectResultValue(detectingFragment2.dbValue));
                        Logger2.debug("HearingEnhancementDetectingFragmentV2",
                                "clickNext current node task test complete, info:" + hearingDetectInfoDTO);
                        Map testInfoMap = detectingFragment2.detectInfoMap;
                        HearingEnhancementDetectingFragment2.DetectingTaskInfo taskInfo = detectingFragment2.currentTaskInfo;
                        // The key is deviceType|type, so device type 1 and type 3 give "1|3"; a
                        // repeat of the same pair overwrites the earlier result.
                        testInfoMap.put(taskInfo.deviceType + "|" + taskInfo.type, hearingDetectInfoDTO);
                        // detectIndex and dbValue go back to 10 and -25 before switching, so the
                        // next task does not start from the previous node's values.
                        detectingFragment2.detectIndex = 10;
                        detectingFragment2.dbValue = -25;
                        detectingFragment2.switchToNextTask(false);
                        detectingFragment2.updateProgress();
                        detectingFragment2.clickable = true;
                        return;
                    }
                }
                Logger2.error("HearingEnhancementDetectingFragmentV2",
                        "clickNext current task is null or dialog showing, return. currentTaskInfo: " + detectingFragment2.currentTaskInfo);
                return;
            }
        }
    }
}
