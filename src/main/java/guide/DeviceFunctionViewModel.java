/*
 * Starts a download of the function resource for one device and publishes a mode value.
 * requestFunctionStatus derives a function id from the product id and color and hands the download
 * result to callbacks bound to this view model.
 */
package guide;

import activity.BaseViewModel;
import download.DownloadRepository;
import app.bluetooth.state.ActivityResultHandler;
import app.melody.dispatch.ActionConsumer;
import app.network2.ControlPresenter;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;

import java.util.Locale;
import java.util.Objects;

public final class DeviceFunctionViewModel extends BaseViewModel {
    public final ControlPresenter<GuideData> functionData = new ControlPresenter<>();
    public final ControlPresenter<Integer> modeData = new ControlPresenter<>(0);

    public final void requestFunctionStatus(DeviceInfo2 deviceInfo2) {
        DownloadRepository downloadRepository = DownloadRepository.getInstance();
        String productId = deviceInfo2.getProductId();
        int productColor = deviceInfo2.getProductColor();
        Objects.requireNonNull(downloadRepository);
        int functionId = EarphoneHelper.getFunctionId(productId, productColor);
        // The key is built with Locale.ENGLISH so the number is written in ASCII digits; product
        // "P1" with function id 7 gives "function_P1_7".
        downloadRepository.downloadResource(String.format(Locale.ENGLISH, "%s_%s_%d", "function", productId, Integer.valueOf(functionId)), productId, functionId, "function", true).thenAcceptAsync(new ActionConsumer(this, 15)).whenComplete(new ActivityResultHandler(this, 9));
    }

    public final void setMode(int mode) {
        this.modeData.setValue(Integer.valueOf(mode));
    }
}
