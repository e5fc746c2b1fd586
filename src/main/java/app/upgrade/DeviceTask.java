/*
 * Base for a tagged device job. Subclasses report whether they are ready and enabled, and execute
 * returns a boolean.
 */
package app.upgrade;

import java.util.List;

public abstract class DeviceTask {
    public String tag;

    public DeviceTask(String tag) {
        this.tag = tag;
    }

    public abstract boolean isReady();

    public abstract boolean isEnabled();

    public abstract boolean execute(List bfuExtraInfoCustom, DeviceEventCallback eventCallback);}
