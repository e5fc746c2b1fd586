/*
 * A dialog click listener that carries a fragment and a payload whose types depend on the kind.
 * Kind 0 treats them as a ControlBaseFragment and a Context and launches an app chosen by list
 * position. Any other kind treats them as a HearingEnhancementDetectingFragment and an ArrayList
 * and reports detection as complete.
 */
package app.zaldario;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Objects;

import app.hearing2.HearingEnhancementDetectingFragment;

public final class FragmentDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Arguments come in the order target, payload, kind. A payload of the wrong type for the kind
     * fails with ClassCastException only when onClick runs.
     */
    public FragmentDialogClickListener(Fragment fragment, Object obj, int i) {
        this.kind = i;
        this.target = fragment;
        this.payload = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ControlBaseFragment fragment = (ControlBaseFragment) this.target;
                Context context = (Context) this.payload;
                int defaultValue = ControlBaseFragment.DEFAULT_VALUE;
                Objects.requireNonNull(fragment);
                // For list dialogs, which holds the list item index, while button clicks arrive as
                // negative constants and skip launching. Indexes above 1 launch nothing either,
                // and every path still dismisses below.
                if (context != null && which >= 0) {
                    if (which == 0) {
                        fragment.launchApp(context, "com.netease.cloudmusic");
                    } else if (which == 1) {
                        fragment.launchApp(context, "com.kugou.android");
                    }
                }
                dialog.dismiss();
                break;
            default:
                HearingEnhancementDetectingFragment detectingFragment = (HearingEnhancementDetectingFragment) this.target;
                ArrayList list = (ArrayList) this.payload;
                int hearingValue = HearingEnhancementDetectingFragment.DEFAULT_STATUS;
                // This branch does not dismiss the dialog.
                detectingFragment.onDetectionComplete(list);
                break;
        }
    }
}
