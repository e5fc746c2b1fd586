/*
 * Copies a Sequence_ into a list and returns it in read-only form through
 * ToastUtils.toReadOnlyList.
 */
package sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import misc.ToastUtils;

public final class IterableUtils {
    /**
     * Drains the sequence's iterator once, adding elements in iteration order and keeping
     * duplicates. An empty sequence produces an empty list.
     */
    public static final List toList(Sequence_ $this$toMutableList) {
        ArrayList destination = new ArrayList();
        Iterator it = $this$toMutableList.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            destination.add(item);
        }
        return ToastUtils.toReadOnlyList(destination);
    }
}
