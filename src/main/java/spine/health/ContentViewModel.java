/*
 * Empty BaseViewModel subclass; the listeners only require it to be non-null.
 */
package spine.health;

import activity.BaseViewModel;

public class ContentViewModel extends BaseViewModel {}
