/*
 * Empty abstract ViewModel base for the app's view models to extend.
 */
package activity;

import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel extends ViewModel {
}
