/*
 * A queued action that waits for the privacy statement. On a pass where the statement is accepted,
 * it posts the wrapped action to the main handler and leaves the queue; otherwise it stays for the
 * next pass.
 */
package app.utils2;

public class PrivacyAcceptedRunnable implements Runnable {
    public final Runnable action;

    public PrivacyAcceptedRunnable(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public void run() {
        if (BleSupportChecker.isPrivacyStatementAccepted()) {
            BleSupportChecker.runOrPostAndNotify(this.action, false);
            BleSupportChecker.removePendingAction(this);
        }
    }
}
