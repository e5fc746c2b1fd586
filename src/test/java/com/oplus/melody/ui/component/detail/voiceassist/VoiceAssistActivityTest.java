package com.oplus.melody.ui.component.detail.voiceassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.formatting.VoiceAssistFragment;
import stubs.earphone.StandInEarphone;

/**
 * The voice assistant page shows the earphone's voice command switch (feature 25) and sets it on the
 * earphone, which reports it back; the voice order page lists the commands.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistActivityTest {

    @Test
    public void assistantSwitchReachesTheEarphoneAndShowsItsReport() {
        StandInEarphone earphone = new StandInEarphone();
        earphone.featureSwitches.put(20, 1);
        ConnectedEarphone.connect("{\"voiceWake\":1,\"voiceCommand\":1}", earphone);
        VoiceAssistActivity activity = Robolectric.buildActivity(VoiceAssistActivity.class,
                ConnectedEarphone.route("/home/detail/voice_assist")).setup().get();
        VoiceAssistFragment page = (VoiceAssistFragment) activity.getSupportFragmentManager().findFragmentByTag(VoiceAssistFragment.class.getName());
        ConnectedEarphone.until(() -> page.mVoiceWakeSwitch.isChecked());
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
}
