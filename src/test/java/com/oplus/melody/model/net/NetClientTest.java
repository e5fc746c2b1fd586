/*
 * Checks the two gates that NetClient.downloadFile applies. Before BleSupportChecker accepts the
 * statement, a download fails. Afterwards, the download succeeds only when the expected SHA-256
 * hex digest matches the served bytes. A StandInServer is started before each test and stopped
 * after it. Each failure is checked by waiting on the returned future for up to 10 seconds and
 * expecting an ExecutionException caused by an IOException.
 */
package com.oplus.melody.model.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.utils.AppContext;
import app.utils2.BleSupportChecker;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** Downloads pass the privacy gate only once the statement is accepted, and are checked against their digest. */
@RunWith(RobolectricTestRunner.class)
public class NetClientTest {
    private static final String FILE = "firmware/buds-124.bin";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // AppContext must point at this run's application before the server and the client
        // singleton are used.
        AppContext.context = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadNeedsPrivacyAcceptedAndMatchingDigest() throws Exception {
        String url = server.url() + FILE;
        // The expected content is the file at the same relative path under StandInServer.DATA.
        byte[] body = Files.readAllBytes(new File(StandInServer.DATA, FILE).toPath());
        NetClient client = NetClient.getInstance();
        // The statement has not been accepted yet, so even a download with no digest to check must
        // fail.
        expectFailure(client, url, null);

        BleSupportChecker.acceptStatement();
        // BigInteger(1, …) reads the digest as a positive number. "%064x" pads the hex back to 64
        // digits, so a digest whose first byte is 0x0a yields "0a…" and not a 63-digit "a…".
        String sha256 = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(body)));
        // The 10-second limit applies to the future. A TimeoutException would escape and fail the
        // test.
        File file = client.downloadFile(url, sha256, "SHA-256", null).get(10, TimeUnit.SECONDS);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // Every occurrence of the first hex digit is replaced by '0', or by '1' when that digit is
        // '0'. For example, "a30a…" becomes "0300…". The first character always changes, so the
        // digest never matches.
        expectFailure(client, url, sha256.replace(sha256.charAt(0), sha256.charAt(0) == '0' ? '1' : '0'));
    }

    private static void expectFailure(NetClient client, String url, String hash) throws Exception {
        try {
            client.downloadFile(url, hash, "SHA-256", null).get(10, TimeUnit.SECONDS);
            fail("download should fail");
        } catch (ExecutionException expected) {
            // The future wraps the download's failure, so the real IOException is its cause. Any
            // other cause, or no failure at all, fails the test.
            assertTrue(expected.getCause() instanceof IOException);
        }
    }
}
