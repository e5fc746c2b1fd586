/*
 * Click handler for the dress detail screen, with two kinds. Kind 0 plays the preview animation.
 * It needs data whose theme id, preview animation and SHA-256 are all non-null; it shows the
 * loading view, hides the play button and chains the load, compose and completion steps through
 * CompletableFuture on the main thread. Any other kind sets the view model's state to 2 and
 * applies the preview for the current value of dataLiveData. Each lateinit view or view model that
 * is unset throws UninitializedPropertyAccessException.
 */
package obtatix;

import android.view.View;
import android.widget.ImageView;

import app.detail.DetailMapFunction;
import app.detail.DressMapFunction;
import app.executor.ThreadPools;
import app.renmezo.connect.FunctionConsumer;
import app.utils.Logger2;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import kotlin.jvm.internal.Intrinsics;

public final class PreviewClickListener implements View.OnClickListener {

    public final int kind;
    public final ObtaTixDetailFragment owner;

    public PreviewClickListener(ObtaTixDetailFragment obtaTixDetailFragment, int kind) {
        this.kind = kind;
        this.owner = obtaTixDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        ObtaTixDetailFragment obtaTixDetailFragment = this.owner;
        switch (this.kind) {
            case 0:
                int classInit = ObtaTixDetailFragment.CLASS_INIT_MARKER;
                Intrinsics.checkNotNullParameter(obtaTixDetailFragment, "this$0");
                ObtaTixDTO.ObtaTixData obtaTixData = obtaTixDetailFragment.obtaTixData;
                // A null obtaTixData, or a null theme id, preview animation or checksum, ends the
                // click silently before any view changes.
                if (obtaTixData != null) {
                    Logger2.d("ObtaTixDetailFragment", "playPreviewAnim " + obtaTixData.logMessage(), null);
                    String themeId = obtaTixData.getThemeId();
                    if (themeId != null) {
                        String previewAnim = obtaTixData.getPreviewAnim();
                        if (previewAnim != null) {
                            String previewAnimSHA256 = obtaTixData.getPreviewAnimSHA256();
                            if (previewAnimSHA256 != null) {
                                ImageView imageView = obtaTixDetailFragment.mAnimLoadingView;
                                if (imageView != null) {
                                    // VISIBLE is 0 and GONE is 8, so the loading view appears and
                                    // the play button disappears before any work starts.
                                    imageView.setVisibility(0);
                                    ImageView imageView2 = obtaTixDetailFragment.mAnimPreviewPlay;
                                    if (imageView2 != null) {
                                        imageView2.setVisibility(8);
                                        ObtaTixViewModel2 obtaTixViewModel2 = obtaTixDetailFragment.mViewModel;
                                        if (obtaTixViewModel2 != null) {
                                            // The chain runs in order: load the animation checked
                                            // against its SHA-256, compose the next step, run the
                                            // async step on the main thread, then complete on that
                                            // same thread with the theme id.
                                            CompletableFuture previewFuture = obtaTixViewModel2.loadPreviewAnim(themeId, previewAnim, previewAnimSHA256);
                                            PreviewAnimFileHandler composeStep = new PreviewAnimFileHandler(obtaTixDetailFragment);
                                            // thenCompose flattens the stage produced from the
                                            // loaded result, so composedFuture completes only when
                                            // that inner stage does.
                                            CompletableFuture composedFuture = previewFuture.thenCompose(new DressMapFunction(composeStep, 14));
                                            PreviewUriHandler asyncStep = new PreviewUriHandler(obtaTixDetailFragment);
                                            DetailMapFunction asyncFunction = new DetailMapFunction(asyncStep, 10);
                                            // The executor posts each task to the main-thread
                                            // handler, where tasks run in the order they were
                                            // posted once the current message finishes.
                                            Executor executor = ThreadPools.MainAndSerialExecutors.mainHandler::post;
                                            // The async steps are posted to the main thread rather
                                            // than run on the calling stack, so the click returns at
                                            // once.
                                            CompletableFuture asyncFuture = composedFuture.thenComposeAsync(asyncFunction, executor);
                                            PreviewCompletion completion = new PreviewCompletion(obtaTixDetailFragment, themeId);
                                            // whenCompleteAsync hands the completion either the
                                            // result or the exception, so a failure anywhere in
                                            // the chain also reaches it, on the same main-thread
                                            // executor.
                                            asyncFuture.whenCompleteAsync(new FunctionConsumer(completion, 3), executor);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("mAnimPreviewPlay");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mAnimLoadingView");
                                    throw null;
                                }
                            }
                        }
                    }
                }
                return;
            default:
                int classInit2 = ObtaTixDetailFragment.CLASS_INIT_MARKER;
                Intrinsics.checkNotNullParameter(obtaTixDetailFragment, "this$0");
                ObtaTixViewModel2 obtaTixViewModel22 = obtaTixDetailFragment.mViewModel;
                if (obtaTixViewModel22 != null) {
                    // The state is set before the data is read, so it changes even when
                    // dataLiveData holds no value and nothing is applied.
                    obtaTixViewModel22.setState(2);
                    ObtaTixViewModel2 obtaTixViewModel23 = obtaTixDetailFragment.mViewModel;
                    if (obtaTixViewModel23 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                        throw null;
                    }
                    // getValue returns the latest value set on the LiveData, or null if none was
                    // ever set.
                    ObtaTixDTO.ObtaTixData value = obtaTixViewModel23.dataLiveData.getValue();
                    if (value != null) {
                        obtaTixViewModel23.applyPreview(value);
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                throw null;
        }
    }
}
