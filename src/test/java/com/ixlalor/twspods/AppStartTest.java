package com.ixlalor.twspods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oplus.melody.alive.MelodyAliveService;
import com.oplus.melody.component.statement.StatementActivity;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.utils2.BleSupportChecker;
import ui.navigation.MelodyUiManager;

/**
 * The start: the manifest's Application runs its start-up (the route table), a first launch of the
 * launcher shows the statement, and agreeing to it is recorded and answered to the launcher.
 * Kept in src/test/pending until BaseApplication and the two activities compile.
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
        // The launcher binds the app's alive service, as the system would connect it.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent alive = new Intent().setClassName(app, MelodyAliveService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, MelodyAliveService.class),
                Robolectric.buildService(MelodyAliveService.class, alive).create().get().onBind(alive));
        Activity launcher = Robolectric.buildActivity(DetailMainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(StatementActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<StatementActivity> statement = Robolectric.buildActivity(StatementActivity.class, next).setup();
        View panel = statement.get().coverDialogHelper.dialog.findViewById(android.R.id.content);
        firstButton(panel).performClick();
        // the agreement reaches the activity 200 ms after the click
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        assertTrue(BleSupportChecker.isPrivacyStatementAccepted());
        assertTrue(statement.get().isFinishing());
        assertEquals(1, shadowOf(statement.get()).getResultCode());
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
