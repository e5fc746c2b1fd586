/*
 * Gives the crop screen a 120×80 PNG from the cache folder and a 50×50 output box, lays its window
 * out at 1080×1920, and selects menu item 1. Once the activity is finishing, it checks the result
 * code, the result URI and the size of the written file.
 */
package com.oplus.melody.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The crop screen writes the picture cut to the box it is given and answers with the file. */
@RunWith(RobolectricTestRunner.class)
public class MelodyCropActivityTest {

    @Test
    public void doneWritesCroppedPictureOfBoxSize() throws Exception {
        ConnectedEarphone.bindAliveService();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File picture = new File(dir, "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 120 by 80 picture is wider than it is tall, so cropping it to the 50 by 50
            // box changes both its shape and its size.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(dir, "cropped.png");
        // The source goes in as the intent's data. The destination and the box size go in as the
        // output, outputX and outputY extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MelodyCropActivity.class).setData(Uri.fromFile(picture))
                .putExtra("output", Uri.fromFile(output)).putExtra("outputX", 50).putExtra("outputY", 50);
        MelodyCropActivity activity = Robolectric.buildActivity(MelodyCropActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the window by hand gives the crop views a known, nonzero size
        // before done is selected.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        // Menu item id 1 is the one the crop screen handles as done.
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        // The picture is written on the IO pool; the answer then comes on the main thread.
        ConnectedEarphone.until(activity::isFinishing);
        // By the time the activity is finishing, the result code and the result intent carrying
        // the output URI have been set.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(output), shadowOf(activity).getResultIntent().getData());
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        // Both sides equal outputX and outputY, not the 120 by 80 source.
        assertEquals(50, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
    }
}
