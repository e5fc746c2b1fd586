/*
 * Supplier whose work depends on the type passed in. Types 0 and 1 send an intent through
 * ToastUtils carrying a fixed param_id and the target address. Any other type removes a custom
 * dress for a DressViewModel target: it deletes the cached popup file, resets the product's dress
 * selection when the removed dress was selected, and then calls notifyDressChanged.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oplus.melody.model.repository.obtatix.ObtaTixSource;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;

import app.dress.DressViewModel;

import concurrent.TimedFuture;

import ui.ToastUtils;

import app.utils.AppContext;
import app.utils.FileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class EarphoneTaskSupplier implements Supplier {
    public final Object target;

    public final int type;

    public EarphoneTaskSupplier(Object target, int type) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0: {
                String address = (String) this.target;
                Context context = AppContext.context;
                Intent intent = ToastUtils.newIntent(context);
                intent.putExtra("param_id", 4115);
                intent.putExtra("param_address", address);
                ToastUtils.sendIntent(context, intent);
                // Type 0 hands back a TimedFuture set to five seconds for the caller to wait on.
                return new TimedFuture<>(5L, TimeUnit.SECONDS);
            }
            case 1: {
                String address = (String) this.target;
                int zenModeId = ZenModeRepository.ID;
                Context context = AppContext.context;
                Intent intent = ToastUtils.newIntent(context);
                intent.putExtra("param_id", 4149);
                intent.putExtra("param_address", address);
                ToastUtils.sendIntent(context, intent);
                // Type 1 returns nothing and yields null.
                return null;
            }
            default: {
                DressViewModel model = (DressViewModel) this.target;
                File dressDir = new File(AppContext.context.getFilesDir(), "custom-dress");
                // The file name is built from the model's fields; e.g. sourcePath a, bgPath b and
                // dressId c give popup-a-b-c inside the custom-dress folder under the app files
                // directory.
                String fileName = String.format("popup-%s-%s-%s", model.sourcePath, model.bgPath, model.dressId);
                FileUtils.delete(new File(dressDir, fileName));
                ObtaTixSource.Companion store = ObtaTixSource.Companion;
                String currentDressId = ObtaTixSource.getInstance().getDressStatus(model.productId).getValue();
                // Reset the selection when the removed dress was the current one
                if ((currentDressId != null) && TextUtils.equals(model.dressId, currentDressId)) {
                    ObtaTixSource.getInstance().applyObtaTix(model.productId, "1", false, false);
                }
                // This call runs whether or not the selection was reset, and TRUE is returned
                // without checking the outcome of the delete.
                ObtaTixSource.getInstance().notifyDressChanged(model.sourcePath, model.bgPath);
                return Boolean.TRUE;
            }
        }
    }
}
