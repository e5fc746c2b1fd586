/*
 * LiveData observer for one earphone that rebuilds the function items from the whitelist config.
 * Any nonzero kind reacts to an account-bond-device change. Kind 0 stores a new codec type on the
 * binder before rebuilding. Both paths look up the config by the view model's model id and device
 * name and pass false to updateFunctionItems.
 */
package app.detail3;

import androidx.lifecycle.Observer;

import app.dorvelin.AccountBondDevice;
import app.config2.ProductInfo;
import app.utils.Logger2;
import melody.whitelist.WhiteListRepository;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.Objects;

public final class EarphoneDeviceObserver implements Observer {
    public final DetailDataBinder.DetailMainRunnable owner;
    public final EarphoneDTO earphone;
    public final int kind;

    public EarphoneDeviceObserver(DetailDataBinder.DetailMainRunnable owner, EarphoneDTO earphone, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.earphone = earphone;
    }

    @Override
    public final void onChanged(Object obj) {
        // Any nonzero kind takes the bond-device path; only kind 0 handles the codec type.
        if (this.kind != 0) {
            DetailDataBinder.DetailMainRunnable detailMainRunnable = this.owner;
            EarphoneDTO earphoneDTO = this.earphone;
            // The bond device value is not read; any change only triggers a rebuild from the
            // config.
            AccountBondDevice bondDevice = (AccountBondDevice) obj;
            Objects.requireNonNull(detailMainRunnable);
            Logger2.debug("DetailMainRecyclerViewManager", "getAccountBondDevice onchange");
            ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(detailMainRunnable.binder.viewModel.modelId, detailMainRunnable.binder.viewModel.deviceName);
            if (productInfo == null) {
                Logger2.warn("DetailMainRecyclerViewManager", "getAccountBondDevice config is null!");
                return;
            }
            ProductInfo.FunctionInfo functionInfo = productInfo.getFunction();
            detailMainRunnable.binder.updateFunctionItems(functionInfo, earphoneDTO, false);
            return;
        }
        DetailDataBinder.DetailMainRunnable detailMainRunnable = this.owner;
        EarphoneDTO earphoneDTO = this.earphone;
        Integer codecType = (Integer)obj;
        Objects.requireNonNull(detailMainRunnable);
        // A null codec type keeps the earlier currentCodecType and skips the rebuild.
        if (codecType == null) {
            Logger2.debug("DetailMainRecyclerViewManager", "capability is null");
            return;
        }
        // The codec type is stored on the binder before the function items are rebuilt.
        detailMainRunnable.binder.currentCodecType = codecType;
        Logger2.info("DetailMainRecyclerViewManager", "codec type changed currentCodecType: " + detailMainRunnable.binder.currentCodecType);
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(detailMainRunnable.binder.viewModel.modelId, detailMainRunnable.binder.viewModel.deviceName);
        // Here a missing whitelist entry skips the rebuild without a log, unlike the bond-device
        // path, which warns.
        if (productInfo != null) {
            ProductInfo.FunctionInfo functionInfo = productInfo.getFunction();
            detailMainRunnable.binder.updateFunctionItems(functionInfo, earphoneDTO, false);
        }
    }
}
