/*
 * A one-method callback, taking no arguments, for the page's teardown.
 */
package app.detail3;

/**
 * Told when the detail page that shows it is destroyed (the page's list items).
 */
public interface DetailLifecycleListener {
    void onDestroy();
}
