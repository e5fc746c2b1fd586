/*
 * Works in three flows that all end in refreshDressViews. A still image in bgFile, which the
 * camera result sets, is sent to the crop screen, and onImageCropped decodes a cropped file off
 * the main thread into previewBitmap; a video or GIF passed to handleResourceFile is kept as
 * dressFile instead. When the intent names an existing dress, its data is read on the IO pool and
 * shown on the main thread. Save, apply and delete end in the static callbacks at the bottom,
 * which clear the busy flags, report failures with a toast, and close the screen when a save or
 * delete succeeds.
 */
package com.oplus.melody.ui.component.detail.dress.custom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.ixlalor.twspods.R;
import com.oplus.melody.common.widget.transparentvideo.AlphaMovieView;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.widget.MelodyCropActivity;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import download.DownloadRepository;

import activity.BaseActivity;
import androidx.window.layout.DeferredPayloadAction;
import app.dress.ConnectionStateHandler;
import app.dress.DressItemSupplier;
import app.dress.DressLoadCallback;
import app.dress.DressViewModel;
import app.dress.MimeUtils;
import app.dress.VideoLoadCallback;
import app.executor.ThreadPools;
import app.task.MelodyCallbackDispatcher;
import app.task.ScrollChangeListener;
import app.ui.click.DispatchingClickListener;
import app.utils.AppContext;
import app.utils.IntentUtils;
import app.utils.Logger2;
import callbacks.LambdaBiConsumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import ui.ToastUtils;

/**
 * The custom dress screen ("/home/detail/dress/custom"): the user picks an image or video from the
 * album or takes a photo, previews it and saves it as a dress of the earphones, applies it or
 * deletes it. The pick, camera and crop results and the button taps run in the shared dispatchers
 * (MelodyCallbackDispatcher 10, ScrollChangeListener 7, DispatchingClickListener 7).
 */
public class CustomDressActivity extends BaseActivity {
    private static final String TAG = "CustomDressActivity";
    public static final int REQUEST_CODE = 1;
    public static final int DEFAULT_VALUE = 0;
    public static final int DEFAULT_CODE = 0;

    public DressViewModel viewModel;
    public AppCompatDialog dialog;
    /**
     * Cleared by onSaved when a save completes.
     */
    public boolean isSaving;
    /**
     * Cleared by ApplyDressCallback, whatever the result.
     */
    public boolean isApplying;
    /**
     * True from the start of a crop decode until its result is back on the main thread.
     */
    public boolean bitmapInProgress;
    /** MIME type of the shown resource, which a save uses; mPickedType is the last album pick. */
    public String mimeType;
    public String mPickedType;
    /**
     * The dress id last applied with success; see ApplyDressCallback.
     */
    public String currentDressId;
    /**
     * A pick of one kind clears the other: onImageCropped clears dressFile, and handleResourceFile
     * clears previewBitmap.
     */
    public Bitmap previewBitmap;
    public File dressFile;
    /**
     * The still image to crop; the camera result sets it to the capture file.
     */
    public File bgFile;
    public AppCompatEditText nameEdit;
    public TextView mNameTv;
    public TextView mApplyBtn;
    public ImageView imageResView;
    public ImageView mResLoadingView;
    public AlphaMovieView mVideoResView;
    public View mPickResLayout;
    public View mLimitLayout;
    public ActivityResultLauncher<Intent> pickLauncher;
    public ActivityResultLauncher<Intent> cameraLauncher;
    public ActivityResultLauncher<Intent> cropLauncher;

