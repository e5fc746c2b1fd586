/*
 * Supplies a display name for a Bluetooth address, caching it in the view model's nameCache keyed
 * by address. On a cache miss it first tries the device serial read from the remote device, then
 * falls back to the product name for the product id.
 */
package com.oplus.melody.component.discovery;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import app.utils2.DeviceUtils;

import java.util.function.Supplier;

public final class ProductNameSupplier implements Supplier<String> {
    public final DiscoveryDialogViewModel viewModel;
    public final String address;
    public final String productId;

    public ProductNameSupplier(
            final DiscoveryDialogViewModel viewModel, final String str, final String str2) {
        this.viewModel = viewModel;
        this.address = str;
        this.productId = str2;
    }

    @Override
    public String get() {
        DiscoveryDialogViewModel discoveryDialogViewModel = this.viewModel;
        String str = this.address;
        String str2 = this.productId;
        String str3 = discoveryDialogViewModel.nameCache.get(str);
        if (TextUtils.isEmpty(str3)) {
            str3 = DeviceUtils.getDeviceSn(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(str));
            if (TextUtils.isEmpty(str3)) {
                str3 = discoveryDialogViewModel.getProductName(str2);
            }
            // Empty results are not cached, so the next call repeats the lookup instead of
            // remembering a blank name.
            if (!TextUtils.isEmpty(str3)) {
                discoveryDialogViewModel.nameCache.put(str, str3);
            }
        }
        return str3;
    }
}
