package noisereduction;

import android.content.Context;

import app.config2.ProductInfo;
import app.detail3.NoiseSelectArgs;
import app.noisereduction.NoiseModeItem;

/**
 * A noise-mode row whose switch picks one of its mode's two child modes (velrivio
 * CheckedChangeListener mode 4: checked the second, unchecked the first). The subclass that shows
 * the row is not in the tree.
 */
public abstract class NoiseModeChildItem extends NoiseModeItem {
    /** The parent mode whose children the switch picks from. */
    public final ProductInfo.NoiseReductionMode mode;

    public NoiseModeChildItem(Context context, NoiseSelectArgs viewModel, ProductInfo.NoiseReductionMode mode) {
        super(context, viewModel, mode);
        this.mode = mode;
    }
}
