package activity;

import androidx.lifecycle.c0_2;

/**
 * Common base type for this app's view models.
 */
public abstract class BaseViewModel extends c0_2 {
}
