package com.oplus.melody.ui.component.detail.dress.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.widget.MelodyCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The custom dress screen sends a photo taken for it to the crop screen, cropped to the dress's size. */
@RunWith(RobolectricTestRunner.class)
public class CustomDressActivityTest {

    @Test
    public void takenPhotoGoesToCropScreen() throws Exception {
        ConnectedEarphone.connect();
        Intent intent = ConnectedEarphone.route("/home/detail/dress/custom");
        assertEquals(CustomDressActivity.class.getName(), intent.getComponent().getClassName());
        CustomDressActivity activity = Robolectric.buildActivity(CustomDressActivity.class, intent).setup().get();
        assertFalse(activity.findViewById(R.id.btn_custom_save_dress).isEnabled());

        // The camera writes its photo to the screen's capture file and answers OK.
        File photo = new File(activity.viewModel.getDressCacheDir(), "custom_dress_camera.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.cameraLauncher.launch(new Intent("android.media.action.IMAGE_CAPTURE"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(MelodyCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), crop.getData());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.melody_ui_custom_dress_res_width), crop.getIntExtra("outputX", 0));
    }
}
