/*
 * Runs one deferred action chosen by kind, with the target, argument and extra slots cast to the
 * types that kind expects. Kinds 0 to 10 cover forwarding a Room query callback, Bluetooth intent
 * handling, an SPP connect result, a transactional encrypted-data update, earphone lookup and
 * connection refresh, a zen-mode preference write, MyDevice privacy and capsule calls,
 * deleted-device tracking and a config observer. Every other kind delivers an HTTP response or
 * turns it into a cancellation failure. A kind paired with objects of other types throws
 * ClassCastException.
 */
package app.task;

import android.content.Context;
import android.content.Intent;

import app.bluetooth.BtStateReceiver2;
import app.bluetooth.state.EarphoneTrackingTask;
import app.config2.ProductInfo;
import app.detail3.DetailDataBinder;
import app.executor.ThreadPools;
import app.renmezo.connect.RenmeZoConnectSppManager;
import app.mydevice.repository.TriangleMyDeviceRepositoryImpl;
import app.utils.AppContext;
import app.utils.JsonUtils;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.db.MelodyDatabase;
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao;
import com.oplus.melody.model.repository.earphone.BoxCoverActionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.earphone.EarphoneState;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;
import com.google.gson.reflect.TypeToken;
import com.oplus.mydevices.sdk.constants.ContentEventType;
import com.oplus.mydevices.sdk.linkage.CapsuleType;

import kotlin.jvm.internal.Intrinsics;

import http.CallbackCall;
import http.CallbackResponse;
import http.CallbackWrapper;
import http.ResponseCallback;

import mydevice.agent.CapsuleInfo2;
import mydevice.agent.MyDeviceInterfaceAgent;

import app.network2.ControlPresenter;

import androidx.sqlite.db.SupportSQLiteQuery;

