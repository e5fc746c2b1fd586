/*
 * LiveData observer for one earphone with three kinds. Kind 0 receives the whitelist ProductInfo
 * and builds the first function list on the IO executor. Kind 1 receives OTA info, stores its
 * version list on the binder and rebuilds the function items. Other kinds receive an address for a
 * switch-status change and rebuild, passing true to updateFunctionItems, only when that address
 * matches this earphone. Rebuilds look up the config by the view model's model id and device name.
 */
package app.detail3;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.config2.ProductInfo;
import app.executor.ThreadPools;
import app.task.TaskRunnable2;
import app.utils.Logger2;
import melody.whitelist.WhiteListRepository;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import earphone.ota.OtaEarphoneInfo;

import java.util.Objects;

public final class EarphoneInfoObserver implements Observer {
    public final DetailDataBinder.DetailMainRunnable owner;
    public final EarphoneDTO earphone;
    public final int kind;

    public EarphoneInfoObserver(DetailDataBinder.DetailMainRunnable owner, EarphoneDTO earphone, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.earphone = earphone;
    }

    @Override
    public final void onChanged(Object obj) {
        DetailDataBinder.DetailMainRunnable detailMainRunnable;
        EarphoneDTO earphoneDTO;
        // Kind 0 is the ProductInfo, 1 the OTA earphone info, and anything else a changed address.
        if (this.kind != 0) {
            if (this.kind != 1) {
                DetailDataBinder.DetailMainRunnable detailMainRunnable2 = this.owner;
                EarphoneDTO earphoneDTO2 = this.earphone;
                String address = (String)obj;
                Objects.requireNonNull(detailMainRunnable2);
                Logger2.debugWithError("DetailMainRecyclerViewManager", "getRenmeZoSwitchStatusChanged, addr: " + address + ", earphone.addr: " + earphoneDTO2.getMacAddress(), null);
                // TextUtils.equals treats two nulls as equal, so a null address matches only when
                // the earphone's MAC is also null.
                if (!TextUtils.equals(address, earphoneDTO2.getMacAddress())) {
                    Logger2.warn("DetailMainRecyclerViewManager", "getRenmeZoSwitchStatusChanged addr not same, addr: " + Logger2.maskAddress(address));
                    return;
                }
                ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(detailMainRunnable2.binder.viewModel.modelId, detailMainRunnable2.binder.viewModel.deviceName);
                if (productInfo == null) {
                    Logger2.warn("DetailMainRecyclerViewManager", "getRenmeZoSwitchStatusChanged config is null!");
                    return;
                }
                ProductInfo.FunctionInfo functionInfo = productInfo.getFunction();
                // Among these observers, only this switch-status path passes true as the third
                // argument to updateFunctionItems.
                detailMainRunnable2.binder.updateFunctionItems(functionInfo, earphoneDTO2, true);
                return;
            }
            detailMainRunnable = this.owner;
            earphoneDTO = this.earphone;
            OtaEarphoneInfo earphoneInfo = (OtaEarphoneInfo)obj;
            Objects.requireNonNull(detailMainRunnable);
            // A null info object or a null version list keeps the earlier versionList and skips
            // the rebuild.
            if (earphoneInfo == null || earphoneInfo.getDeviceVersionList() == null) {
                Logger2.debug("DetailMainRecyclerViewManager", "getVersionInfoList result null");
                return;
            }
            // The version list is stored before the rebuild, and the rebuild runs only when a
            // whitelist entry exists.
            detailMainRunnable.binder.versionList = earphoneInfo.getDeviceVersionList();
            ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(detailMainRunnable.binder.viewModel.modelId, detailMainRunnable.binder.viewModel.deviceName);
            if (productInfo != null) {
                ProductInfo.FunctionInfo functionInfo = productInfo.getFunction();
                detailMainRunnable.binder.updateFunctionItems(functionInfo, earphoneDTO, false);
            }
            return;
        }
        detailMainRunnable = this.owner;
        earphoneDTO = this.earphone;
        ProductInfo productInfo = (ProductInfo)obj;
        Objects.requireNonNull(detailMainRunnable);
        // A null ProductInfo, or one without function info, does nothing.
        if (productInfo != null) {
            ProductInfo.FunctionInfo functionInfo = productInfo.getFunction();
            // The list is built off the main thread only while no adapter is attached yet
            if (functionInfo != null && detailMainRunnable.binder.recyclerView.getAdapter() == null) {
                // Once an adapter is attached, later ProductInfo updates have no effect here;
                // changes then reach the list only through the other observers'
                // updateFunctionItems calls. The task is TaskRunnable2 kind 10 with this runnable,
                // the function info and the earphone.
                ThreadPools.IoExecutorHolder.executor.execute(new TaskRunnable2(detailMainRunnable, functionInfo, earphoneDTO, 10));
            }
        }
    }
}
