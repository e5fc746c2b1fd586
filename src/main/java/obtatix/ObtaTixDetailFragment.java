/*
 * Builds its views in code. onViewCreated then reads the dress from the arguments (closing the
 * activity if there is none), shares it with an activity-scoped view model and binds the buttons.
 * Three sources call updateDressState: the dress status for the earphone's address, the earphone
 * itself, and the end of an apply. That method sets the apply button from the view model's state
 * (1 while applying), the pop-up theme and the selected tone. applyObtaTix sets the pop-up
 * directly and sends the tone through applyDress, whose progress reaches the button through the
 * view model.
 */
package obtatix;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.garberex.appcompat.progressbar.COUIInstallLoadProgress;
import com.ixlalor.twspods.R;
import com.oplus.melody.common.widget.transparentvideo.AlphaMovieView;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixSource;

import app.ui.click.ClickRouter;
import app.ui.click.DispatchingClickListener;
import app.utils.Logger2;
import app.utils.ObtaTixLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.CompletableFuture;

/**
 * The page of one dress: its picture and preview animation (PreviewClickListener plays it), and
 * the button that applies it to the earphones with its transfer progress, which shows the dress
 * applied once it is the earphone's pop-up dress or tone.
 */
public class ObtaTixDetailFragment extends Fragment {
    private static final String TAG = "ObtaTixDetailFragment";
    /** Read by the listeners only to have this class initialised. */
    public static final int CLASS_INIT_MARKER = 0;
    public static final int DEFAULT_VALUE = 0;
    public static final int DEFAULT_CODE = 0;
    public static final int DEFAULT_ID = 0;
    public static final int INIT_FLAG = 0;
    public static final int REQUEST_CODE = 0;

    /**
     * Shared with the activity, so other fragments of the same activity see the same address,
     * state and progress.
     */
    public ObtaTixViewModel2 mViewModel;
    /**
     * Null until onViewCreated reads it; the pop-up and tone checks return false while it is null.
     */
    public ObtaTixDTO.ObtaTixData obtaTixData;
    public AlphaMovieView mAnimPreviewView;
    public ImageView mAnimPreviewImageView;
    public ImageView mAnimLoadingView;
    public ImageView mAnimPreviewPlay;
    public COUIInstallLoadProgress mApplyProgress;
    /** Hidden while an apply runs (RunnableTask); this page applies through mApplyProgress. */
    public View mApplyBtn;
    public View mInUseBtn;
    /** The download of the tone preview being started, if any (ClickRouter starts one at a time). */
    public CompletableFuture<File> tonePreviewFuture;
    /** The pop-up dress set on the earphone. */
    public String currentTheme;
    /** The player of the tone preview while it plays (TonePreviewCallback sets it). */
    public ObtaTixLoader toneLoader;
    /** Plays or stops the tone preview; shows play while none plays (MultiActionRunnable case 3). */
    public AppCompatImageView mTonePreviewPlay;

    /** Refreshes the buttons of the page, if it is still alive (RunnableTask). */
    public static final class RefreshTask {
        /**
         * Weak, so a pending refresh does not keep a closed page in memory.
         */
        public final WeakReference<ObtaTixDetailFragment> fragmentRef;

