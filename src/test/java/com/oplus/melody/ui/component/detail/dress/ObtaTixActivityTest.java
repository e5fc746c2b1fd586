package com.oplus.melody.ui.component.detail.dress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.db.ObtaTixEntity;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.obtatix.ObtaTixConstants;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixSource;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.widget.MelodyCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.zip.CRC32;

import obtatix.DressItem;
import obtatix.ObtaTixAdapter;
import obtatix.ObtaTixDetailFragment;
import obtatix.ObtaTixListFragment;
import obtatix.ObtaTixSeriesListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.earphone.StandInEarphone;
import stubs.server.StandInServer;

/**
 * The dress store on the stand-in server, opened on the connected earphone by its route: a series
 * lists its dresses with their count; a pop-up dress applied from its page becomes the earphone's
 * pop-up dress in the main process (as the pop-up and the system read it) and the page shows it
 * applied; a dress's tone applied from its page becomes the earphone's tone, shown applied; a custom dress made from a picture is saved, listed in the store and applied from there.
 */
@RunWith(RobolectricTestRunner.class)
public class ObtaTixActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ConnectedEarphone.connect();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void storeListsAppliesAndSavesDresses() throws Exception {
        FragmentActivity store = openStore();
        ObtaTixSeriesListFragment series = (ObtaTixSeriesListFragment) store.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_fragment_container);
        ObtaTixListFragment dresses = (ObtaTixListFragment) store.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_personal_dress_container);
        // The series and the dresses come from the server through the main process, off the main thread.
        ConnectedEarphone.until(() -> !series.mSeriesItemList.isEmpty() && series.mSeriesItemList.get(0).getThemeCount() == 2
                && dresses.dressList.size() == 3);
        layout(store);
        assertEquals("Spring", rowText(series.mRecyclerView, R.id.item_series_name));
        assertEquals("2 dresses", rowText(series.mRecyclerView, R.id.item_series_dress_total));
        // A series row opens the series page with the row's series.
        series.mRecyclerView.getChildAt(0).performClick();
        assertTrue(shadowOf(store).getNextStartedActivity().getSerializableExtra("series_data") instanceof ObtaTixSeriesListItem);

        // Tulip's page: applying it sets the earphone's pop-up dress, and the page shows it applied.
        dresses.mRecyclerView.findViewHolderForAdapterPosition(indexOf(dresses, "t1")).itemView.performClick();
        Intent page = shadowOf(store).getNextStartedActivity();
        FragmentActivity detail = Robolectric.buildActivity(ObtaTixDetailActivity.class, page).setup().get();
        ObtaTixDetailFragment fragment = (ObtaTixDetailFragment) detail.getSupportFragmentManager().getFragments().get(0);
        assertEquals(detail.getString(R.string.melody_ui_personal_dress_apply), fragment.mApplyProgress.getContentDescription().toString());
        fragment.mApplyProgress.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t1", ObtaTixSource.getInstance().getDressInfo(ConnectedEarphone.ADDRESS));
        assertTrue(ObtaTixSource.getInstance().getDressSeries(ConnectedEarphone.ADDRESS).getAnimUrl().endsWith("/packages/dress-t1.zip"));
        assertEquals(detail.getString(R.string.melody_ui_personal_dress_applied), fragment.mApplyProgress.getContentDescription().toString());
        assertFalse(fragment.mApplyProgress.isEnabled());
        // A dress without a theme is not applied.
        fragment.obtaTixData = new ObtaTixDTO.ObtaTixData();
        fragment.mApplyProgress.performClick();
        assertEquals("t1", ObtaTixSource.getInstance().getDressInfo(ConnectedEarphone.ADDRESS));

        // Rose's tone, chosen alone: its file's check goes to the earphone, which takes it as its
        // tone; the page shows it applied while the pop-up dress stays Tulip.
        layout(store);
        dresses.mRecyclerView.findViewHolderForAdapterPosition(indexOf(dresses, "2")).itemView.performClick();
        FragmentActivity rosePage = Robolectric.buildActivity(ObtaTixDetailActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        ObtaTixDetailFragment rose = (ObtaTixDetailFragment) rosePage.getSupportFragmentManager().getFragments().get(0);
        rose.mApplyProgress.performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 1, 1);
        StandInEarphone earphone = ConnectedEarphone.earphone;
        ConnectedEarphone.until(() -> earphone.selectedTone == 2
                && rosePage.getString(R.string.melody_ui_personal_dress_applied).contentEquals(rose.mApplyProgress.getContentDescription()));
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(new File(StandInServer.DATA, "packages/tone-2.ogg").toPath()));
        assertEquals((int) crc.getValue(), earphone.tones.get(2).crc32);
        // The apply ends as the transfer did, not cancelled by its own finish.
        assertFalse(rose.mViewModel.applyFuture.isCompletedExceptionally());
        assertEquals("t1", ObtaTixSource.getInstance().getDressInfo(ConnectedEarphone.ADDRESS));

        // A custom dress: the store's add button opens its page, a photo is cropped and saved.
        assertEquals(View.VISIBLE, dresses.mAddDressBtn.getVisibility());
        dresses.mAddDressBtn.performClick();
        CustomDressActivity custom = Robolectric.buildActivity(CustomDressActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        // The pick button's Camera choice asks the camera to write the picture through the app's file provider.
        custom.findViewById(R.id.btn_custom_pick_res).performClick();
        ((AlertDialog) custom.dialog).getListView().performItemClick(null, 1, 1);
        Intent camera = shadowOf(custom).getNextStartedActivity();
        assertEquals("content://com.ixlalor.twspods.fileProvider/custom_dress/custom_dress_camera.png", camera.getParcelableExtra("output").toString());
        File photo = new File(custom.viewModel.getDressCacheDir(), "custom_dress_camera.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(custom).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent cropIntent = shadowOf(custom).getNextStartedActivity();
        MelodyCropActivity crop = Robolectric.buildActivity(MelodyCropActivity.class, cropIntent).setup().get();
        shadowOf(crop).clickMenuItem(1);
        ConnectedEarphone.until(crop::isFinishing);
        shadowOf(custom).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ConnectedEarphone.until(() -> custom.previewBitmap != null);
        custom.nameEdit.setText("Mine");
        custom.findViewById(R.id.btn_custom_save_dress).performClick();
        ConnectedEarphone.until(custom::isFinishing);
        assertEquals(custom.getString(R.string.melody_ui_custom_dress_save_success), ShadowToast.getTextOfLatestToast());
        ConnectedEarphone.until(() -> indexOf(dresses, custom.viewModel.dressId) >= 0);
        String dressId = custom.viewModel.dressId;
        DressItem saved = shown(dresses).get(indexOf(dresses, dressId));
        assertEquals("Mine", saved.getTitle());
        assertTrue(new File(saved.getImgUrl()).isFile());
        // The listed dress opens its page again, from which it is applied.
        layout(store);
        dresses.mRecyclerView.findViewHolderForAdapterPosition(indexOf(dresses, dressId)).itemView.performClick();
        CustomDressActivity reopened = Robolectric.buildActivity(CustomDressActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        ConnectedEarphone.until(() -> "Mine".contentEquals(reopened.mNameTv.getText()));
        reopened.mApplyBtn.performClick();
        ConnectedEarphone.until(() -> reopened.getString(R.string.melody_ui_personal_dress_applied).contentEquals(reopened.mApplyBtn.getText()));
        assertEquals(dressId, ObtaTixSource.getInstance().getDressInfo(ConnectedEarphone.ADDRESS));
    }

    @Test
    public void customDressPickThatCannotBeReadOffersThePickerAgain() {
        FragmentActivity store = openStore();
        ObtaTixListFragment dresses = (ObtaTixListFragment) store.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_personal_dress_container);
        dresses.mAddDressBtn.performClick();
        CustomDressActivity custom = Robolectric.buildActivity(CustomDressActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        // A video picked from the album is gone by the time the page reads it: the picker comes back.
        custom.findViewById(R.id.btn_custom_pick_res).performClick();
        ((AlertDialog) custom.dialog).getListView().performItemClick(null, 0, 0);
        Intent album = shadowOf(custom).getNextStartedActivity();
        Uri gone = Uri.parse("content://com.ixlalor.twspods.fileProvider/custom_dress/gone.mp4");
        try {
            shadowOf(custom).receiveResult(album, Activity.RESULT_OK, new Intent().setData(gone));
            ConnectedEarphone.until(() -> custom.mPickResLayout.getVisibility() == View.VISIBLE);
        } finally {
            // A new process has no file provider roots: the next test's files lie in its own folder.
            ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        }
    }

    @Test
    public void toneThatFailsItsCheckFinishesAsFailed() {
        FragmentActivity store = openStore();
        ObtaTixListFragment dresses = (ObtaTixListFragment) store.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_personal_dress_container);
        ConnectedEarphone.until(() -> indexOf(dresses, "2") >= 0);
        // Rose's tone file no longer matches the checksum its dress names.
        EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS);
        ObtaTixEntity tone = ObtaTixConstants.instance.getEntityMap().get(ObtaTixConstants.instance.buildKey("2", earphone.getProductId(), earphone.getColorId()));
        String sha256 = tone.toneSHA256;
        tone.toneSHA256 = "1" + sha256.substring(1);
        layout(store);
        dresses.mRecyclerView.findViewHolderForAdapterPosition(indexOf(dresses, "2")).itemView.performClick();
        ActivityController<ObtaTixDetailActivity> rosePage = Robolectric.buildActivity(ObtaTixDetailActivity.class, shadowOf(store).getNextStartedActivity()).setup();
        ObtaTixDetailFragment rose = (ObtaTixDetailFragment) rosePage.get().getSupportFragmentManager().getFragments().get(0);
        rose.mApplyProgress.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The transfer's end is published as failed, and the page offers the apply again.
        try {
            ConnectedEarphone.until(() -> ObtaTixSource.getInstance().getToneState().getValue().mUpgradeState == 1048587);
        } finally {
            tone.toneSHA256 = sha256;
        }
        assertEquals(1, ObtaTixSource.getInstance().getToneState().getValue().mUpgradeFinishStatus);
        ConnectedEarphone.until(() -> rose.mApplyProgress.isEnabled());
        assertEquals(1, ConnectedEarphone.earphone.selectedTone);
        // Applied again with the right file, it ends as its own transfer does, not as the failed one.
        rose.mApplyProgress.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ConnectedEarphone.until(() -> ConnectedEarphone.earphone.selectedTone == 2 && rose.mViewModel.applyFuture.isDone());
        assertFalse(rose.mViewModel.applyFuture.isCompletedExceptionally());
        // Leaving the page releases its preview animation's player.
        MediaPlayer player = ReflectionHelpers.getField(rose.mAnimPreviewView, "mediaPlayer");
        rosePage.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** Opens the dress store by its route, with the earphone's colour, as the detail page does. */
    private static FragmentActivity openStore() {
        Intent route = ConnectedEarphone.route("/home/detail/dress")
                .putExtra("product_color", String.valueOf(EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS).getColorId()));
        return Robolectric.buildActivity(ObtaTixActivity.class, route).setup().get();
    }

    private static List<DressItem> shown(ObtaTixListFragment list) {
        return ((ObtaTixAdapter) list.mRecyclerView.getAdapter()).getCurrentList();
    }

    private static int indexOf(ObtaTixListFragment list, String themeId) {
        for (int i = 0; i < shown(list).size(); i++) {
            if (themeId.equals(shown(list).get(i).getThemeId())) {
                return i;
            }
        }
        return -1;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static String rowText(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
