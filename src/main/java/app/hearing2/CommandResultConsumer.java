/*
 * Handles the result of a pause command for the detecting fragment, going on only when the
 * reported status is 0. Mode 0 follows a click on next and, on success, posts the step that
 * records the current node and advances. Any other mode follows choosing a node and resends the
 * detection info of the current task. A non-zero status is only logged, so the fragment stays
 * where it was.
 */
package app.hearing2;

import app.utils.Logger2;

import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.function.Consumer;

public final class CommandResultConsumer implements Consumer {
    public final int mode;
    public final HearingEnhancementDetectingFragment2 owner;

    public CommandResultConsumer(HearingEnhancementDetectingFragment2 detectingFragment, int mode) {
        this.mode = mode;
        this.owner = detectingFragment;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0: {
                HearingEnhancementDetectingFragment2 detectingFragment = this.owner;
                SetCommandResult setCommandResult = (SetCommandResult) obj;
                if (setCommandResult.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectingFragmentV2", "clickNext pauseCurrentNode success.");
                    // NextNodeRunnable mode 1 stores the finished node's result and switches task;
                    // it runs 50 ms later on the fragment's handler.
                    detectingFragment.handler.postDelayed(new NextNodeRunnable(detectingFragment, 1), 50L);
                } else {
                    Logger2.warn("HearingEnhancementDetectingFragmentV2",
                            "clickNext pauseCurrentNode failed, setCommandState:" + setCommandResult);
                }
                return;
            }
            default: {
                HearingEnhancementDetectingFragment2 detectingFragment = this.owner;
                SetCommandResult setCommandResult = (SetCommandResult) obj;
                if (setCommandResult.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectingFragmentV2",
                            "switchChooseNode pauseCurrentNode success. start switchCurrentNodeEnhancementInfo");
                    detectingFragment.sendDetectInfo(detectingFragment.currentTaskInfo);
                } else {
                    Logger2.warn("HearingEnhancementDetectingFragmentV2",
                            "switchChooseNode pauseCurrentNode failed, setCommandState:" + setCommandResult);
                }
                return;
            }
        }
    }
}
