/*
 * Wraps one of two deferred operations as a Function, chosen by which constructor built it. Built
 * from a Context, it forwards the two strings and the number to
 * NoiseReductionCommand.setNoiseReductionMode. Built from a DiscoveryDialogViewModel, it looks for
 * an unpacked custom attire directory for a product id, colour and dress id under the app files
 * directory. If that directory exists, it passes it to the view model's loadCustomAttireConfig.
 * The argument given to apply is ignored and overwritten in both paths.
 */
package com.oplus.melody.component.discovery;

import android.content.Context;

import app.utils.AppContext;
import app.utils.Logger2;
import com.oplus.melody.mydevices.devicecard.noisereduction.NoiseReductionCommand;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class CustomAttireFunction implements Function {
    public final Object owner;
    public final String firstValue;
    public final String secondValue;
    public final int number;
    public final int type;

    public CustomAttireFunction(Context context, String str, String str2, int n) {
        this.type = 1;
        this.owner = context;
        this.secondValue = str;
        this.firstValue = str2;
        this.number = n;
    }

    public CustomAttireFunction(DiscoveryDialogViewModel discoveryDialogViewModel, String string2, int n, String string3) {
        this.type = 0;
        this.owner = discoveryDialogViewModel;
        this.firstValue = string2;
        this.number = n;
        this.secondValue = string3;
    }

    @Override
    public final Object apply(Object object) {
        // The Context constructor sets type 1, which reaches default, while type 0 matches the
        // empty case 0 and falls out of the switch into the view-model path below.
        switch (this.type) {
            default: {
                Context context = (Context)this.owner;
                String string2 = this.secondValue;
                String string3 = this.firstValue;
                int n = this.number;
                return NoiseReductionCommand.setNoiseReductionMode(context, string2, string3, n);
            }
            case 0:
        }
        DiscoveryDialogViewModel discoveryDialogViewModel = (DiscoveryDialogViewModel)this.owner;
        String string4 = this.firstValue;
        int n = this.number;
        Object object2 = this.secondValue;
        Objects.requireNonNull(discoveryDialogViewModel);
        String string6 = Integer.toString(n);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(string4, "pid");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(string6, "color");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(object2, "dressId");
        // The app context is required to locate the files directory; if it was never set, this
        // throws instead of continuing with a null context.
        Context context = AppContext.context;
        if (context == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        File file = context.getFilesDir();
        File file2 = new File(file, "custom-dress");
        // The colour is the number in decimal, so pid "A1", number 3 and dressId "d7" give
        // filesDir/custom-dress/popup-A1-3-d7.
        File file3 = new File(file2, "popup-" + string4 + '-' + string6 + '-' + (String)object2);
        Logger2.d("DiscoveryDialogViewModel", "getCustomAttireZipConfig dirFile exist:" + file3.exists() + " isDir:" + file3.isDirectory());
        object = null;
        // A missing path or a plain file with that name yields null rather than a config future.
        if (file3.isDirectory()) {
            object = discoveryDialogViewModel.loadCustomAttireConfig(CompletableFuture.completedFuture(file3));
        }
        return object;
    }
}
