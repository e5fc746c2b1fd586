/*
 * Drives one connected earphone through the repository singleton and checks what its LiveData
 * streams publish. The test observes the distinct per-address stream and selects the earphone,
 * then drains the main looper so that posted values arrive before it reads them. It then refreshes
 * the earphone, hangs up, and waits until both the repository and the shown DTO agree that the
 * link is down. Only after that does it remove the earphone.
 */
package com.oplus.melody.model.repository.earphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An earphone connected through the Bluetooth chain comes out of the main-process repository on
 * the LiveData that the screens observe: as the selected earphone, in the list, once for each
 * change; it goes from the repository when the link is down and the earphone is removed, while
 * the screens, which read it as non-null, keep it shown disconnected.
 */
@RunWith(RobolectricTestRunner.class)
public class EarphoneRepositoryTest {
    private static final String ADDRESS = ConnectedEarphone.ADDRESS;

    @Test
    public void stateGoesInAtRepositoryAndReachesScreenLiveData() {
        ConnectedEarphone.connect();
        EarphoneRepository repository = EarphoneRepository.getInstance();
        List<EarphoneDTO> seen = new ArrayList<>();
        LiveData<EarphoneDTO> screenData = repository.getDistinctEarphone(ADDRESS);
        // observeForever needs no lifecycle owner, so every value the distinct stream emits lands
        // in seen; the count compared after the refresh depends on this list.
        screenData.observeForever(seen::add);
        repository.selectEarphone(ADDRESS);
        // Values reach the LiveData through the main looper; without idling it, getValue below
        // could still be null or stale.
        shadowOf(Looper.getMainLooper()).idle();

        EarphoneDTO shown = screenData.getValue();
        assertEquals(ConnectedEarphone.PRODUCT_ID, shown.getProductId());
        assertEquals(shown, repository.observeCurrentEarphone().getValue());
        assertEquals(shown, repository.observeEarphoneList().getValue().get(0));

        // Publishing the same state again is dropped by the screen's distinct stream.
        int count = seen.size();
        repository.refreshEarphone(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged count means the refresh produced an equal DTO, which the distinct stream
        // did not emit again.
        assertEquals(count, seen.size());

        ConnectedEarphone.hangUp();
        // Both conditions are polled because the repository's connected flag and the DTO held by
        // the stream are updated separately, so one may show the link down before the other.
        ConnectedEarphone.until(() -> !repository.isEarphoneConnected(ADDRESS) && !EarphoneHelper.isSppConnected(screenData.getValue()));

        repository.removeEarphone(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        // After removal the stream keeps its last value, with connection state 3, while
        // getEarphone already returns null.
        assertEquals(3, screenData.getValue().getConnectionState());
        assertNull(repository.getEarphone(ADDRESS));
    }
}
