/*
 * Runs the app's start under Robolectric with StandInServer and StandInEarphone. The first test
 * checks the manifest's Application and the route table. The second walks a first launch of
 * DetailMainActivity through the statement dialog and back to the detail page. It polls with until
 * and settle before asserting what the page shows and what the server was asked. The third toggles
 * DeviceManagerProvider's Bluetooth state and checks that BusinessCenter and its modules start
 * only once. visibleTexts, shows and firstButton read the view tree as a user sees it.
 */
package com.ixlalor.twspods;

import static com.oplus.melody.model.repository.earphone.ConnectedEarphone.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oplus.melody.component.statement.StatementActivity;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.businesscenter.BusinessCenter;
import app.melody.MelodyBtManager;
import app.rpc.RpcDispatcher;
import app.utils2.BleSupportChecker;
import bluetooth.bridge.DeviceManagerProvider;
import melody.whitelist.WhiteListRepository;
import stubs.earphone.StandInEarphone;
import stubs.server.StandInServer;
import ui.navigation.MelodyUiManager;

/**
 * The start: the manifest's Application runs its start-up (the route table); a first launch of the
 * launcher on the connected stand-in earphone shows the statement, and once it is agreed to, the
 * whitelist comes from the stand-in server and the detail page shows the earphone with the rows of
 * its product's functions; once Bluetooth permission is reported, the Bluetooth manager and the
 * business modules start, once. The start test prints what the first screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationResolvesStatementRoute() {
        // The Application instance comes from the manifest, so this fails if the manifest names
        // another class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof OpsPodsApplication);
        // Nothing is set up before this lookup, so the route must already be in the table once the
        // Application has started.
        assertEquals(StatementActivity.class, MelodyUiManager.getInstance().resolveRoute("/home/statement").targetClass);
    }

    /**
     * The start as a user runs it here: the stand-in server is the app's server, the stand-in
     * earphone is bonded and connected, and the launcher opens on it. The statement comes first;
     * once it is agreed to, the launcher's start refreshes the whitelist from the server, the
     * Bluetooth chain links the earphone that the whitelist names, and the detail page shows it.
     */
    @Test
    public void startShowsStatementThenDetailPageOfConnectedEarphone() throws Exception {
        StandInServer server = StandInServer.start();
        StandInEarphone earphone = new StandInEarphone();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ConnectedEarphone.newProcess();
            BluetoothDevice device = ConnectedEarphone.bonded();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            ConnectedEarphone.attach(device, earphone);
            ConnectedEarphone.bindAliveService();
            // The extra carries the earphone's address; with the statement not yet accepted, the
            // launcher starts StatementActivity instead.
            ActivityController<DetailMainActivity> launcher = Robolectric.buildActivity(DetailMainActivity.class,
                    new Intent().putExtra("device_mac_info", device.getAddress())).setup();
            // The intent is reused below, first to build the statement screen and later as the
            // request that the result answers.
            Intent next = shadowOf(launcher.get()).getNextStartedActivity();
            assertEquals(StatementActivity.class.getName(), next.getComponent().getClassName());
            // The launcher is paused and stopped as it would be under the statement screen, so
            // that restart below brings it back.
            launcher.pause().stop();

            ActivityController<StatementActivity> statement = Robolectric.buildActivity(StatementActivity.class, next).setup();
            // The statement content sits in the dialog held by coverDialogHelper, not in the
            // activity's own window, so the panel is read from there.
            View panel = statement.get().coverDialogHelper.dialog.findViewById(android.R.id.content);
            System.out.println("First screen, " + next.getComponent().getShortClassName() + ": " + visibleTexts(panel, new ArrayList<>()));
            // firstButton searches depth first, so the click goes to the first button in layout
            // order; the test relies on that being the agree button.
            firstButton(panel).performClick();
            // the agreement reaches the activity 200 ms after the click
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            assertTrue(BleSupportChecker.isPrivacyStatementAccepted());
            assertTrue(statement.get().isFinishing());
            assertEquals(1, shadowOf(statement.get()).getResultCode());

            // The launcher comes back with the answer; its start refreshes the whitelist.
            launcher.restart();
            // The result code 1 and the result intent are passed back for the intent that started
            // the statement, between restart and resume.
            shadowOf(launcher.get()).receiveResult(next, 1, shadowOf(statement.get()).getResultIntent());
            launcher.resume();
            // until polls until product 0x0A1B appears, which happens only after the whitelist
            // from the server is taken in.
            until(() -> WhiteListRepository.getInstance().getByProductId(0x0A1B) != null);
            // The system reports the earphone's link, which starts the program's Bluetooth chain.
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            until(() -> EarphoneRepository.getInstance().isEarphoneConnected(device.getAddress()));
            View page = launcher.get().getWindow().getDecorView();
            // Both the name and "80" must be shown before the page counts as loaded.
            until(() -> shows(page, "Buds") && shows(page, "80"));
            // settle lets rows that come later appear before the texts are printed and checked.
            settle(page);
            System.out.println("Then, the detail page of the connected earphone: " + visibleTexts(page, new ArrayList<>()));
            // The rows of the product's functions: the lab's waits for the earphone's capabilities, the
            // dresses' for the server's dresses.
            assertTrue(shows(page, "Wear detection") && shows(page, "Lab") && shows(page, "Personal dress"));

            // The product came from the server through the launcher's whitelist refresh.
            assertTrue(server.requests.contains("/whitelist"));
            // Both the whitelist listing and the JSON file must have been requested.
            assertTrue(server.requests.contains("/whitelist/whitelist.json"));
            assertEquals("Buds", WhiteListRepository.getInstance().getByProductId(0x0A1B).getName());
            assertTrue(EarphoneRepository.getInstance().isEarphoneConnected(device.getAddress()));
        } finally {
            // The earphone hangs up and the program sees its link down, as after the other tests' connect.
            ConnectedEarphone.earphone = earphone;
            ConnectedEarphone.hangUp();
            server.stop();
        }
    }

    @Test
    public void bluetoothPermissionStartsManagerAndBusinessModulesOnce() {
        // A fresh process: nothing of the Bluetooth part has started yet.
        ConnectedEarphone.newProcess();
        BusinessCenter center = BusinessCenter.InstanceHolder.instance;
        // Clearing the handler means a non-null value later can only come from the health module's
        // start.
        RpcDispatcher.handler = null;
        DeviceManagerProvider provider = DeviceManagerProvider.getInstance();
        // Bluetooth starts off, so the true set below is a change that observers see.
        provider.setBluetoothEnabled(false);
        // The observer is registered once the statement is accepted, as the statement screen records it.
        BleSupportChecker.acceptStatement();
        shadowOf(Looper.getMainLooper()).idle();
        // The observer must exist after acceptance alone; without it, setting true would start
        // nothing.
        assertTrue(provider.getStateLiveData().hasObservers());
        assertFalse(center.initialized);
        assertNull(MelodyBtManager.Holder.INSTANCE.settings);

        // The listener count is taken first, because the static list may already hold listeners.
        int listeners = RpcDispatcher.listeners.size();
        provider.setBluetoothEnabled(true);
        // Live data observers are notified on the main thread, so the idle is needed before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(center.initialized);
        assertNotNull(MelodyBtManager.Holder.INSTANCE.settings);
        // HealthManager, one of the modules, was made and started: it opened the health connection.
        assertNotNull(RpcDispatcher.handler);
        // Exactly one listener more: the health module added its own, and no other module added
        // one.
        assertEquals(listeners + 1, RpcDispatcher.listeners.size());
        // Every module has its start.
        assertTrue(ShadowLog.getLogsForTag("BusinessCenter").stream().noneMatch(log -> log.msg.startsWith("init failed")));

        // Reported again after a loss: the modules are not made a second time.
        provider.setBluetoothEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        provider.setBluetoothEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        // After off and on again the count is still one higher; if the modules were made a second
        // time it would be two higher.
        assertEquals(listeners + 1, RpcDispatcher.listeners.size());
    }

    /** Runs the main looper until what the page shows has stayed the same for a while. */
    private static void settle(View page) throws InterruptedException {
        List<String> shown = visibleTexts(page, new ArrayList<>());
        // The loop stops after 50 unchanged rounds in a row or after 2000 rounds in all, so a page
        // that keeps changing ends the wait without failing.
        for (int same = 0, i = 0; same < 50 && i < 2000; i++) {
            // The real sleep gives background threads time to post their results; idleFor alone
            // only moves the looper's clock.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            List<String> now = visibleTexts(page, new ArrayList<>());
            // Any change resets the count to 0, so only a run of unchanged rounds ends the loop.
            same = now.equals(shown) ? same + 1 : 0;
            shown = now;
        }
    }

    private static boolean shows(View view, String text) {
        // The match is on one exact text, not a substring, and the view itself must be shown.
        return view.isShown() && visibleTexts(view, new ArrayList<>()).contains(text);
    }

    /** The texts a user sees in the view tree, in layout order. */
    private static List<String> visibleTexts(View view, List<String> texts) {
        // Empty texts are skipped, and isShown leaves out hidden views along with any view whose
        // ancestor is hidden.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, depth first, which gives the layout order the
            // printed lists show.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /**
     * Returns the first Button in a depth-first walk, or null if the tree has none.
     */
    private static Button firstButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = firstButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
