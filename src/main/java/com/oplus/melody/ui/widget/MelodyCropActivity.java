/*
 * Screen that builds its layout in code: a full-size crop view, a rotate button over its bottom
 * centre, and a done menu item. onCreate reads the box size and output path from the intent, sets
 * the crop view's box ratio from them, and loads the picture. A missing input or a load error ends
 * the screen at once with no result set. Pressing done hands the work to a background supplier;
 * back on the main thread, the screen returns the written file as an OK result or simply finishes.
 */
package com.oplus.melody.ui.widget;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

import activity.BaseActivity;
import app.executor.ThreadPools;
import app.utils.Logger2;
import download.ResourceFileSupplier;

/**
 * Crops a picture to a box: the picture is the intent's data, the box's size in pixels the
 * "outputX" and "outputY" extras, and the cropped picture is written to the "output" uri's path,
 * which becomes the result's data.
 */
public class MelodyCropActivity extends BaseActivity {
    private static final String TAG = "MelodyCropActivity";
    /** Read by the listeners only to have this class initialised. */
    public static final int INIT_FLAG = 0;
    public static final int REQUEST_CODE = 0;
    private static final int MENU_DONE = 1;

    public MelodyCropImageView cropImageView;
    public int cropWidth;
    public int cropHeight;
    public String outputPath;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // A missing size defaults to 1, so with both extras absent the box is a square.
        cropWidth = intent.getIntExtra("outputX", 1);
        cropHeight = intent.getIntExtra("outputY", 1);
        Uri output = intent.getParcelableExtra("output");
        outputPath = output == null ? null : output.getPath();
        FrameLayout root = new FrameLayout(this);
        cropImageView = new MelodyCropImageView(this);
        // The height is clamped to at least 1 so the division cannot be by zero; for example,
        // outputX 1080 and outputY 720 give a ratio of 1.5.
        cropImageView.ratio = cropWidth / (float) Math.max(1, cropHeight);
        ImageButton rotate = new ImageButton(this);
        rotate.setImageResource(android.R.drawable.ic_menu_rotate);
        rotate.setOnClickListener(new app.ui.click.ClickRouter(this, 19));
        cropImageView.rotateButton = rotate;
        root.addView(cropImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(rotate, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // These checks run after the view is set, so a bad intent finishes with the activity's
        // default cancelled result.
        if (intent.getData() == null || outputPath == null) {
            Logger2.w(TAG, "no picture or output");
            finish();
            return;
        }
        // Try-with-resources closes the stream even when decoding fails; a picture that does not
        // decode can give a null drawable, which leaves the crop view with zero size and nothing
        // to fit.
        try (InputStream input = getContentResolver().openInputStream(intent.getData())) {
            cropImageView.setImageDrawable(Drawable.createFromStream(input, null));
        } catch (Exception e) {
            Logger2.e(TAG, "load " + intent.getData(), e);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_DONE, Menu.NONE, android.R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_DONE) {
            return super.onOptionsItemSelected(item);
        }
        // The picture is written off the main thread; the result is sent once it is there.
        CompletableFuture.supplyAsync(new ResourceFileSupplier(this, 2), ThreadPools.IoExecutorHolder.executor)
                .whenCompleteAsync((file, error) -> {
                    // On failure no result is set, so the caller sees a cancelled result; in both
                    // cases the screen finishes.
                    if (error == null) {
                        setResult(RESULT_OK, new Intent().setData(Uri.fromFile((java.io.File) file)));
                    } else {
                        Logger2.e(TAG, "crop failed", (Throwable) error);
                    }
                    finish();
                }, ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
        return true;
    }
}
