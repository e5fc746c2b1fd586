/*
 * Adds nothing to BaseViewModel; ObveToFragment only obtains it.
 */
package obveto;

import activity.BaseViewModel;

public class ObveToViewModel extends BaseViewModel {
}
