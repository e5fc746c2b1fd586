/*
 * LiveData observer whose type chooses the action. Type 0 treats the value as a device list for
 * updateDeviceList; any other type treats it as an Integer switch status.
 */
package obveto;

import androidx.lifecycle.Observer;

import java.util.List;

import app.utils.Logger2;

public final class ObveToObserver implements Observer {
    public final int type;
    public final ObveToFragment fragment;

    public ObveToObserver(ObveToFragment obveToFragment, int n) {
        this.type = n;
        this.fragment = obveToFragment;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.type) {
            case 0: {
                this.fragment.updateDeviceList((List) object);
                return;
            }
            default: {
                Integer status = (Integer) object;
                Logger2.debug("MultipleConnection", "onSwitchStatusChanged status = " + status);
                // Once the status is shown, the user's changes of the switch are acted on.
                this.fragment.initialized = true;
                // Only a status of exactly 1 checks the switch; null or any other value unchecks
                // it.
                this.fragment.switchPreference.setChecked(status != null && status == 1);
                return;
            }
        }
    }
}
