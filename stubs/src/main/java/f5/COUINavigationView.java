package f5;

import android.view.MenuItem;

/**
 * Stand-in for the vendor UI library's bottom navigation view (COUINavigationView): only its
 * item-selected listener ({@link b}) is used.
 */
public final class COUINavigationView {
    private COUINavigationView() {
    }

    /** Told when a navigation item is selected; returns whether it handled the selection. */
    public interface b {
        boolean a(MenuItem item);
    }
}
