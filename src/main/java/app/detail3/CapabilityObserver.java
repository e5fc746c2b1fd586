/*
 * LiveData observer for one earphone, whose kind picks the payload it handles. Kind 0 takes a
 * capability list: it stores the list on the binder, observes and starts the ObtaTix request, then
 * rebuilds the function items. Kind 1 takes an account key and only rebuilds the items. Other
 * kinds reload the device by MAC address. Each rebuild looks up the whitelist config by the view
 * model's model id and device name.
 */
package app.detail3;

import androidx.lifecycle.Observer;

import app.config2.ProductInfo;
import app.dispatch2.DispatchConsumer;
import app.utils.Logger2;
import melody.whitelist.WhiteListRepository;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.List;
import java.util.Objects;

public final class CapabilityObserver implements Observer {
    public final DetailDataBinder.DetailMainRunnable owner;
    public final EarphoneDTO earphone;
    public final int kind;

    public CapabilityObserver(DetailDataBinder.DetailMainRunnable owner, EarphoneDTO earphone, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.earphone = earphone;
    }

    @Override
    public final void onChanged(Object obj) {
        DetailDataBinder.DetailMainRunnable detailMainRunnable;
        EarphoneDTO earphoneDTO;
        // Kind 0 is the capability list, 1 the account key, and anything else a Boolean change
        // flag.
        if (this.kind != 0) {
            if (this.kind != 1) {
                detailMainRunnable = this.owner;
                earphoneDTO = this.earphone;
                Boolean changed = (Boolean)obj;
                DetailDataBinder binder = detailMainRunnable.binder;
                // The Boolean payload is not read; any change fetches this earphone's device by
                // MAC address again and passes it to updateDevice.
                binder.updateDevice(binder.viewModel.getDeviceByAddress(earphoneDTO.getMacAddress()));
                return;
            }
            detailMainRunnable = this.owner;
            earphoneDTO = this.earphone;
            String accountKey = (String)obj;
            Objects.requireNonNull(detailMainRunnable);
            // Without a whitelist entry no function info exists to rebuild from, so the update
            // stops after a warning.
            ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(detailMainRunnable.binder.viewModel.modelId, detailMainRunnable.binder.viewModel.deviceName);
            if (productInfo == null) {
                Logger2.warn("DetailMainRecyclerViewManager", "getAccountKey config is null!");
                return;
            }
            ProductInfo.FunctionInfo functionInfo = productInfo.getFunction();
            detailMainRunnable.binder.updateFunctionItems(functionInfo, earphoneDTO, false);
            return;
        }
        detailMainRunnable = this.owner;
        earphoneDTO = this.earphone;
        List capabilities = (List)obj;
        Objects.requireNonNull(detailMainRunnable);
        // A null list leaves the previously stored capabilities unchanged and skips the request
        // and the rebuild.
        if (capabilities == null) {
            Logger2.debug("DetailMainRecyclerViewManager", "capability is null");
            return;
        }
        DetailDataBinder binder = detailMainRunnable.binder;
        binder.capabilities = capabilities;
        // A new DispatchConsumer is registered on every non-null capability update, so
        // repeated updates add repeated observers.
        binder.viewModel.obtaTixData.observe(binder.lifecycleOwner, new DispatchConsumer(binder, earphoneDTO, 2));
        // The observer is registered before the request starts, so the request's posted result
        // reaches the new DispatchConsumer.
        binder.viewModel.startRequestObtaTixDto();
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(detailMainRunnable.binder.viewModel.modelId, detailMainRunnable.binder.viewModel.deviceName);
        // Unlike kind 1, a missing whitelist entry is skipped without a log, after the
        // capabilities are already stored and the request started.
        if (productInfo != null) {
            ProductInfo.FunctionInfo functionInfo = productInfo.getFunction();
            detailMainRunnable.binder.updateFunctionItems(functionInfo, earphoneDTO, false);
        }
    }
}
