/*
 * Asks the fragment's RuntimePermissionAlert for the permissions currently held in
 * mPendingPermissions, as last filled by updateIntentRequestPermissionsAndRequestStatement,
 * whenever the grant button runs this callback.
 */
package app.finddevice;

public class FindDevicePermissionCallback implements FindDeviceFragment.PermissionRequestCallback {
    public final FindDeviceFragment mFragment;

    public FindDevicePermissionCallback(FindDeviceFragment findDeviceFragment) {
        this.mFragment = findDeviceFragment;
    }

    @Override
    public void requestPermissions() {
        FindDeviceFragment findDeviceFragment = this.mFragment;
        findDeviceFragment.mRuntimePermissionAlert.checkAndRequest(findDeviceFragment.mPendingPermissions);
    }
}