        public RefreshTask(ObtaTixDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout preview = new FrameLayout(inflater.getContext());
        mAnimPreviewView = new AlphaMovieView(inflater.getContext());
        mAnimPreviewImageView = new ImageView(inflater.getContext());
        mAnimPreviewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mAnimLoadingView = new ImageView(inflater.getContext());
        mAnimLoadingView.setImageResource(android.R.drawable.ic_popup_sync);
        mAnimLoadingView.setVisibility(View.GONE);
        mAnimPreviewPlay = new ImageView(inflater.getContext());
        mAnimPreviewPlay.setImageResource(android.R.drawable.ic_media_play);
        FrameLayout.LayoutParams full = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
        preview.addView(mAnimPreviewView, full);
        // A view needs its own LayoutParams object, so full and center are copied for the second
        // view of each pair.
        preview.addView(mAnimPreviewImageView, new FrameLayout.LayoutParams(full));
        preview.addView(mAnimLoadingView, center);
        preview.addView(mAnimPreviewPlay, new FrameLayout.LayoutParams(center));
        mApplyProgress = new COUIInstallLoadProgress(inflater.getContext());
        mApplyProgress.setText(getString(R.string.melody_ui_personal_dress_apply));
        mTonePreviewPlay = new AppCompatImageView(inflater.getContext());
        mTonePreviewPlay.setImageResource(R.drawable.melody_ui_personal_dress_tone_icon_play);
        mApplyBtn = new View(inflater.getContext());
        mApplyBtn.setVisibility(View.GONE);
        mInUseBtn = new View(inflater.getContext());
        mInUseBtn.setVisibility(View.GONE);
        // Height 0 with weight 1 lets the preview take all the height left after the tone button
        // and the apply bar.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(mTonePreviewPlay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(mApplyProgress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewModel = new ViewModelProvider(requireActivity()).get(ObtaTixViewModel2.class);
        // Missing arguments and a missing key both give null, and the page then closes.
        obtaTixData = getArguments() == null ? null : getArguments().getParcelable("obtatix_data");
        if (obtaTixData == null) {
            Logger2.w(TAG, "no dress data");
            // Returns right after finish, so no listener is bound to a page without data.
            requireActivity().finish();
            return;
        }
        // Publishes the dress in the shared view model, so other observers of dataLiveData see
        // which dress this page shows.
        mViewModel.dataLiveData.setValue(obtaTixData);
        Glide.with(this).load(obtaTixData.getPreviewListImgUrl()).placeholder(R.drawable.melody_ui_personal_dress_list_default).into(mAnimPreviewImageView);
        mAnimPreviewPlay.setOnClickListener(new PreviewClickListener(this, 0));
        // The apply click picks pop-up, tone or both as the dress has them (DispatchingClickListener case 5).
        mApplyProgress.setOnClickListener(new DispatchingClickListener(this, 5));
        // The tone preview button shows only for material types 1 and 2.
        mTonePreviewPlay.setVisibility(isToneSupported() ? View.VISIBLE : View.GONE);
        mTonePreviewPlay.setOnClickListener(new ClickRouter(this, 7));
        // A null progress is shown as 0.
        mViewModel.progressView.observe(getViewLifecycleOwner(), progress -> mApplyProgress.setProgress(progress == null ? 0 : progress));
        // The dress status is read for the address held in the shared view model.
        ObtaTixSource.getInstance().getDressStatus(mViewModel.address).observe(getViewLifecycleOwner(), theme -> {
            // currentTheme is set before the refresh, so the applied check compares against the
            // newest pop-up theme.
            currentTheme = theme;
            updateDressState(obtaTixData);
        });
        // The earphone's tones, which show the dress's tone selected once it is set.
        EarphoneRepository.getInstance().observeEarphone(mViewModel.address).observe(getViewLifecycleOwner(), earphone -> updateDressState(obtaTixData));
        // Called once directly so the button is right before either LiveData delivers a value,
        // which happens only once the view is started.
        updateDressState(obtaTixData);
    }

    /** Applies the dress to the earphones; the button shows the progress until it is done. */
    public void applyDress(ObtaTixDTO.ObtaTixData data) {
        // Disabled first so a second tap cannot start another apply. setState(1) makes
        // isProcessing true, and both applyObtaTix and updateDressState read it.
        mApplyProgress.setEnabled(false);
        mViewModel.setState(1);
        // false, 0 and 100 are passed to loadDress as given. Completion may come on any thread, so
        // the UI work is posted to the button's main thread.
        mViewModel.loadDress(data, false, 0, 100).whenComplete((result, error) -> mApplyProgress.post(() -> {
            if (error != null) {
                Logger2.w(TAG, "applyDress failed: " + error);
            }
            // The state returns to 0 on success and on failure, so the button works again unless
            // the dress now counts as applied.
            mViewModel.setState(0);
            updateDressState(data);
        }));
    }

    /** True while a dress is being applied (BoundAction then applies no other). */
    public boolean isProcessing() {
        // Calling equals on the constant keeps a null state safe; null counts as not processing.
        return Integer.valueOf(1).equals(mViewModel.stateLiveData.getValue());
    }

