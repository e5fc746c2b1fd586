package app.update2;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.r_2;

import sau.dialog.UpdateChecker;

/**
 * The app's self-update agent: asks the system update service (SAU), through UpdateChecker,
 * whether a newer version of this app is waiting, and hands the answer to its listener. The
 * builder keeps the look of the update dialogs (style, text colour, message).
 */
public class SauCheck {
    /** Style of the update dialogs (SauDialog, RunningDialog); set by the last agent built. */
    public static int dialogStyle;

    public final Context context;
    public final Integer textColor;
    public final r_2 listener;
    public final String message;
    public final int type;
    /** What the agent shows; the dialog is cleared when the user cancels it. */
    public final State state = new State();

    /** The update dialog on screen, or null. */
    public static class State {
        public AlertDialog dialog;
    }

    SauCheck(SauCheckBuilder builder) {
        this.context = builder.context;
        this.textColor = builder.textColor;
        this.listener = builder.listener;
        this.message = builder.message;
        this.type = builder.type;
        dialogStyle = builder.style;
    }

    /** Queries the update service for this package in the background; the listener gets the result. */
    public void sauCheckSelfUpdate() {
        UpdateChecker checker = new UpdateChecker(context);
        checker.packageName = context.getPackageName();
        checker.callback = listener;
        checker.new QueryTask().execute();
    }

    /** Collects the agent's settings; create() builds it. */
    public static class SauCheckBuilder {
        final Context context;
        final int style;
        Integer textColor;
        r_2 listener;
        String message;
        int type;

        public SauCheckBuilder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        public SauCheckBuilder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public SauCheckBuilder setListener(r_2 listener) {
            this.listener = listener;
            return this;
        }

        public SauCheckBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SauCheckBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public SauCheck create() {
            return new SauCheck(this);
        }
    }
}
