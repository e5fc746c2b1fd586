/*
 * Orders control version items by descending version: comparing 3 with 5 returns 5 - 3 = 2, so
 * version 5 sorts first.
 */
package app.zaldario;

import app.config2.ProductInfo;

import java.util.Comparator;

public final class VersionComparator implements Comparator {
    public static final VersionComparator INSTANCE = new VersionComparator();

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return ((ProductInfo.ControlVersionItem) obj2).getVersion() - ((ProductInfo.ControlVersionItem) obj).getVersion();
    }
}
