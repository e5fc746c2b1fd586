package com.oplus.melody.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.room.Room;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database keeps a known earphone across a restart: close it, open the same file again. */
@RunWith(RobolectricTestRunner.class)
public class MelodyDatabaseTest {
    /** Room refuses queries on the main thread, as the app's own callers run them off it. */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        io.shutdownNow();
    }

    private <T> T onIo(Callable<T> work) throws Exception {
        return io.submit(work).get();
    }

    @Test
    public void earphoneSurvivesRestartAndUpsertUpdatesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MelodyDatabase first = MelodyDatabase.getInstance(context);
        EarphoneDeviceEntity earphone = new EarphoneDeviceEntity();
        earphone.setMacAddress("11:22:33:44:55:66");
        earphone.setName("Buds");
        earphone.setProductId("0A1B");
        earphone.setColorId(2);
        assertEquals(1, (int) onIo(() -> first.getEquipmentDao().upsertEquipment(earphone)));
        earphone.setName("Buds Pro");
        // The second upsert of the same address updates the row instead of adding one.
        assertEquals(1, (int) onIo(() -> first.getEquipmentDao().upsertEquipment(earphone)));
        first.close();

        MelodyDatabase second = Room.databaseBuilder(context, MelodyDatabase.class, MelodyDatabase.DATABASE_NAME).build();
        try {
            EarphoneDeviceEntity stored = onIo(() -> second.getEquipmentDao().getEquipmentByMac("11:22:33:44:55:66"));
            assertEquals("Buds Pro", stored.getName());
            assertEquals("0A1B", stored.getProductId());
            assertEquals(2, stored.getColorId());
            assertNull(onIo(() -> second.getEquipmentDao().getEquipmentByMac("66:55:44:33:22:11")));
        } finally {
            second.close();
        }
    }
}
