/*
 * Callback that receives a single int each time a value changes.
 */
package app.finddevice;

public interface ValueListener {
    void onValueChanged(int value);
}
