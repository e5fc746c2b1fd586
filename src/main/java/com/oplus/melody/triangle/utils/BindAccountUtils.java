/*
 * Binds or unbinds an account for the earphone at an address and reports the outcome as an integer
 * code in a future. Binding writes a new random account key to the earphone (mode 1), unbinding
 * clears it (mode 2). On success the request goes on to TriangleMyDeviceRepository. Code 1 means
 * the earphone is unknown or no command future was created, and code 2 means the earphone rejected
 * the command. The final stage passes the result to ExceptionHandlerFunction with the key held
 * before the change. onSyncResult unbinds the earphone locally, and for codes other than 4 and 5
 * it first writes the previous key back.
 */
package com.oplus.melody.triangle.utils;

import android.text.TextUtils;

import util.ToastUtils;
import app.utils.Logger2;
import java.security.SecureRandom;
import com.oplus.melody.component.discovery.ExceptionHandlerFunction;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

public class BindAccountUtils {
    private static final String TAG = "BindAccountUtils";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Same as the four-argument form with the invalidate flag false.
     */
    public static CompletableFuture<Integer> bindOrUnbindAccount(String str, String str2, boolean z) {
        return bindOrUnbindAccount(str, str2, z, false);
    }

    public static CompletableFuture<Integer> bindOrUnbindAccount(final String str, final String str2, final boolean z, final boolean z2) {

        CompletableFuture<SetCommandResult> completedFuture;
        Logger2.i(TAG, "bindOrUnbindAccount isBind = " + z + ", ssoid = " + str2 + ", adr = " + Logger2.maskAddress(str));

        final EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(str);
        if (earphone == null) {
            Logger2.warn(TAG, "setAccountKey setCommandFuture success, but earphoneDTO is null!!");
            return CompletableFuture.completedFuture(Integer.valueOf(1));
        }

        // Key read before any change, so the later result handling can put it back.
        String accountKey = earphone.getAccountKey();

        // Invalidating skips writing any key to the earphone and goes straight to the repository
        // with the unchanged DTO.
        if (z2) {
            Logger2.w(TAG, "invalidate device");
            return TriangleMyDeviceRepository.getInstance().bindOrUnbindAccount(str, str2, earphone, z, z2);
        }

        String str3 = null;
        if (z) {
            // Random 16-byte account key, hex encoded
            byte[] bArr = new byte[16];
            RANDOM.nextBytes(bArr);
            // The first of the 16 bytes is overwritten with 32, so only the other 15 bytes are
            // random.
            bArr[0] = 32;
            str3 = ToastUtils.toHexString(bArr);
            ArrayList arrayList = new ArrayList();
            arrayList.add(str3);
            completedFuture = EarphoneRepository.getInstance().setModeWithValue(str, 1, str3);
        } else {
            completedFuture = EarphoneRepository.getInstance().setModeWithValue(str, 2, null);
        }

        if (completedFuture == null) {
            Logger2.warn(TAG, "setAccountKey setCommandFuture is null!");
            return CompletableFuture.completedFuture(Integer.valueOf(1));
        }

        final String finalStr = str3;
        return completedFuture.thenCompose(new Function<SetCommandResult, CompletionStage<Integer>>() {
            @Override
            public CompletionStage<Integer> apply(SetCommandResult setCommandResult) {
                // A null result or any non-zero status gives code 2 without calling the
                // repository.
                if (setCommandResult == null || setCommandResult.getSetCommandStatus() != 0) {
                    Logger2.warn(TAG, "setAccountKey setCommandFuture failed!");
                    return CompletableFuture.completedFuture(Integer.valueOf(2));
                }
                Logger2.i(TAG, "setAccountKey command success!");
                // The DTO gets the new key only after the earphone has accepted it.
                if (z) {
                    earphone.setAccountKey(finalStr);
                    Logger2.i(TAG, "bindOrUnbindAccount accountKey = " + Logger2.maskKey(finalStr));
                }
                return TriangleMyDeviceRepository.getInstance().bindOrUnbindAccount(str, str2, earphone, z, z2);
            }
        }).thenCompose(new ExceptionHandlerFunction(str, accountKey, 4));
    }

    private static CompletionStage<Integer> onSyncResult(String str, String str2, Integer num) {
        Logger2.i(TAG, "bindOrUnbindAccount syncToMyDeviceResult = " + num);
        // Codes 4 and 5 only unbind. Any other code first writes back the previous key, or clears
        // it when there was none, then unbinds. For example, code 0 with no previous key sends
        // mode 2 with null, then unbinds.
        if (num.intValue() == 4 || num.intValue() == 5) {
            EarphoneRepository.getInstance().unbindEarphone(str);
            return CompletableFuture.completedFuture(num);
        }
        // Restore the previous account key on the earphone
        if (TextUtils.isEmpty(str2)) {
            // These writes are not awaited, so the returned future completes before the earphone
            // answers.
            EarphoneRepository.getInstance().setModeWithValue(str, 2, null);
        }
        else {
            EarphoneRepository.getInstance().setModeWithValue(str, 1, str2);
        }
        EarphoneRepository.getInstance().unbindEarphone(str);
        return CompletableFuture.completedFuture(num);
    }

    /**
     * Public entry point; it passes its arguments straight to onSyncResult.
     */
    public static CompletionStage handleSyncResult(String str, String str2, Integer num) {
        return onSyncResult(str, str2, num);
    }
}
