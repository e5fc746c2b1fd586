/*
 * Connects the detail screen's model view to a view model and feeds the view that model's source
 * data. observeData registers an ObserverDispatcher on sourceData, and updates reach
 * onSourceChanged through dispatchSourceChanged. A source is shown only when its product and color
 * ids match the view model; otherwise the view is cleared, and one product name gets a fallback
 * image instead. start loads the model from a stored file path when no viewer exists, and stop
 * removes the surface and destroys the viewer.
 */
package ui.detail;

import app.common2.LogHelper;
import app.common2.StringUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.widget.MelodyDetailModelView;

import app.detail.ControlCommand;

import app.dispatch2.ObserverDispatcher;

import app.detail3.NoiseSelectArgs;

import app.detail3.BaseDetailItem;

import app.utils.Logger2;

public class DetailDataObserver extends BaseDetailItem {
    public static final String ITEM_NAME = "modelview";
    private static final String TAG = "ModelViewItem";
    /**
     * Null when the container has no model_view, in which case getItemView also returns null.
     */
    private MelodyDetailModelView mModelView = null;

    public DetailDataObserver(LifecycleOwner lifecycleOwner, Context context, NoiseSelectArgs noiseSelectViewModel, View container) {
        mContext = context;
        mViewModel = noiseSelectViewModel;
        mLifecycleOwner = lifecycleOwner;
        mModelView = (MelodyDetailModelView) container.findViewById(R.id.model_view);
        if (mModelView != null) {
            mModelView.setViewModel(mViewModel);
        }
    }

    private void onSourceChanged(ControlCommand source) {
        // A missing view, a null source, or a mismatched product or color id clears the view with
        // a null source instead of showing another product's model.
        if (mModelView == null || source == null ||
                !TextUtils.equals(source.getProductId(), mViewModel.productId) || source.getColorId()
                != mViewModel.colorId) {
            Logger2
                    .warn(TAG,
                            "onSourceChanged, pId: " + mViewModel.productId +
                                    ", name: " + Logger2.mask(mViewModel.productName)
                                    + ", source: " + source +
                                    ", mModelView: " + mModelView);
            MelodyDetailModelView itemView = mModelView;
            if (itemView != null) {
                itemView.updateSource(null);
                return;
            }
            return;
        }
        // This product name always shows the fallback image and never receives the source.
        if ("OPPO O-Free".equals(mViewModel.productName)) {
            MelodyDetailModelView itemView2 = mModelView;
            itemView2.showFallbackImage();
            return;
        }
        mModelView.updateSource(source);
    }

    @Override
    public View getItemView() {
        return mModelView;
    }

    public void observeData() {
        mViewModel.sourceData.observe(mLifecycleOwner, new ObserverDispatcher(this, 16));
    }

    public void start() {
        if (mModelView != null) {
            MelodyDetailModelView modelView = mModelView;
            modelView.active = true;
            LogHelper.logWithString(StringUtils.newBuilder("start, mModelViewer: ").append(modelView.modelViewer)
                    .append(", mModelFilePath: "), modelView.modelFilePath, "MelodyDetailModelView");
            // The model is loaded only when no viewer exists and a file path is stored. The
            // placeholder and hint are hidden once loading begins.
            if (modelView.modelViewer == null && !TextUtils.isEmpty(modelView.modelFilePath)) {
                modelView.loadModel(modelView.modelFilePath);
                modelView.placeholderView.setVisibility(View.GONE);
                modelView.hintView.setVisibility(View.GONE);
            }
        }
    }

    public void stop() {
        MelodyDetailModelView modelView = mModelView;
        if (modelView != null) {
            modelView.active = false;
            Logger2.debug("MelodyDetailModelView",
                    "stop, mModelViewer: " + modelView.modelViewer);
            // The surface is removed before the viewer is destroyed, and the viewer field is
            // nulled so that a later start can load the model again.
            if (modelView.modelViewer != null) {
                modelView.removeView(modelView.modelSurface);
                modelView.modelViewer.destroy();
                modelView.modelViewer = null;
            }
        }
    }

    // Entry point for the observer registered in observeData().
    public static void dispatchSourceChanged(DetailDataObserver item, ControlCommand source) {
        item.onSourceChanged(source);
    }
}