    @Override
    public int getLayoutResId() {
        return R.layout.melody_ui_activity_custom_dress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(DressViewModel.class);
        Intent intent = getIntent();
        String address = intent.getStringExtra("device_mac_info");
        String productId = intent.getStringExtra("product_id");
        String color = intent.getStringExtra("product_color");
        // The dress code names the earphone's address productId, its product sourcePath and its
        // colour bgPath (the custom dress directory popup-<sourcePath>-<bgPath>-<dress id>).
        if (address != null) {
            viewModel.productId = address;
        }
        // Each null check keeps the model's earlier value, which a view model kept across a
        // recreation still holds.
        if (productId != null) {
            viewModel.sourcePath = productId;
        }
        if (color != null) {
            viewModel.bgPath = color;
        }
        // A custom dress starts from the product's pop-up dress (its buds and box pictures).
        if (productId != null && color != null) {
            DownloadRepository.getInstance().downloadNormalPopupResource(productId, app.common.ToastUtils.parseInt(color, 0), false);
        }
        nameEdit = findViewById(R.id.custom_dress_name_edit);
        mNameTv = findViewById(R.id.custom_dress_name);
        mApplyBtn = findViewById(R.id.btn_custom_apply_dress);
        imageResView = findViewById(R.id.custom_dress_image_res);
        mResLoadingView = findViewById(R.id.custom_dress_res_loading);
        mPickResLayout = findViewById(R.id.custom_dress_pick_res_layout);
        mLimitLayout = findViewById(R.id.custom_dress_limit_layout);
        // The video view takes the image view's place in its parent; only one of them shows.
        mVideoResView = new AlphaMovieView(this);
        mVideoResView.setVisibility(View.GONE);
        ((ViewGroup) imageResView.getParent()).addView(mVideoResView, imageResView.getLayoutParams());
        // One listener instance serves all four buttons.
        DispatchingClickListener clickListener = new DispatchingClickListener(this, 7);
        findViewById(R.id.btn_custom_pick_res).setOnClickListener(clickListener);
        findViewById(R.id.btn_custom_save_dress).setOnClickListener(clickListener);
        findViewById(R.id.btn_custom_delete_dress).setOnClickListener(clickListener);
        mApplyBtn.setOnClickListener(clickListener);
        // The launchers are registered in onCreate, before the activity starts, as the Activity
        // Result API requires; registering once the activity has started throws.
        pickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MelodyCallbackDispatcher(this, 10));
        cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ScrollChangeListener(this, 7));
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The camera writes its photo to the fixed capture file (see the pick dialog).
            File file = new File(viewModel.getDressCacheDir(), "custom_dress_camera.png");
            // A cancelled capture or a missing file leaves the current pick as it was.
            if (result.getResultCode() == RESULT_OK && file.exists()) {
                // The capture is a PNG, so onImageCropped later takes image/png as the type to
                // save.
                mPickedType = "image/png";
                bgFile = file;
                handleImageFile();
            }
        });
        // With no address, nothing follows the connection; null earphone values are skipped.
        if (!TextUtils.isEmpty(address)) {
            ConnectionStateHandler handler = new ConnectionStateHandler(this);
            EarphoneRepository.getInstance().getEarphoneLiveData(address).observe(this, earphone -> {
                if (earphone != null) {
                    handler.invoke(earphone.getConnectionState());
                }
            });
        }
        // A custom dress opened from the store: its background and name are shown (DressLoadCallback,
        // which may run at once on the main thread, so after the views are found).
        if (intent.getStringExtra("dress_id") != null) {
            viewModel.dressId = intent.getStringExtra("dress_id");
            viewModel.bgType = IntentUtils.getStringExtra(intent, "dress_bg_type");
            // The dress is read on the IO pool, and the completion runs on the main executor,
            // where the callback can touch views.
            CompletableFuture.supplyAsync(new DressItemSupplier(viewModel, 0), ThreadPools.IoExecutorHolder.executor)
                    .whenCompleteAsync(new LambdaBiConsumer(new DressLoadCallback(this), 6), ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
        }
        // Runs last, after dressId may have been set, so a dress opened from the store shows apply
        // and delete at once, while save stays disabled until something is picked.
        refreshDressViews();
    }

    /** Sends a picked still image to the crop screen, which answers through the crop launcher. */
    public void handleImageFile() {
        File file = bgFile;
        if (file == null) {
            return;
        }
        Intent intent = new Intent(this, MelodyCropActivity.class);
        intent.setData(Uri.fromFile(file));
        // The crop writes to one fixed file in the dress cache dir, so each crop replaces the
        // last; the requested size comes from the dress resource dimens.
        intent.putExtra("output", Uri.fromFile(new File(viewModel.getDressCacheDir(), "custom_dress_crop.png")));
        intent.putExtra("outputX", getResources().getDimensionPixelSize(R.dimen.melody_ui_custom_dress_res_width));
        intent.putExtra("outputY", getResources().getDimensionPixelSize(R.dimen.melody_ui_custom_dress_res_height));
        cropLauncher.launch(intent);
    }

    /** Decodes the cropped image off the main thread and shows it as the preview to save. */
    public void onImageCropped(String path) {
        // The album's type wins; a crop with no picked type is saved as image/png.
        mimeType = mPickedType != null ? mPickedType : "image/png";
        // Cleared before the decode, so a save uses the bitmap rather than an earlier video or
        // GIF.
        dressFile = null;
        bitmapInProgress = true;
        ThreadPools.IoExecutorHolder.executor.execute(() -> {
            // decodeFile returns null for a missing or undecodable file.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(() -> {
                bitmapInProgress = false;
                previewBitmap = bitmap;
                // On a failed decode the views stay as they were and previewBitmap is null; with
                // dressFile also cleared, save is disabled.
                if (bitmap != null) {
                    mVideoResView.setVisibility(View.GONE);
                    imageResView.setVisibility(View.VISIBLE);
                    new DeferredPayloadAction(this, bitmap, 17).run();
                }
                refreshDressViews();
            });
        });
    }

    /** Shows a picked video or GIF, which is saved as a file rather than as a bitmap. */
    public void handleResourceFile(String type, File file) {
        mimeType = type;
        dressFile = file;
        // Cleared so a save takes the file, not an earlier crop.
        previewBitmap = null;
        // A type whose major type is video plays in the movie view, whose future completes on the
        // main thread into VideoLoadCallback; any other type, such as a GIF, is loaded by Glide
        // into the image view.
        if ("video".equals(MimeUtils.getMimeMajorType(type))) {
            imageResView.setVisibility(View.GONE);
            mVideoResView.setVisibility(View.VISIBLE);
            mVideoResView.play(file).whenCompleteAsync(new LambdaBiConsumer(new VideoLoadCallback(this), 8), ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
        } else {
            mVideoResView.setVisibility(View.GONE);
            imageResView.setVisibility(View.VISIBLE);
            Glide.with(AppContext.context).load(file).into(imageResView);
        }
        refreshDressViews();
    }

    /** Puts the loaded dress's title into the name field. */
    public void refreshDressInfo() {
        // Copies whatever the name text view shows, so it has to run after that view is filled.
        nameEdit.setText(mNameTv.getText());
    }

    /** Save is offered once something is picked; apply and delete once a dress exists. */
    public void refreshDressViews() {
        // For example, opened from the store with a dress_id and nothing picked: save is disabled,
        // and delete and apply are shown. A new dress after a crop: save is enabled, and delete
        // and apply are gone.
        boolean picked = previewBitmap != null || dressFile != null;
        boolean saved = !TextUtils.isEmpty(viewModel.dressId);
        findViewById(R.id.btn_custom_save_dress).setEnabled(picked);
        findViewById(R.id.btn_custom_delete_dress).setVisibility(saved ? View.VISIBLE : View.GONE);
        mApplyBtn.setVisibility(saved ? View.VISIBLE : View.GONE);
    }

    /** The video has started: the loading view goes. */
    public static void onVideoReady(CustomDressActivity activity) {
        activity.mResLoadingView.setVisibility(View.GONE);
    }

    /** Ends a save: the screen closes on success, else the user is told and may try again. */
    private void onSaved(Object result, Throwable error) {
        // Cleared before the result is checked, so a failure leaves it false too.
        isSaving = false;
        Logger2.debug(TAG, "save dress result:" + result);
        // Only Boolean.TRUE counts as success; false, null or any other value shows the failure
        // toast and keeps the screen open.
        if (Boolean.TRUE.equals(result)) {
            ToastUtils.showToast(this, R.string.melody_ui_custom_dress_save_success);
            // RESULT_OK is set before finish, so the caller's launcher sees the save.
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showToast(this, R.string.melody_ui_custom_dress_save_fail);
        }
    }

    /** Completion of a save from a preview bitmap. */
    public static class SaveDressCallback implements Function2<Object, Throwable, Unit> {
        private final CustomDressActivity activity;

        public SaveDressCallback(CustomDressActivity activity) {
            this.activity = activity;
        }

        @Override
        public Unit invoke(Object result, Throwable error) {
            activity.onSaved(result, error);
            return Unit.INSTANCE;
        }
    }

    /** Completion of a save from a picked file: handled as a preview save is. */
    public static final class SaveFileCallback extends SaveDressCallback {
        public SaveFileCallback(CustomDressActivity activity) {
            super(activity);
        }
    }

    /** Completion of applying the dress: on success the button shows it as applied. */
    public static final class ApplyDressCallback implements Function2<Object, Throwable, Unit> {
        private final CustomDressActivity activity;

        public ApplyDressCallback(CustomDressActivity activity) {
            this.activity = activity;
        }

        @Override
        public Unit invoke(Object result, Throwable error) {
            activity.isApplying = false;
            // Only Boolean.TRUE counts. On success the applied id is recorded and the button
            // disabled, so the same dress isn't applied twice; a failure leaves the button enabled
            // for another try.
            if (Boolean.TRUE.equals(result)) {
                activity.currentDressId = activity.viewModel.dressId;
                activity.mApplyBtn.setText(activity.getString(R.string.melody_ui_personal_dress_applied));
                activity.mApplyBtn.setEnabled(false);
            } else {
                ToastUtils.showToast(activity, R.string.melody_ui_custom_dress_apply_fail);
            }
            return Unit.INSTANCE;
        }
    }

    /** Completion of deleting the dress: the screen closes once it is gone. */
    public static final class DeleteDressCallback implements Function2<Object, Throwable, Unit> {
        private final CustomDressActivity activity;

        public DeleteDressCallback(CustomDressActivity activity) {
            this.activity = activity;
        }

        @Override
        public Unit invoke(Object result, Throwable error) {
            // Any other result leaves the screen open, with no message.
            if (Boolean.TRUE.equals(result)) {
                activity.setResult(RESULT_OK);
                activity.finish();
            }
            return Unit.INSTANCE;
        }
    }
}
