package com.oplus.melody.model.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.utils.AppContext;
import app.utils2.BleSupportChecker;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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

/** Downloads pass the privacy gate only once the statement is accepted, and are checked against their digest. */
@RunWith(RobolectricTestRunner.class)
public class NetClientTest {
    private static final byte[] BODY = "firmware".getBytes(StandardCharsets.US_ASCII);
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/file", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadNeedsPrivacyAcceptedAndMatchingDigest() throws Exception {
        String url = "http://localhost:" + server.getAddress().getPort() + "/file";
        NetClient client = NetClient.getInstance();
        expectFailure(client, url, null);

        BleSupportChecker.acceptStatement();
        String sha256 = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(BODY)));
        File file = client.downloadFile(url, sha256, "SHA-256", null).get(10, TimeUnit.SECONDS);
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        expectFailure(client, url, sha256.replace(sha256.charAt(0), sha256.charAt(0) == '0' ? '1' : '0'));
    }

    private static void expectFailure(NetClient client, String url, String hash) throws Exception {
        try {
            client.downloadFile(url, hash, "SHA-256", null).get(10, TimeUnit.SECONDS);
            fail("download should fail");
        } catch (ExecutionException expected) {
            assertTrue(expected.getCause() instanceof IOException);
        }
    }
}
