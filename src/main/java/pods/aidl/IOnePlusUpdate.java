/*
 * Binder interface with no methods. Call 5 of the device stub checks a registered callback against
 * this type.
 */
package pods.aidl;

import android.os.IInterface;

public interface IOnePlusUpdate extends IInterface {
}
