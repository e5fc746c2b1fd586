/*
 * Checks that a saved earphone survives a simulated process restart and that a second save of the
 * same address updates it. Every DAO call runs on a single worker thread through onIo.
 * startProcess stands in for a new process: it points AppContext at the run's application, closes
 * and drops the database and DAO singletons, and returns a fresh encrypting DAO. The earphone is
 * written twice through the first DAO and read back through the second. A final read through the
 * plain DAO shows that the raw table holds no row under the plain address.
 */
package com.oplus.melody.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.utils.AppContext;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The database keeps a known earphone across a restart: saved and read through the DAO that the
 * earphone repository uses (addresses and names stored hashed), with the process's database closed
 * and opened again from its file in between.
 */
@RunWith(RobolectricTestRunner.class)
public class MelodyDatabaseTest {
    private static final String ADDRESS = "11:22:33:44:55:66";
    /** Room refuses queries on the main thread, as the app's own callers run them off it. */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        // shutdownNow ends the worker thread, so no test's executor outlives it.
        io.shutdownNow();
    }

    /**
     * Blocks the test thread until the work finishes on the worker. An exception thrown by the
     * work arrives wrapped in ExecutionException, and the test method's throws clause passes it
     * on.
     */
    private <T> T onIo(Callable<T> work) throws Exception {
        return io.submit(work).get();
    }

    /**
     * A new process opens the database of this run's app: the singletons of an earlier process (or
     * an earlier test, whose app had another data directory) are dropped, the open one closed.
     */
    private static MelodyEquipmentDao startProcess(Context context) {
        AppContext.context = context;
        // The open instance is closed before it is dropped, so the next getInstance opens the file
        // again from disk instead of reusing a live connection.
        if (MelodyDatabase.sInstance != null) {
            MelodyDatabase.sInstance.close();
        }
        MelodyDatabase.sInstance = null;
        // The encrypting DAO singleton is dropped as well, so the DAO returned next comes from the
        // new database instance.
        MelodyEquipmentEncryptDao.instance = null;
        return MelodyEquipmentEncryptDao.getInstance();
    }

    @Test
    public void earphoneSurvivesRestartAndUpsertUpdatesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MelodyEquipmentDao first = startProcess(context);
        EarphoneDeviceEntity earphone = new EarphoneDeviceEntity();
        earphone.setMacAddress(ADDRESS);
        earphone.setName("Buds");
        earphone.setProductId("0A1B");
        earphone.setColorId(2);
        // Both upserts return 1, once when the row is added and once when it is changed. The boxed
        // result is cast to int so assertEquals compares two ints.
        assertEquals(1, (int) onIo(() -> first.upsertEquipment(earphone)));
        earphone.setName("Buds Pro");
        // The second upsert of the same address updates the row instead of adding one.
        assertEquals(1, (int) onIo(() -> first.upsertEquipment(earphone)));

        // The same context means the same data directory, so the second "process" reads the file
        // that the first one wrote.
        MelodyEquipmentDao second = startProcess(context);
        EarphoneDeviceEntity stored = onIo(() -> second.getEquipmentByMac(ADDRESS));
        assertEquals(ADDRESS, stored.getMacAddress());
        assertEquals("Buds Pro", stored.getName());
        assertEquals("0A1B", stored.getProductId());
        assertEquals(2, stored.getColorId());
        // The lookup matches the exact address only. The reversed address "66:55:44:33:22:11"
        // finds nothing.
        assertNull(onIo(() -> second.getEquipmentByMac("66:55:44:33:22:11")));
        // The table itself holds no plain address.
        assertNull(onIo(() -> MelodyDatabase.getInstance(context).getEquipmentDao().getEquipmentByMac(ADDRESS)));
    }
}
