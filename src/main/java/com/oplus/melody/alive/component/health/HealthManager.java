/*
 * Sets up the health component: the constructor fills a fixed map of six modules keyed by string
 * name, and init binds an RPC service holder for the health app. init then registers a listener
 * that routes each incoming RpcMsg to one module by its cid, and finally hands every map entry to
 * EarphoneStateUpdater.initModule. The listener looks modules up by the same string keys the
 * constructor used, so both places must keep identical keys or get returns null and
 * handleHealthEvent throws. init reads and writes static state on RpcDispatcher and ToastUtils
 * that other code can also reach.
 */
package com.oplus.melody.alive.component.health;

import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;

import com.heytap.health.rpc.RpcMsg;
import com.oplus.melody.alive.component.health.module.BaseHealthModule;
import com.oplus.melody.alive.component.health.module.HealthActivityDetectModule;
import com.oplus.melody.alive.component.health.module.HealthCalibrationModule;
import com.oplus.melody.alive.component.health.module.HealthHistoryDataModule;
import com.oplus.melody.alive.component.health.module.HealthNotificationModule;
import com.oplus.melody.alive.component.health.module.HealthSettingsModule;
import com.oplus.melody.alive.component.health.module.MelodyInfoModule;

import app.utils.Logger2;

import app.businesscenter.ComponentInitializer;

import config.AppConfig2;

import kotlin.text.Charsets;

import helper.ToastUtils;

import java.util.List;

import app.earphone.state.EarphoneStateUpdater;

import app.rpc.RpcDispatcher;

import rpcbase.RpcListener;
import rpcbase.RpcServiceHolder;

/**
 * 健康模块初始化管理类
 */
public class HealthManager extends ComponentInitializer {
    /**
     * Filled once in the constructor and read only by key in the listener, so the map's ordering
     * plays no part in dispatch.
     */
    public final ArrayMap<String, BaseHealthModule> modules = new ArrayMap<>();

    public HealthManager() {
        modules.put("HealthActivityDetectMod", new HealthActivityDetectModule());
        modules.put("HealthCalibrationModule", new HealthCalibrationModule());
        modules.put("HealthHistoryDataModule", new HealthHistoryDataModule());
        modules.put("HealthSettingsModule", new HealthSettingsModule());
        modules.put("HealthNotificationModule", new HealthNotificationModule());
        modules.put("MelodyInfoModule", new MelodyInfoModule());
    }

    @Override
    public void init(Context context) throws Exception {
        Logger2.i("HealthManager", "init: ");
        RpcDispatcher dispatcher = RpcDispatcher.INSTANCE;
        // isExport picks which health package the intent targets: the international one when true,
        // otherwise the domestic one.
        boolean isExport = AppConfig2.getInstance().isExport();
        ToastUtils.rpcBound = false;
        // The holder is built only when none exists yet, so a later init reuses the first holder
        // and its package choice even if isExport has changed since.
        if (RpcDispatcher.handler == null) {
            String healthPackage = isExport ? "com.heytap.health.international" : "com.heytap.health";
            // setPackage restricts the intent to the one chosen package, so only a service in that
            // package can answer the RPC message action.
            Intent intent = new Intent("com.heytap.health.rpc.host.action.RPC_MSG_SERVICE");
            intent.setPackage(healthPackage);
            RpcDispatcher.handler = new RpcServiceHolder(context, intent, 0, 4);
        }
        RpcListener listener = new RpcListener() {
            @Override
            public void onMsgReceived(RpcMsg rpcMsg) {
                Logger2.i("HealthManager", "onMsgReceived: sid=" + rpcMsg.getSid() + " cid=" + rpcMsg.getCid() + " msgId=" + rpcMsg.getMsgId());
                // The payload is decoded as UTF-8 only for logging and only when it is non-empty;
                // the module still receives the original RpcMsg with its raw bytes.
                if (rpcMsg.getData() != null && rpcMsg.getData().length > 0) {
                    Logger2.i("HealthManager", "onMsgReceived data = " + new String(rpcMsg.getData(), Charsets.UTF_8));
                }
                // 按 cid 分发到对应模块
                switch (rpcMsg.getCid()) {
                    // cid 1 and 2 share the settings module, and 5 and 6 share MelodyInfoModule; a
                    // message with cid 7 goes to the calibration module, while an unlisted cid
                    // such as 0 or 9 is only logged as an error.
                    case 3:
                        modules.get("HealthActivityDetectMod").handleHealthEvent(rpcMsg);
                        break;
                    case 7:
                        modules.get("HealthCalibrationModule").handleHealthEvent(rpcMsg);
                        break;
                    case 4:
                        modules.get("HealthHistoryDataModule").handleHealthEvent(rpcMsg);
                        break;
                    case 1:
                    case 2:
                        modules.get("HealthSettingsModule").handleHealthEvent(rpcMsg);
                        break;
                    case 5:
                    case 6:
                        modules.get("MelodyInfoModule").handleHealthEvent(rpcMsg);
                        break;
                    case 8:
                        modules.get("HealthNotificationModule").handleHealthEvent(rpcMsg);
                        break;
                    default:
                        Logger2.e("HealthManager", "Unexpected value: " + rpcMsg.getCid());
                        break;
                }
            }
        };
        if (RpcDispatcher.handler == null) {
            throw new Exception("Call init method first");
        }
        // The shared listener list is guarded by locking on the list object itself, so any other
        // code that touches it must lock the same object.
        List<RpcListener> listeners = RpcDispatcher.listeners;
        synchronized (listeners) {
            // 避免重复注册同一个监听
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        // Runs after the listener is added; every key and module pair in the map is passed to
        // EarphoneStateUpdater.initModule.
        modules.forEach(EarphoneStateUpdater.initModule);
    }
}
