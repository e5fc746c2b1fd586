package app.melody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import app.callback.OperationCallback;
import app.device3.DeviceInteractionImpl;
import app.equalizer.EqRepository;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.earphone.EarphoneState;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.triangle.manager.TriangleManager;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

import device.connection.DeviceConnectionImpl;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import spp.device.BaseDevice;
import stubs.earphone.StandInEarphone;

/**
 * A bonded earphone connects through the program's own Bluetooth chain, started as the program
 * starts it (statement accepted, Bluetooth permission, the system's ACL broadcast, the whitelist),
 * with the stand-in earphone on the far end of the RFCOMM socket; what it reports reaches the
 * repository and the screens' LiveData.
 */
@RunWith(RobolectricTestRunner.class)
public class EarphoneLinkTest {
    private static final String ADDRESS = ConnectedEarphone.ADDRESS;
    private StandInEarphone earphone;
    private LiveData<EarphoneDTO> screenData;

    @Test
    public void connectsReportsStateAndSetsEqualizerMode() {
        connect();
        EarphoneDTO shown = screenData.getValue();
        assertEquals("Buds", shown.getName());
        assertEquals(75, shown.getRightBattery());
        assertEquals(60, shown.getBoxBattery());
        assertEquals("123", EarphoneHelper.getVersion(shown));
        assertTrue(EarphoneRepository.getInstance().isEarphoneConnected(ADDRESS));

        // The equalizer screen's preset choice.
        CompletableFuture<SetCommandResult> result = EarphoneRepository.getInstance().setOption(ADDRESS, 3);
        until(result::isDone);
        assertEquals(0, result.join().getSetCommandStatus());
        assertEquals(3, earphone.equalizerMode);
        // The earphone reports its new mode; the equalizer screen reads it here.
        until(() -> EqRepository.getInstance().getEqualizerMode(ADDRESS) == 3);
    }

    /**
     * What the earphone says by itself: a screen-off broadcast delay other than 10 is set to 10 by the
     * triangle module (which the business center starts on the vendor's phones); its dialog recovery
     * time is kept with it, and its tip to clean it is posted.
     */
    @Test
    public void earphoneReportsAreAnsweredKeptAndShown() {
        TriangleManager.InstanceHolder.INSTANCE.init(RuntimeEnvironment.getApplication());
        StandInEarphone standIn = new StandInEarphone();
        standIn.screenOffDelay = 5;
        ConnectedEarphone.connect("{}", standIn);
        until(() -> standIn.screenOffDelay == 10);

        standIn.report(1287, (byte) 30);
        EarphoneState kept = ((EarphoneRepositoryServerImpl) EarphoneRepository.getInstance()).getOrCreateState(ADDRESS);
        until(() -> (int) ReflectionHelpers.getField(kept, "mFullDialogRecoveryTime") == 30);

        standIn.report(1300, (byte) 1);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        until(() -> shadowOf(notifications).getNotification(2001) != null);
    }

    /** A frame that cannot go out, the earphone gone, is reported failed to its sender (3001). */
    @Test
    public void unsentFrameIsReportedFailed() throws IOException {
        connect();
        BaseDevice device = ((DeviceInteractionImpl) DeviceConnectionImpl.instance.deviceInteraction).devicesByAddress.get(ADDRESS);
        Thread earphoneReader = ReflectionHelpers.getField(earphone, "reader");
        earphone.detach();
        until(() -> !earphoneReader.isAlive());
        AtomicInteger failure = new AtomicInteger();
        device.sendMessage(new byte[]{1}, new OperationCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onError(Throwable error, int code) {
                failure.set(code);
            }
        });
        until(() -> failure.get() == 3001);
    }

    /** The start with the earphone connected: the launcher opens on it. */
    @Test
    public void launcherOpensOnConnectedEarphone() {
        connect();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION);
        DetailMainActivity launcher = Robolectric.buildActivity(DetailMainActivity.class, new Intent().putExtra("device_mac_info", ADDRESS)).setup().get();
        until(() -> shows(launcher.getWindow().getDecorView(), "Buds"));
        assertTrue(launcher.getSupportFragmentManager().findFragmentByTag("DetailMainFragment" + ADDRESS) != null);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The chain lives as long as the process, which the tests share: each ends with a hang-up. */
    @After
    public void hangUp() {
        ConnectedEarphone.hangUp();
    }

    private void connect() {
        ConnectedEarphone.connect();
        earphone = ConnectedEarphone.earphone;
        screenData = EarphoneRepository.getInstance().getDistinctEarphone(ADDRESS);
        screenData.observeForever(dto -> { });
    }

    private static void until(BooleanSupplier condition) {
        ConnectedEarphone.until(condition);
    }
}
