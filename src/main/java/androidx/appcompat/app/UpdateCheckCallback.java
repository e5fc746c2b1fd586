/*
 * Lets one class serve as several callbacks, told apart by the kind fixed at construction;
 * subclasses override d to handle update-check results.
 */
package androidx.appcompat.app;

/**
 * App code filed under a library package: a callback object whose kind is fixed at creation.
 * Kind 8 is the listener of the self-update check (UpdateCheckRecorder overrides d).
 */
public class UpdateCheckCallback {
    public final int kind;

    public UpdateCheckCallback(int kind) {
        this.kind = kind;
    }

    /**
     * Result of an update check: the call status, the update status (new version code, or -1)
     * and whether the result came from the update SDK. The base object ignores it.
     */
    public void d(int callStatus, int updateStatus, boolean fromSauSdk) {
    }
}
