/*
 * Sends the noise-reduction receiver explicit broadcasts shaped like the device card's requests
 * and checks which mode index the connected earphone ends up with. askCardFor builds the JSON
 * extra with the mode type, address, product id and name. After each request the test polls until
 * the StandInEarphone's noiseMode and the index shown by the repository both equal the protocol
 * index mapped from the type.
 */
package com.oplus.melody.mydevices.devicecard.noisereduction;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.earphone.StandInEarphone;

/**
 * The "my devices" card asks for a noise-reduction mode: the receiver maps the mode type to the
 * product's protocol index, which the connected earphone takes and reports back.
 */
@RunWith(RobolectricTestRunner.class)
public class NoiseReductionCommandTest {

    @Test
    public void cardModeIsSetAsProtocolIndex() {
        // The product's modes: mode type 1 is known to the earphone as index 4, type 2 as index 5.
        ConnectedEarphone.connect("{\"noiseReductionMode\":[{\"modeType\":1,\"protocolIndex\":4},{\"modeType\":2,\"protocolIndex\":5}]}");
        StandInEarphone earphone = ConnectedEarphone.earphone;

        askCardFor(2);
        // Type 2 maps to protocol index 5 in the product JSON above, so both the earphone and the
        // repository must reach 5; polling only the earphone could pass before its report came
        // back to the repository.
        ConnectedEarphone.until(() -> earphone.noiseMode == 5 && shownMode() == 5);
        askCardFor(1);
        ConnectedEarphone.until(() -> earphone.noiseMode == 4 && shownMode() == 4);
        // No toast at all means the receiver signalled no failure for either request.
        assertNull(ShadowToast.getLatestToast());
    }

    /** The card names the receiver and puts the request in the extra "extra". */
    private static void askCardFor(int type) {
        Application app = RuntimeEnvironment.getApplication();
        // The component is set explicitly so only NoiseReductionCommand receives the broadcast,
        // and the type goes into the JSON as a quoted string, not a number.
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, NoiseReductionCommand.class))
                .putExtra("extra", "{\"type\":\"" + type + "\",\"mac\":\"" + ConnectedEarphone.ADDRESS + "\",\"product_id\":\""
                        + ConnectedEarphone.PRODUCT_ID + "\",\"product_name\":\"" + ConnectedEarphone.NAME + "\"}"));
    }

    private static int shownMode() {
        // Reads the mode index from the repository's DTO, which changes only after the earphone
        // reports its new mode.
        return EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS).getNoiseReductionModeIndex();
    }
}
