package com.oplus.melody.ui.component.detail.voiceassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.formatting.VoiceAssistFragment;
import app.ralrifen.RalriFenConnection;
import stubs.earphone.StandInEarphone;

/**
 * The voice assistant page shows the earphone's voice command switch (feature 25) and sets it on the
 * earphone, which reports it back; the voice order page lists the commands. The earphone's speech
 * requests reach the speech assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistActivityTest {

    @Test
    public void assistantSwitchReachesTheEarphoneAndShowsItsReport() {
        StandInEarphone earphone = new StandInEarphone();
        VoiceAssistFragment page = openPage(earphone);
        assertFalse(page.assistSwitch.isChecked());

        page.assistSwitch.performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(25, 0) == 1 && page.assistSwitch.isChecked());
        page.assistSwitch.performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.get(25) == 0 && !page.assistSwitch.isChecked());

        VoiceCommandActivity commands = Robolectric.buildActivity(VoiceCommandActivity.class,
                ConnectedEarphone.route("/home/detail/voice_assist/voice_order")).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) commands.findViewById(R.id.melody_ui_fragment_container)).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Under the header, each row shows a command in quotes and what it does.
        TextView title = list.getChildAt(1).findViewById(R.id.voice_order_item_title);
        assertEquals("\"" + commands.getResources().getStringArray(R.array.melody_ui_voice_command_names)[0] + "\"", title.getText().toString());
    }

    @Test
    public void assistantSwitchThatTheEarphoneRefusesGoesBack() {
        StandInEarphone earphone = new StandInEarphone();
        VoiceAssistFragment page = openPage(earphone);

        // The earphone refuses the change: the switch goes back to the state that it keeps.
        earphone.unsupport(HeadsetCoreService.CMD_SET_FEATURE_SWITCH);
        page.assistSwitch.performClick();
        ConnectedEarphone.until(() -> !page.assistSwitch.isChecked());
        assertEquals(0, (int) earphone.featureSwitches.getOrDefault(25, 0));
    }

    /** Connects the earphone, its voice wake on, and opens the voice assistant page by its route. */
    private static VoiceAssistFragment openPage(StandInEarphone earphone) {
        earphone.featureSwitches.put(20, 1);
        ConnectedEarphone.connect("{\"voiceWake\":1,\"voiceCommand\":1}", earphone);
        VoiceAssistActivity activity = Robolectric.buildActivity(VoiceAssistActivity.class,
                ConnectedEarphone.route("/home/detail/voice_assist")).setup().get();
        VoiceAssistFragment page = (VoiceAssistFragment) activity.getSupportFragmentManager().findFragmentByTag(VoiceAssistFragment.class.getName());
        ConnectedEarphone.until(() -> page.mVoiceWakeSwitch.isChecked());
        return page;
    }

    @Test
    public void earphoneSpeechRequestsReachTheAssistant() {
        // The speech assistant is installed, with its messenger service.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo assistant = new PackageInfo();
        assistant.packageName = "com.heytap.ralrifen";
        assistant.applicationInfo = new ApplicationInfo();
        assistant.applicationInfo.packageName = assistant.packageName;
        shadowOf(app.getPackageManager()).installPackage(assistant);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(assistant.packageName, "com.heytap.ralrifen.agent.MessengerService"), new Binder());
        RalriFenConnection.instance = null;
        ConnectedEarphone.connect();
        StandInEarphone earphone = ConnectedEarphone.earphone;

        // Voice recognition on opens the voice assistant; off cannot close it.
        earphone.report(1295, (byte) 1);
        ConnectedEarphone.until(() -> ConnectedEarphone.startedActivity(Intent.ACTION_VOICE_COMMAND));
        ConnectedEarphone.startedActions.clear();
        earphone.report(1295, (byte) 0);
        // The free music request connects to the assistant's service, which it then asks (1001).
        earphone.report(1026);
        ConnectedEarphone.until(() -> RalriFenConnection.instance != null && RalriFenConnection.instance.serviceMessenger != null
                && shadowOf(app).getBoundServiceConnections().contains(RalriFenConnection.instance));
        assertFalse(ConnectedEarphone.startedActivity(Intent.ACTION_VOICE_COMMAND));
    }
}
