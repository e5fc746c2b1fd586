/*
 * Runs after a control resource download finishes: it parses the downloaded file as a
 * DeviceResourceConfig, logs it with the product and color it was requested for, and pushes the
 * result into the view model's controlSource. The view model is captured at construction, and
 * requireNonNull fails fast if it is null.
 */
package app.zaldario;

import java.io.File;
import java.util.Objects;
import java.util.function.Consumer;

import app.model.banner.DeviceResourceConfig;
import app.utils.Logger2;
import app.utils2.ZipConfigUtils;

// 解析下载完成的控制资源文件，并更新到 ViewModel
public final class ControlSourceConsumer implements Consumer {
    public final ZaldaRioViewModel viewModel;
    public final String productId;
    public final int colorId;

    public ControlSourceConsumer(ZaldaRioViewModel zaldaRioViewModel, String str, int i) {
        this.viewModel = zaldaRioViewModel;
        this.productId = str;
        this.colorId = i;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ZaldaRioViewModel zaldaRioViewModel = this.viewModel;
        String str = this.productId;
        int i = this.colorId;
        // The argument must be a File; any other type throws ClassCastException here.
        File file = (File) obj; // 解包参数
        Objects.requireNonNull(zaldaRioViewModel);
        DeviceResourceConfig deviceResourceConfig = (DeviceResourceConfig) ZipConfigUtils.parseConfig(file, DeviceResourceConfig.class);
        Logger2.d("ZaldaRioViewModel", "requestControlSource.updateValue " + str + " colorId=" + i + ", source:" + deviceResourceConfig);
        zaldaRioViewModel.controlSource.dispatchValue(deviceResourceConfig);
    }
}
