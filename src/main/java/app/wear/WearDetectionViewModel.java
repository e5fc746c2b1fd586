/*
 * Holds the address and product id that the fragment copies from its intent.
 */
package app.wear;

import activity.BaseViewModel;

public class WearDetectionViewModel extends BaseViewModel {
    public String macAddress;
    public String productId = "";
}
