/*
 * Receives a broadcast whose "extra" string is JSON naming a mode type, a device address, a
 * product name and a product id, and sends the matching noise-reduction mode to that earphone. The
 * product is looked up in the white list to turn the requested mode type into a protocol index,
 * and unknown types are dropped. Before sending, it may open the permission screen, and it shows a
 * toast instead of sending when the wear state says the buds are out. Commands run one after
 * another through the static commandFuture: a new request is chained behind one still running,
 * otherwise it is sent at once.
 */
package com.oplus.melody.mydevices.devicecard.noisereduction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlalor.twspods.R;
import com.oplus.melody.component.discovery.CustomAttireFunction;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import app.bluetooth.state.ActivityResultHandler;
import callback.NoiseModeConsumer;
import util.CollectionUtils;
import app.utils.ActivityLauncher;
import app.utils.AppConfig2;
import app.utils.BluetoothPermissionUtils;
import app.utils.Logger2;
import app.product.ProductMatcher;
import app.config2.ProductInfo;
import melody.whitelist.WhiteListRepository;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

public class NoiseReductionCommand extends BroadcastReceiver {
    private static final String TAG = "NoiseReductionCommand";

    /**
     * Last command in the chain, shared by every call and every receiver instance; null until the
     * first command is sent, and replaced by each accepted request so the next one queues behind
     * it.
     */
    public static CompletableFuture<Void> commandFuture;

    /**
     * Parses type again for setRange and sends mode, which callers pass as the protocol index, not
     * the mode type; the result goes to NoiseModeConsumer and then to ActivityResultHandler
     * whether it succeeded or failed.
     */
    public static CompletableFuture<Void> setNoiseReductionMode(Context context, String type, String deviceMac, int mode) {
        return EarphoneRepository.getInstance().setRange(deviceMac, Integer.parseInt(type), mode)
                .thenAccept(new NoiseModeConsumer(context, deviceMac))
                .whenComplete(new ActivityResultHandler(context, 6));
    }

    /**
     * All four strings must be non-empty, otherwise the call is logged and ignored with nothing
     * sent.
     */
    public static void setNoiseReduction(final Context context, String type, String deviceMac, String productId, String productName) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(deviceMac) ||
                TextUtils.isEmpty(productName) || TextUtils.isEmpty(productId)) {
            Logger2.e(TAG, "parameter error, contain null content");
            return;
        }
        // A non-numeric type throws NumberFormatException here; when called from onReceive it is
        // caught and logged there.
        int modeType = Integer.parseInt(type);
        WhiteListRepository whiteListRepository = WhiteListRepository.getInstance();
        // Null when the product is not in the white list, which leaves protocolIndex at -1 and
        // ends the call below.
        ProductInfo productInfo = whiteListRepository.matchInList(whiteListRepository.getWhiteList(), productId, productName);
        int matchedIndex = -1;
        List<ProductInfo.NoiseReductionMode> noiseReductionModes = null;
        if (productInfo != null) {
            ProductInfo.FunctionInfo function = productInfo.getFunction();
            if (function != null) {
                noiseReductionModes = function.getNoiseReductionMode();
            }
        }
        // Takes the protocol index of the first listed mode whose mode type equals the request.
        // For example, modes {type 1 → index 3, type 2 → index 5} with type "2" give 5, while type
        // "7" gives -1 and is rejected.
        int protocolIndex = -1;
        if (noiseReductionModes != null) {
            Iterator<ProductInfo.NoiseReductionMode> it = noiseReductionModes.iterator();
            while (true) {
                if (it.hasNext()) {
                    ProductInfo.NoiseReductionMode next = it.next();
                    if (next.getModeType() == modeType) {
                        matchedIndex = next.getProtocolIndex();
                        break;
                    }
                } else {
                    break;
                }
            }
            protocolIndex = matchedIndex;
        }
        if (protocolIndex == -1) {
            Logger2.e(TAG, "type is invalid");
            return;
        }
        List<String> appConfigList = AppConfig2.CONFIG_LIST;
        // Only the app with package name "com.oplus.melody", when it lacks Bluetooth permission,
        // opens the permission activity; the method does not stop here, so the command is still
        // sent.
        if ("com.oplus.melody".equals(context.getPackageName()) && !BluetoothPermissionUtils.hasBluetoothPermission()) {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setFlags(335544320);
            intent.putExtra("route_value", "type_notifications");
            intent.setClassName(context.getPackageName(),
                    "com.oplus.melody.component.statement.PermissionRqActivity");
            ActivityLauncher.startActivity(context, intent);
        }
        // The wear check applies only when the earphone is known, its capability list is non-empty
        // and valid, and an ear status exists; otherwise the command is sent without it.
        EarphoneDTO earphoneDTO = EarphoneRepository.getInstance().getEarphone(deviceMac);
        if (earphoneDTO != null) {
            EarStatusDTO earStatus = earphoneDTO.getEarStatus();
            List<Integer> earCapability = earphoneDTO.getEarCapability();
            boolean checkWearState = (!CollectionUtils.isEmpty(earCapability) ? EarphoneHelper.hasValidCapability(earCapability) : false) &&
                    earStatus != null;
            if (checkWearState) {
                // Product 396308 (id "60c14") needs both buds in the ear, which is stricter than the
                // check below.
                if (ProductMatcher.matches(396308, productId)) {
                    if (!earStatus.bothInEar()) {
                        Toast.makeText(context, R.string.melody_mydevices_fit_detection_no_device, 0).show();
                        return;
                    }
                }
                // For any product, both buds out of the ear means a toast and no command.
                if (earStatus.bothNotInEar()) {
                    Toast.makeText(context, R.string.melody_mydevices_detail_main_need_wear_earphone, 0).show();
                    return;
                }
            }
        }
        // Queue behind a command that is still running
        CompletableFuture<Void> thenCompose;
        CompletableFuture<Void> completableFuture = commandFuture;
        // A command that is already done, or no command at all, means the new one is sent
        // directly. Otherwise CustomAttireFunction runs it after the previous one completes, and
        // the chained future becomes the new tail.
        if (completableFuture != null && !completableFuture.isDone()) {
            thenCompose = commandFuture.thenCompose(new CustomAttireFunction(context, type, deviceMac, protocolIndex));
            commandFuture = thenCompose;
            return;
        }
        thenCompose = setNoiseReductionMode(context, type, deviceMac, protocolIndex);
        commandFuture = thenCompose;
    }

    /**
     * The JSON must hold the keys type, mac, product_name and product_id; a missing key makes
     * getString throw JSONException, which the catch below logs.
     */
    @Override // android.content.BroadcastReceiver
    public void onReceive(final Context context, Intent intent) {
        Logger2.i(TAG, "m_event_start.onReceive " + intent.getAction());
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            Logger2.w(TAG, "extra data is null");
            return;
        }
        String deviceInfo = extras.getString("extra");
        if (deviceInfo == null) {
            Logger2.e(TAG, "deviceInfo is null");
            return;
        }
        Logger2.d(TAG, "onReceive: " + deviceInfo, null);
        try {
            JSONObject jSONObject = new JSONObject(deviceInfo);
            String type = jSONObject.getString("type");
            String mac = jSONObject.getString("mac");
            String productName = jSONObject.getString("product_name");
            setNoiseReduction(context, type, mac, jSONObject.getString("product_id"), productName);
        } catch (Exception e) {
            Logger2.e(TAG, "set error " + e);
        }
    }
}
