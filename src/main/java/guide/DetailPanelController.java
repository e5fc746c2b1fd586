/*
 * Keeps the state for showing a guide entrance in a bottom sheet: the fragment manager, the panel
 * object, the entrance fragment with its arguments, and the mode. showEntranceFragment stores the
 * manager and mode, fills the arguments, then hands this controller and the manager to a task on
 * the IO executor, so all it writes must be in place before that task runs.
 */
package guide;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.detail3.NoiseSelectArgs;
import app.executor.ThreadPools;
import app.task.TaskRunnable;
import app.utils.AppContext;

/**
 * Shows the guide entrance of the detail page in a bottom sheet panel ({@link #panel}); the show,
 * intro and dismiss steps run in UiTask, ShowIntroTask, IntroRoutineTask and GuideDismissListener.
 */
public class DetailPanelController {
    public final Context context;
    public final NoiseSelectArgs noiseSelectArgs;
    /** The manager the panel is shown with; null or destroyed means it cannot be shown. */
    public FragmentManager fragmentManager;
    public final com.garberex.appcompat.panel.e panel = new com.garberex.appcompat.panel.e();
    /** The entrance fragment shown in the panel, and its arguments. */
    public Fragment fragment;
    public final Bundle arguments = new Bundle();
    /** The device data the multi-connect check reads. */
    public Object data;
    public int routeType;
    /** 1 and 2 are the guide entrances that may chain into the multi-connect intro (3). */
    public int guideEntranceMode;
    public boolean isFromGuideEntranceActivity;
    public boolean shouldShowTurnAutoSwitchOn;

    public DetailPanelController(NoiseSelectArgs noiseSelectArgs) {
        this.context = AppContext.context;
        this.noiseSelectArgs = noiseSelectArgs;
        // With null args the manager stays null until showEntranceFragment sets it.
        this.fragmentManager = noiseSelectArgs == null ? null : noiseSelectArgs.fragmentManager;
    }

    /**
     * Shows the guide entrance of the earphone in the panel: the earphone goes into the
     * arguments, then the multi-connect check runs off the main thread (TaskRunnable 19), which
     * hands the show to the main thread (UiTask 0).
     */
    public void showEntranceFragment(FragmentManager manager, int colorId, String productId, String address, String deviceName, int mode) {
        // This replaces any manager taken from the args in the constructor.
        this.fragmentManager = manager;
        this.guideEntranceMode = mode;
        this.arguments.putString("product_id", productId);
        this.arguments.putString("device_mac_info", address);
        this.arguments.putString("device_name", deviceName);
        // All four values are stored as strings; a color id of 3 becomes "3".
        this.arguments.putString("product_color", String.valueOf(colorId));
        // The method returns before anything is shown; a second call before the task runs rewrites
        // the same arguments bundle, since it is shared, not copied.
        ThreadPools.IoExecutorHolder.executor.execute(new TaskRunnable(this, manager, 19));
    }

    /** Whether the panel may be dragged open; a panel that may not stays as shown. */
    public void setExpanded(boolean expanded) {
        // Only writes the flag into the panel object; nothing is checked or redrawn here.
        this.panel.F0 = expanded;
    }
}