import app.common.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskRunnable2 implements Runnable {
    public final Object extra;
    public final Object argument;
    public final Object target;
    /**
     * Selects the branch of run(). Values 0 to 10 have their own cases, and anything else reaches
     * the response-delivery default.
     */
    public final int kind;

    public TaskRunnable2(Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Forwards the query's SQL and the held argument list to the Room query callback, as
            // kind 0 of ActionRunnable does.
            case 0: {
                ((QueryHolder) this.target).helper.onQuery(((SupportSQLiteQuery) this.argument).getSql(), ((ItemHolder) this.extra).items);
                return;
            }
            case 1: {
                BtStateReceiver2 btStateReceiver2 = (BtStateReceiver2) this.target;
                Context context = (Context) this.argument;
                Intent intent = (Intent) this.extra;
                int i = BtStateReceiver2.DEFAULT_VALUE;
                Objects.requireNonNull(btStateReceiver2);
                // Any Exception thrown while handling the action is logged and not propagated to
                // the thread running this task.
                try {
                    btStateReceiver2.handleAction(context, intent);
                    return;
                } catch (Exception e) {
                    Logger2.error("BtStateReceiver", "onReceive.onReceiveAsync() error: ", e);
                    return;
                }
            }
            case 2: {
                RenmeZoConnectSppManager.DirectConnectCallback directConnectCallback = (RenmeZoConnectSppManager.DirectConnectCallback) this.target;
                String str = (String) this.argument;
                Integer num = (Integer) this.extra;
                // A null callback drops the result. A null result code is reported as -1.
                if (directConnectCallback != null) {
                    directConnectCallback.onConnectResult(str, num != null ? num.intValue() : -1);
                    return;
                }
                return;
            }
            case 3: {
                MelodyEquipmentEncryptDao melodyEquipmentEncryptDao = (MelodyEquipmentEncryptDao) this.target;
                List list = (List) this.argument;
                List list2 = (List) this.extra;
                // With no database the update is skipped. Otherwise the action built from the dao
                // and both lists runs inside one Room transaction, which commits only if the
                // action returns normally, and endTransaction always runs. assertNotMainThread
                // means this kind must run on a background thread.
                Objects.requireNonNull(melodyEquipmentEncryptDao);
                androidx.room.RoomDatabase database = MelodyDatabase.getInstance(AppContext.context);
                if (database != null) {
                    androidx.emoji2.text.e eVar = new androidx.emoji2.text.e(melodyEquipmentEncryptDao, list, list2, 5);
                    database.assertNotMainThread();
                    database.beginTransaction();
                    try {
                        eVar.run();
                        database.setTransactionSuccessful();
                        return;
                    } finally {
                        database.endTransaction();
                    }
                } else {
                    return;
                }
            }
            case 4: {
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl = (EarphoneRepositoryServerImpl) this.target;
                BoxCoverActionDTO boxCoverActionDTO = (BoxCoverActionDTO) this.argument;
                androidx.lifecycle.MediatorLiveData liveData = (androidx.lifecycle.MediatorLiveData) this.extra;
                AtomicInteger atomicInteger = EarphoneRepositoryServerImpl.COUNTER;
                Objects.requireNonNull(earphoneRepositoryServerImpl);
                // The earphone is looked up by the DTO's MAC address, or by null when the DTO is
                // null, and the result is set on the live data.
                ToastUtils.setValue(liveData, earphoneRepositoryServerImpl.getEarphone(boxCoverActionDTO != null ? boxCoverActionDTO.getMacAddress() : null));
                return;
            }
            case 5: {
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl2 = (EarphoneRepositoryServerImpl) this.target;
                DeviceInfo deviceInfo = (DeviceInfo) this.argument;
                EarphoneState earphoneState = (EarphoneState) this.extra;
                AtomicInteger atomicInteger2 = EarphoneRepositoryServerImpl.COUNTER;
                earphoneRepositoryServerImpl2.updateDeviceInfo(deviceInfo);
                // Device info is updated first. Connection state 2 or ACL state 2 only logs (the
                // log calls both CONNECTED), and otherwise, including a null state, the HFP
                // profile is connected.
                if (earphoneState != null && earphoneState.getConnectionState() == 2) {
                    Logger2.log("EarphoneRepository", "refreshHeadsetConnectionState SPP CONNECTED");
                    return;
                } else if (earphoneState == null || earphoneState.getAclConnectionState() != 2) {
                    earphoneRepositoryServerImpl2.connectProfile(deviceInfo, "HFP");
                    return;
                } else {
                    Logger2.log("EarphoneRepository", "refreshHeadsetConnectionState ACL CONNECTED");
                    return;
                }
            }
            case 6: {
                String str2 = (String) this.target;
                String str3 = (String) this.argument;
                ZenModeCallback zenModeCallback = (ZenModeCallback) this.extra;
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // onChanged, called right after with the key, can already read the new value.
                BleSupportChecker.getPreferences("zenmode").edit().putString(str2, str3).apply();
                zenModeCallback.onChanged(str2);
                return;
            }
            case 7: {
                MyDeviceInterfaceAgent myDeviceInterfaceAgent = (MyDeviceInterfaceAgent) this.target;
                AtomicInteger atomicInteger3 = (AtomicInteger) this.argument;
                CountDownLatch countDownLatch = (CountDownLatch) this.extra;
                // The status is stored in the shared AtomicInteger before the latch counts down,
                // so a thread waiting on the latch sees the result once await returns.
                atomicInteger3.set(myDeviceInterfaceAgent.getMyDevicePrivacyStatementAccepted());
                countDownLatch.countDown();
                return;
            }
            case 8: {
                MyDeviceInterfaceAgent myDeviceInterfaceAgent2 = (MyDeviceInterfaceAgent) this.target;
                CapsuleInfo2 capsuleInfo2 = (CapsuleInfo2) this.argument;
                CapsuleType capsuleType = (CapsuleType) this.extra;
                Objects.requireNonNull(myDeviceInterfaceAgent2);
                myDeviceInterfaceAgent2.showCapsule(capsuleInfo2.getAddress(), capsuleType, capsuleInfo2.getImageUri(), capsuleInfo2.getVideoUri(), capsuleInfo2.getTitle(), capsuleInfo2.getSubTitle());
                return;
            }
            case 9: {
                TriangleMyDeviceRepositoryImpl triangleMyDeviceRepositoryImpl = (TriangleMyDeviceRepositoryImpl) this.target;
                String str4 = (String) this.argument;
                String str5 = (String) this.extra;
                Intrinsics.checkNotNullParameter(triangleMyDeviceRepositoryImpl, "this$0");
                // The invalid-id list is rebuilt on every call. It is cleared, then filled only
                // for a DELETE event whose JSON payload parses to a non-empty list, with null
                // entries skipped. For example, ["a", null, "b"] adds a and b.
                triangleMyDeviceRepositoryImpl.invalidDeviceIdList.clear();
                triangleMyDeviceRepositoryImpl.updateAccountBondDevice();
                if (!(str4 == null || str5 == null) && Intrinsics.areEqual(str4, ContentEventType.DELETE.getTypeKey())) {
                    List list3 = (List) JsonUtils.fromJson(str5, new TypeToken<List<String>>() { }.getType());
                    Logger2.log("TriangleMyDeviceRepository", "onDatabaseChange DELETE, deviceIdList = " + list3);
                    if (!(list3 == null || list3.isEmpty())) {
                        List list4 = triangleMyDeviceRepositoryImpl.invalidDeviceIdList;
                        ArrayList arrayList = new ArrayList();
                        if (list3 != null) {
                            Iterator it = list3.iterator();
                            while (it.hasNext()) {
                                String str6 = (String) it.next();
                                if (str6 != null) {
                                    arrayList.add(str6);
                                }
                            }
                        }
                        list4.addAll(arrayList);
                    }
                }
                Logger2.log("TriangleMyDeviceRepository", "onDatabaseChange, newUpdateToInvalidDeviceIds.size = " + triangleMyDeviceRepositoryImpl.invalidDeviceIdList.size());
                // A fresh copy of the list is handed to the deletion presenter, so the receiver
                // does not hold the repository's mutable field.
                ControlPresenter controlPresenter = (ControlPresenter) triangleMyDeviceRepositoryImpl.getLiveDataDeleteDeviceIdList();
                ArrayList arrayList2 = new ArrayList();
                arrayList2.addAll(triangleMyDeviceRepositoryImpl.invalidDeviceIdList);
                controlPresenter.update(arrayList2);
                return;
            }
            case 10: {
                androidx.lifecycle.Observer configObserver = (DetailDataBinder.ConfigObserver) this.target;
                ProductInfo.FunctionInfo functionInfo = (ProductInfo.FunctionInfo) this.argument;
                EarphoneDTO earphoneDTO = (EarphoneDTO) this.extra;
                Objects.requireNonNull(configObserver);
                Logger2.log("DetailMainRecyclerViewManager", "getWhitelistConfigDTO onChanged, function: " + functionInfo);
                // The earphone is read again from the repository by MAC address, and the tracking
                // task is posted to the main handler.
                EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(earphoneDTO.getMacAddress());
                int i4 = ThreadPools.cpuCount;
                ThreadPools.MainAndSerialExecutors.mainHandler.post(new EarphoneTrackingTask(configObserver, earphone, functionInfo, earphoneDTO, 2));
                return;
            }
            default: {
                CallbackWrapper callbackWrapper = (CallbackWrapper) this.target;
                ResponseCallback responseCallback = (ResponseCallback) this.argument;
                CallbackResponse callbackResponse = (CallbackResponse) this.extra;
                CallbackCall call = callbackWrapper.this$0;
                // A cancelled delegate call becomes an IOException("Canceled") failure. Otherwise
                // the response is passed on unchanged.
                if (call.delegate.isCanceled()) {
                    responseCallback.onFailure(callbackWrapper.this$0, new IOException("Canceled"));
                    return;
                }
                responseCallback.onResponse(callbackWrapper.this$0, callbackResponse);
                return;
            }
        }
    }
}
