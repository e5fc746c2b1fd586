/*
 * An empty ViewModel that the fragment obtains scoped to its activity.
 */
package headset.shoot;

import androidx.lifecycle.ViewModel;

public class ShootViewModel extends ViewModel {}
