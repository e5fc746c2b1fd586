/*
 * A mutable row record: its zen-mode resource and the downloaded and pending flags, which start as
 * null and false.
 */
package oe;

import com.oplus.melody.model.db.ZenModeResourceInfo;

/**
 * One row of the zen-mode resource list (ResourceAdapter): its resource and download marks
 * (DeferredIntAction kinds 3 and 4).
 */
public class ResourceItem {
    public ZenModeResourceInfo resource;
    public boolean downloaded;
    public boolean pending;
}