    /**
     * Shows the dress's state: the apply button works unless the dress is being applied or is the
     * earphone's pop-up dress or selected tone already, which it then shows as applied.
     */
    public void updateDressState(ObtaTixDTO.ObtaTixData data) {
        boolean applying = isProcessing();
        // Applied means the theme id equals the earphone's pop-up theme, or the dress is its
        // selected tone. TextUtils.equals also treats two nulls as equal.
        boolean applied = data != null && (TextUtils.equals(data.getThemeId(), currentTheme) || isSelectedTone(data));
        // Enabled only with a dress that is neither being applied nor applied already.
        mApplyProgress.setEnabled(data != null && !applying && !applied);
        // Applying wins over applied: state 1 shows the applying text even when the theme is
        // already current.
        mApplyProgress.setText(getString(applying ? R.string.melody_ui_personal_dress_applying
                : applied ? R.string.melody_ui_personal_dress_applied : R.string.melody_ui_personal_dress_apply));
    }

    /** The dress has a tone, and the earphone lists it (by the dress's theme as its id) as its selected tone. */
    private boolean isSelectedTone(ObtaTixDTO.ObtaTixData data) {
        EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(mViewModel.address);
        // Tone ids are numbers compared as text, so id 12 matches theme id "12". getEarTone() must
        // return a list; an empty one gives false.
        return isToneSupported() && earphone != null && earphone.getEarTone().stream()
                .anyMatch(tone -> tone.getIsSelect() == 1 && String.valueOf(tone.getId()).equals(data.getThemeId()));
    }

    /** The dress has a pop-up (material type 0 or 2, as ObtaTixAdapter.toItem reads it). */
    public boolean isPopSupported() {
        // Type 2 counts as both pop-up and tone, so both checks are true for it.
        return obtaTixData != null && (obtaTixData.getMaterialType() == 0 || obtaTixData.getMaterialType() == 2);
    }

    /** The dress has an ear tone (material type 1 or 2). */
    public boolean isToneSupported() {
        return obtaTixData != null && (obtaTixData.getMaterialType() == 1 || obtaTixData.getMaterialType() == 2);
    }

    /** True when the app's own (SPP) link to the earphone is up (ObtaTixConnectTask). */
    public boolean isConnected() {
        return EarphoneHelper.isSppConnected(EarphoneRepository.getInstance().getEarphone(mViewModel.address));
    }

    /** Sets the dress's pop-up on the earphone (its theme id), then shows the page's state. */
    public void applyPopDress(ObtaTixDTO.ObtaTixData data) {
        // The two booleans are passed as given. A false return is only logged, and the page state
        // is refreshed either way.
        if (!ObtaTixSource.getInstance().applyObtaTix(mViewModel.address, data.getThemeId(), true, false)) {
            Logger2.w(TAG, "applyPopDress failed");
        }
        updateDressState(data);
    }

    /**
     * Applies the dress as the callers pick it (pop-up, or pop-up and tone once the SPP link is up):
     * its pop-up when it has one, its tone when it has one.
     */
    public void applyObtaTix(ObtaTixDTO.ObtaTixData data) {
        // Both branches can run: for type 2 the pop-up goes first, then the tone.
        if (isPopSupported()) {
            applyPopDress(data);
        }
        // The isProcessing check keeps a second tone transfer from starting while one runs.
        if (isToneSupported() && !isProcessing()) {
            applyDress(data);
        }
    }

    /** Stops the tone preview, if one downloads or plays, and shows the play icon again. */
    public void stopTonePreview() {
        // Cancels only a download still running; a finished future needs no cancel.
        if (tonePreviewFuture != null && !tonePreviewFuture.isDone()) {
            tonePreviewFuture.cancel(true);
        }
        // Cleared in every case so the next tap starts a new preview.
        tonePreviewFuture = null;
        if (toneLoader != null) {
            toneLoader.stop();
            toneLoader = null;
        }
        // Null before onCreateView has built it.
        if (mTonePreviewPlay != null) {
            mTonePreviewPlay.setImageResource(R.drawable.melody_ui_personal_dress_tone_icon_play);
        }
    }
}
