/*
 * Opens a device info activity, looked up by class name, when a preference is clicked. It passes
 * along the fragment's device MAC when one is set. Returning true marks the click as handled.
 */
package melody.ui.about;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import app.utils.ActivityLauncher;

public final class DeviceInfoClickListener implements Preference.OnPreferenceClickListener {
    public final MelodyAboutFragment host;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        MelodyAboutFragment host = this.host;
        int defaultIndex = MelodyAboutFragment.DEFAULT_INDEX;
        Context context = host.requireContext();
        String deviceMac = host.mDeviceMac;
        Intent intent = new Intent();
        intent.setClassName(context, "com.oplus.melody.demo.beta.DeviceInfoShowActivity");
        // The extra is added only for a non-null MAC, so the opened activity may receive no MAC at
        // all.
        if (deviceMac != null) {
            intent.putExtra("device_mac_info", deviceMac);
        }
        ActivityLauncher.startActivity(context, intent);
        return true;
    }

    public DeviceInfoClickListener(MelodyAboutFragment host) {
        this.host = host;
    }
}
