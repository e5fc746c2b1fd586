/*
 * Exercises isCallerAllowed with two uids mapped through the package manager. Uid 10077 maps to an
 * unrelated package. Uid 10078 maps to the health app's package name, installed with a signature
 * built from the hex string "0102030405". Both must be refused: the first on its package, the
 * second because only the signature check can fail once the name matches.
 */
package com.oplus.melody.alive.service;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The health app's RPC service lets in only the health app signed with its certificate: another
 * package, or the health app's name under another signature, is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetRpcMsgServiceTest {

    @Test
    public void foreignCallersAreRefused() {
        HeadsetRpcMsgService service = Robolectric.buildService(HeadsetRpcMsgService.class).create().get();
        shadowOf(service.getPackageManager()).setPackagesForUid(10077, "com.example.foreign");
        PackageInfo health = new PackageInfo();
        health.packageName = "com.heytap.health";
        // Signature(String) parses the text as hex, so the installed package carries exactly these
        // five bytes as its only signature.
        health.signatures = new Signature[]{new Signature("0102030405")};
        shadowOf(service.getPackageManager()).installPackage(health);
        shadowOf(service.getPackageManager()).setPackagesForUid(10078, "com.heytap.health");

        assertFalse(service.isCallerAllowed(10077));
        assertFalse(service.isCallerAllowed(10078));
    }
}
