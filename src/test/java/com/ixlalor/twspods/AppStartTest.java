package com.ixlalor.twspods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.component.statement.StatementActivity;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.businesscenter.BusinessCenter;
import app.melody.MelodyBtManager;
import app.rpc.RpcDispatcher;
import app.utils2.BleSupportChecker;
import bluetooth.bridge.DeviceManagerProvider;
import ui.navigation.MelodyUiManager;

/**
 * The start: the manifest's Application runs its start-up (the route table), a first launch of the
 * launcher shows the statement, and agreeing to it is recorded and answered to the launcher; once
 * Bluetooth permission is reported, the Bluetooth manager and the business modules start, once.
 * The start test prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationResolvesStatementRoute() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OpsPodsApplication);
        assertEquals(StatementActivity.class, MelodyUiManager.getInstance().resolveRoute("/home/statement").targetClass);
    }

    @Test
    public void firstLaunchShowsStatementAndAgreeingIsRecorded() {
        ConnectedEarphone.bindAliveService();
        Activity launcher = Robolectric.buildActivity(DetailMainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(StatementActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<StatementActivity> statement = Robolectric.buildActivity(StatementActivity.class, next).setup();
        View panel = statement.get().coverDialogHelper.dialog.findViewById(android.R.id.content);
        System.out.println("First screen, " + next.getComponent().getShortClassName() + ": " + visibleTexts(panel, new ArrayList<>()));
        firstButton(panel).performClick();
        // the agreement reaches the activity 200 ms after the click
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        assertTrue(BleSupportChecker.isPrivacyStatementAccepted());
        assertTrue(statement.get().isFinishing());
        assertEquals(1, shadowOf(statement.get()).getResultCode());

        // The launcher gets the answer; with no earphone known yet it has no device page to open.
        shadowOf(launcher).receiveResult(next, 1, shadowOf(statement.get()).getResultIntent());
        System.out.println("After agreeing, launcher: " + visibleTexts(launcher.getWindow().getDecorView(), new ArrayList<>())
                + (launcher.isFinishing() ? ", closes: no earphone known yet" : ""));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void bluetoothPermissionStartsManagerAndBusinessModulesOnce() {
        // A fresh process: nothing of the Bluetooth part has started yet.
        BusinessCenter center = BusinessCenter.InstanceHolder.instance;
        center.initialized = false;
        MelodyBtManager.Holder.INSTANCE.settings = null;
        RpcDispatcher.handler = null;
        DeviceManagerProvider provider = DeviceManagerProvider.getInstance();
        provider.setBluetoothEnabled(false);
        // Start-up watches the privacy file once per class loader, so in a run of several tests
        // the watch still sits on an earlier test's app: it moves to this app's file.
        BleSupportChecker.privacyLiveData.removeObserver(BleSupportChecker.privacyObserver);
        BleSupportChecker.privacyLiveData.observeForever(BleSupportChecker.privacyObserver);
        // The observer is registered once the statement is accepted, as the statement screen records it.
        BleSupportChecker.acceptStatement();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(provider.getStateLiveData().hasObservers());
        assertFalse(center.initialized);
        assertNull(MelodyBtManager.Holder.INSTANCE.settings);

        int listeners = RpcDispatcher.listeners.size();
        provider.setBluetoothEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(center.initialized);
        assertNotNull(MelodyBtManager.Holder.INSTANCE.settings);
        // HealthManager, one of the modules, was made and started: it opened the health connection.
        assertNotNull(RpcDispatcher.handler);
        assertEquals(listeners + 1, RpcDispatcher.listeners.size());

        // Reported again after a loss: the modules are not made a second time.
        provider.setBluetoothEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        provider.setBluetoothEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listeners + 1, RpcDispatcher.listeners.size());
    }

    /** The texts a user sees in the view tree, in layout order. */
    private static List<String> visibleTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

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
