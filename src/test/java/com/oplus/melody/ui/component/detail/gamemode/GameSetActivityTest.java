package com.oplus.melody.ui.component.detail.gamemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.oplus.melody.alive.MelodyAliveService;
import com.oplus.melody.btsdk.protocol.commands.GameSoundInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.ui.widget.MelodyRadioPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.gamemode.GameSetFragment;
import app.utils.AppContext;
import repository.gamesound.GameSoundRepository;
import repository.gamesound.LocalGameSoundRepository;
import ui.navigation.MelodyUiManager;

/** The game sound screen, opened by its route, checks the row of the type that the earphone reports. */
@RunWith(RobolectricTestRunner.class)
public class GameSetActivityTest {
    private static final String ADDRESS = "11:22:33:44:55:66";

    @Test
    public void routeChecksReportedType() {
        GameSetFragment fragment = open();
        MelodyRadioPreference off = fragment.findPreference("0");
        assertFalse(off.isChecked());

        // What the Bluetooth part reports for the earphone's game sound: type 0, off.
        GameSoundInfo info = new GameSoundInfo();
        info.setSelectType((byte) 0);
        ((LocalGameSoundRepository) GameSoundRepository.getInstance()).getOrCreateGameSoundInfo(ADDRESS).setValue(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(off.isChecked());
    }

    @Test
    public void tappingOffSendsGameSoundOffToEarphone() {
        GameSetFragment fragment = open();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // drops the requests sent while the screen opened
        }
        fragment.findPreference("0").performClick();

        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(4173, sent.getIntExtra("param_id", 0));
        assertEquals(ADDRESS, sent.getStringExtra("param_address"));
        assertEquals(0, sent.getIntExtra("param_game_sound_type", -1));
        assertFalse(sent.getBooleanExtra("param_game_sound_type_enable", true));
    }

    /** Puts a connected earphone in the repository and opens its game sound route. */
    private static GameSetFragment open() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        // The screen binds the app's alive service, as the system would connect it.
        Intent alive = new Intent().setClassName(app, MelodyAliveService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MelodyAliveService.class),
                Robolectric.buildService(MelodyAliveService.class, alive).create().get().onBind(alive));
        EarphoneRepository.instance = null;
        GameSoundRepository.instance = null;
        EarphoneRepository repository = EarphoneRepository.getInstance();
        repository.updateEarphoneInfo(ADDRESS, "Buds", "0A1B", 2);
        DeviceInfo reported = new DeviceInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        reported.setDeviceConnectState(2);
        ((EarphoneRepositoryServerImpl) repository).updateDeviceInfo(reported);
        shadowOf(Looper.getMainLooper()).idle();

        MelodyUiManager.getInstance().resolveRoute("/home/detail/game_sound")
                .withParam("device_mac_info", ADDRESS).withParam("product_id", "0A1B").withParam("device_name", "Buds")
                .navigate(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        GameSetActivity activity = Robolectric.buildActivity(GameSetActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        return (GameSetFragment) activity.getSupportFragmentManager().findFragmentByTag(GameSetFragment.class.getName());
    }
}
