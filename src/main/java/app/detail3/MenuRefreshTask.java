/*
 * Runnable with two jobs on DetailMainFragment, chosen by type. Type 0 rebuilds the options menu
 * from scratch: it clears the fragment's menu, inflates the detail menu into it, drops items that
 * do not apply and sets the account item's title from the fragment's account fields. Any other
 * type opens the multi-connect introduction guide through the route manager, but only while the
 * view model's dialog flags read 0.
 */
package app.detail3;

import android.app.Activity;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;

import com.ixlalor.twspods.R;

import app.utils.AppContext;
import app.utils.Logger2;
import ui.navigation.MelodyUiManager;

public final class MenuRefreshTask implements Runnable {
    public final int type;
    public final DetailMainFragment fragment;

    public MenuRefreshTask(DetailMainFragment detailMainFragment, int i) {
        this.type = i;
        this.fragment = detailMainFragment;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                DetailMainFragment detailMainFragment = this.fragment;
                // Clearing first means each run starts from an empty menu, so inflating again does
                // not duplicate items.
                detailMainFragment.mMenu.clear();
                Activity hostActivity = detailMainFragment.getActivity();
                // If the fragment has no activity or is not added, the menu stays cleared and
                // nothing is inflated.
                if (hostActivity == null || !detailMainFragment.isAdded()) {
                    Logger2.error("DetailMainFragment", "updateOptionsMenu activity is null! or not added!");
                    return;
                }
                hostActivity.getMenuInflater().inflate(R.menu.melody_ui_detailmain_menu, detailMainFragment.mMenu);
                Menu menu = detailMainFragment.mMenu;
                if (menu == null) {
                    Logger2.error("DetailMainFragment", "updateOptionsMenu mMenu is null!");
                    return;
                } else {
                    // The rename item is removed on SDK levels above 30, that is API 31 and later.
                    if (Build.VERSION.SDK_INT > 30) {
                        menu.removeItem(R.id.rename);
                    }
                    Logger2.debug("DetailMainFragment", "updateOptionsMenu mShouldShowAccountItem = " + detailMainFragment.mAccountStatusReady + ", mShowBindAccount = " + detailMainFragment.mIsBindAccount);
                    // Until the account status is ready the account item is removed entirely; once
                    // ready, mIsBindAccount true shows the bind text and false the unbind text.
                    if (!detailMainFragment.mAccountStatusReady) {
                        detailMainFragment.mMenu.removeItem(R.id.bindOrUnbindAccount);
                    } else {
                        MenuItem findItem = detailMainFragment.mMenu.findItem(R.id.bindOrUnbindAccount);
                        if (findItem != null) {
                            if (detailMainFragment.mIsBindAccount) {
                                findItem.setTitle(R.string.melody_common_bind_account);
                            } else {
                                findItem.setTitle(R.string.melody_common_menu_unbind_account);
                            }
                        }
                    }
                    // Further item removals are left to the fragment, after the account item is
                    // handled.
                    detailMainFragment.removeUnusedMenuItems();
                    return;
                }
            default:
                DetailMainFragment detailMainFragment2 = this.fragment;
                Logger2.debug("DetailMainFragment", "checkShowObveToGuide check show open multi connect guide. mViewModel.getDialogFlags() = " + detailMainFragment2.mViewModel.getDialogFlags());
                // A non-zero flag value skips the guide entirely; nothing here retries it.
                if (detailMainFragment2.mViewModel.getDialogFlags() == 0) {
                    MelodyUiManager.RouteBuilder resolveRoute = MelodyUiManager.getInstance().resolveRoute("/home/guide_entrance");
                    resolveRoute.withParam("device_mac_info", detailMainFragment2.mAddress);
                    resolveRoute.withParam("product_id", detailMainFragment2.mViewModel.productId);
                    resolveRoute.withParam("device_name", detailMainFragment2.mViewModel.deviceName);
                    // The color id is sent as its decimal string, so 2 becomes "2".
                    resolveRoute.withParam("product_color", String.valueOf(detailMainFragment2.mViewModel.colorId));
                    resolveRoute.withParam("route_value", "INTRO_OPEN_MULTI_CONNECT");
                    // Navigation uses the application context from AppContext, not the fragment's
                    // activity.
                    resolveRoute.navigate(AppContext.context);
                    return;
                }
                return;
        }
    }
}
