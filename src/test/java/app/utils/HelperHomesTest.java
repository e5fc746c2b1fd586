package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import concurrent.TimedFuture;

/** The rules that the logging, request and download code rest on: masks, request timeouts, digests. */
@RunWith(RobolectricTestRunner.class)
public class HelperHomesTest {

    @Test
    public void masksKeepOnlyTheEndsOfPrivateValues() {
        assertEquals("AA:**:**:**:EE:FF", Logger2.maskAddress("AA:BB:CC:DD:EE:FF"));
        assertEquals("012***9AB", Logger2.mask("0123456789AB"));
        assertEquals("lost 11:**:**:**:55:66 twice", Logger2.sanitize("lost 11:22:33:44:55:66 twice"));
    }

    @Test
    public void unansweredRequestFailsWithTimeout() throws Exception {
        TimedFuture<String> future = new TimedFuture<>(50, TimeUnit.MILLISECONDS);
        try {
            future.get(5, TimeUnit.SECONDS);
            fail("no timeout");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof TimeoutException);
        }
    }

    @Test
    public void directoryDigestFollowsItsContent() throws Exception {
        File dir = Files.createTempDirectory("digest").toFile();
        File file = new File(dir, "config.json");
        Files.write(file.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        String before = FileUtils.computeHash(dir, "SHA-256");
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(' ');
        }
        assertNotEquals(before, FileUtils.computeHash(dir, "SHA-256"));
        assertTrue(FileUtils.hash("AA:BB:CC:DD:EE:FF").matches("^[a-f0-9]{64}$"));
        FileUtils.delete(dir);
    }
}
