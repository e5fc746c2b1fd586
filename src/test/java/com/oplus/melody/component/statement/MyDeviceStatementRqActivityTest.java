/*
 * Drives the "my devices" statement request from start to finish under Robolectric. The earphone
 * is connected, and the discovery manager's check opens the request page. That page starts the
 * statement screen for a result, and an OK result is fed back to it. The BindAccountManager flags
 * are checked at both points: "requesting" is set while the page waits, and once the result
 * arrives the answer is "accepted" and "requesting" is cleared.
 */
package com.oplus.melody.component.statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.oplus.melody.component.coveraction.DiscoveryActionManager;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.discovery.DiscoveryManager;
import app.dorvelin.BindAccountManager;

/** Binding an earphone to the account first asks the "my devices" app for its statement; the answer is recorded. */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceStatementRqActivityTest {

    @Test
    public void asksMyDevicesStatementAndRecordsAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedEarphone.connect();
        // After a fresh connect, the check called with true reports true. As a side effect it
        // starts the request page on the application, which is why the next line finds an activity
        // queued.
        assertTrue(((DiscoveryManager) DiscoveryActionManager.getInstance()).checkRequestMyDeviceStatement(true));
        // getNextStartedActivity removes the intent from the shadow application's queue, so this
        // intent is consumed here.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyDeviceStatementRqActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(BindAccountManager.getInstance().isMyDeviceStatementRequesting());

        // The page is built from that very intent and run through setup (create, start, resume).
        // During setup it starts the statement screen for a result, so the activity built here is
        // the real receiver of the answer.
        MyDeviceStatementRqActivity page = Robolectric.buildActivity(MyDeviceStatementRqActivity.class, next).setup().get();
        ShadowActivity.IntentForResult statement = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.oplus.mydevices.action.USER_STATEMENT", statement.intent.getAction());
        // receiveResult hands RESULT_OK with no data back to the page, as onActivityResult would.
        // The three assertions below then see the page's reaction synchronously.
        shadowOf(page).receiveResult(statement.intent, Activity.RESULT_OK, null);

        assertTrue(BindAccountManager.getInstance().isMyDeviceStatementAccepted());
        assertFalse(BindAccountManager.getInstance().isMyDeviceStatementRequesting());
        assertTrue(page.isFinishing());
    }
}
