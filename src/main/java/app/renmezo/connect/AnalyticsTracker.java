/*
 * Decides whether a function must wait for the command link carried over LE audio and, if so,
 * connects that link before running the caller's callback. A function is gated only when it
 * appears in FunctionFeatureList.features and isRenmeZoOpen holds for the address. Its position in
 * that list is the index passed to RenmeZoConnectSppManager. track and trackEvent do nothing but
 * call request, and callers share the one instance from getInstance.
 */
package app.renmezo.connect;

import android.content.Context;

import app.config2.ProductInfo;
import com.oplus.melody.leaudio.model.LeAudioRepository;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

/**
 * Gate for the functions that need the command link over LE audio (FunctionFeatureList): when LE
 * audio is on and that link is not up, a tap on such a function first connects it, then runs the
 * function's callback.
 */
public final class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    /** Runs the function once the link is up. */
    public interface Callback {
        void onChanged();
    }

    /** A click on an item that is gated the same way: it runs once the link is up. */
    public interface ItemClickListener extends Callback {
        void run();

        @Override
        default void onChanged() {
            run();
        }
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /** Whether the function goes through the gate for the earphones at this address. */
    public boolean isEnabled(String address, String function) {
        // The list lookup runs first, so an unlisted function returns false without querying
        // LeAudioRepository.
        return indexOf(function) >= 0 && LeAudioRepository.getInstance().isRenmeZoOpen(address);
    }

    public void track(Context context, String address, String function, Callback callback) {
        request(context, address, function, callback);
    }

    public void trackEvent(Context context, String address, String function, Callback callback) {
        request(context, address, function, callback);
    }

    /** Runs the callback at once when the link is up or not needed, otherwise after connecting it. */
    public void request(Context context, String address, String function, Callback callback) {
        EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(address);
        // An SPP-over-GATT connection state of 2 counts as already up. A null earphone DTO with
        // the gate on falls through to connecting.
        if (!isEnabled(address, function) || (earphone != null && earphone.getSppOverGattConnectionState() == 2)) {
            if (callback != null) {
                callback.onChanged();
            }
            return;
        }
        // The two true flags are passed as they stand. The callback runs only for result reason 0;
        // any other reason leaves it uncalled.
        RenmeZoConnectSppManager.INSTANCE.connectSpp(address, indexOf(function), true, true, new RenmeZoConnectSppManager.DirectConnectCallback() {
            @Override
            public void onStart(String connectAddress) {
            }

            @Override
            public void onConnectResult(String connectAddress, int reason) {
                if (reason == 0 && callback != null) {
                    callback.onChanged();
                }
            }
        });
    }

    /**
     * Linear search by function type that returns the list position, or -1 when the type is
     * absent, which isEnabled reads as not gated.
     */
    private static int indexOf(String function) {
        int index = 0;
        for (ProductInfo.FunctionConfig config : FunctionFeatureList.features) {
            if (config.getFunctionType().equals(function)) {
                return index;
            }
            index++;
        }
        return -1;
    }
}
