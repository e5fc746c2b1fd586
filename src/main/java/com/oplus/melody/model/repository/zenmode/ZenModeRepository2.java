/*
 * Turns the abstract zen mode calls into local work. sendScene packs the file id and name into
 * command 1040 through HeadsetCoreService, and refresh starts a query for the current earphone.
 * getAllResInfo reads the database and mirrors the rows into scenes, and observeZenMode hands out
 * fileData. handleMessage maps the request codes from other processes onto these same methods, so
 * both processes take one path to the earphone and the database.
 */
package com.oplus.melody.model.repository.zenmode;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.event.EventDispatcher;
import app.executor.MessengerServerHelper;
import app.network2.ControlPresenter;
import app.utils.AppContext;
import app.utils.JsonUtils;

import bluetooth.bridge.DeviceManagerProvider;

import com.oplus.melody.btsdk.manager.ZenModeUpgradeListener;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.model.db.MelodyDatabase;
import com.oplus.melody.model.db.ZenModeResourceDao;
import com.oplus.melody.model.db.ZenModeResourceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneTaskSupplier;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Main-process zen mode repository: publishes the sound file information that the earphone
 * reports (event 1048628, taken by EventDispatcher kind 6), sends the scene chosen to the earphone,
 * keeps the scene resources in the database and answers the other processes' requests 6001 to
 * 6004.
 */
public class ZenModeRepository2 extends ZenModeRepository {
    /** Zen mode value before the earphone reports one. */
    public static final int DEFAULT_VALUE = 0;
    /** Error code of a failed zen mode resource download. */
    public static final int ERROR_CODE = -1;
    /** Sets the zen mode file's verify information; its reply is 0x8410 (SetCommandManager). */
    public static final int CMD_SET_ZEN_VERIFY_INFO = 1040;

    /** The sound file information last reported by the earphone. */
    public final ControlPresenter<ZenModeInfo> fileData = new ControlPresenter<>();
    /** The scene resource table; null when the database cannot be opened. */
    public final ZenModeResourceDao entityDao;

    public ZenModeRepository2() {
        // A null database leaves entityDao null, and getAllResInfo then answers an empty list
        // instead of querying.
        MelodyDatabase database = MelodyDatabase.getInstance(AppContext.context);
        this.entityDao = database == null ? null : database.zenModeResourceDao();
        observeOnActive(DeviceManagerProvider.getInstance().getReceiveLiveData(), new EventDispatcher(this, 6));
    }

    @Override
    public LiveData<ZenModeInfo> observeZenMode(String address) {
        // The address is not used: every caller gets the same fileData, whatever address it
        // passes.
        return fileData;
    }

    /**
     * The file's id (one byte), then its name in UTF-8, as the earphone reports them back (281).
     * The transfer's start and end go out as the zen scene broadcasts (ZenModeUpgradeListener).
     */
    @Override
    public CompletableFuture<SetCommandResult> sendScene(String address, int fileId, String fileName) {
        // A null name sends only the id byte. Example: fileId 3 and name "rain" give 5 bytes of
        // data, 3 followed by the four UTF-8 bytes of the name.
        byte[] name = fileName == null ? new byte[0] : fileName.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[name.length + 1];
        // The cast keeps only the low 8 bits, so ids outside 0 to 255 wrap; for example, 260
        // becomes 4.
        data[0] = (byte) fileId;
        System.arraycopy(name, 0, data, 1, name.length);
        ZenModeUpgradeListener listener = new ZenModeUpgradeListener();
        // onStart goes out before the command is sent, so the start broadcast comes before the
        // finish one.
        listener.onStart(address);
        CompletableFuture<SetCommandResult> sent = HeadsetCoreService.Holder.INSTANCE.setCommand(address, CMD_SET_ZEN_VERIFY_INFO, data);
        // The returned future is the one that the command's reply completes (it is held weakly there).
        sent.whenComplete((result, error) -> listener.onFinish(address, result != null ? result.getSetCommandStatus() : -1));
        // The future from setCommand is returned, not the whenComplete stage, so the caller sees
        // the command's own result or failure. A failure has a null result, so the finish
        // broadcast reports -1 as its status.
        return sent;
    }

    @Override
    public void refresh() {
        EarphoneDTO earphone = EarphoneRepository.getInstance().getCurrentEarphone();
        // With no current earphone or an empty MAC address nothing is sent, and fileData keeps its
        // last value.
        if (earphone != null && !TextUtils.isEmpty(earphone.getMacAddress())) {
            // Sends the zen mode file query (4149) for the address; the answer comes back as event 1048628.
            new EarphoneTaskSupplier(earphone.getMacAddress(), 1).get();
        }
    }

    @Override
    public List<ZenModeResourceInfo> getAllResInfo(String bindId, String resType) {
        if (entityDao == null) {
            return Collections.emptyList();
        }
        List<ZenModeResourceInfo> list = entityDao.queryResources(bindId, resType);
        // Only a non-null query result replaces the cached rows for this bindId and resType; rows
        // of other products in scenes stay. TextUtils.equals treats two nulls as equal, so a null
        // bindId matches rows whose mProductId is null.
        if (list != null) {
            scenes.removeIf(info -> TextUtils.equals(info.mProductId, bindId) && TextUtils.equals(info.mColor, resType));
            // Removing before adding means repeated calls leave the rows for this pair in the
            // cache once, not duplicated.
            scenes.addAll(list);
        }
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * 6001 listens to the sound file information, 6002 refreshes it, 6003 returns the stored
     * resources of product arg1 and type arg2 as JSON, 6004 sends scene arg2 (id) named arg3 to
     * earphone arg1.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // getData creates an empty Bundle when the message carries none, so the getString calls
        // below return null instead of throwing.
        Bundle data = msg.getData();
        switch (msg.what) {
            case 6001:
                return MessengerServerHelper.INSTANCE.startListen(msg, observeZenMode(data.getString("arg1")));
            case 6002:
                refresh();
                // The reply carries no value: it tells the caller that the query was started, not
                // that the answer came back.
                return MessengerServerHelper.INSTANCE.reply(msg, null);
            case 6003:
                Bundle reply = new Bundle();
                // The list goes back as JSON under "value", and ZenModeRepositoryClientImpl parses
                // it with its listType.
                reply.putString("value", JsonUtils.toJson(getAllResInfo(data.getString("arg1"), data.getString("arg2"))));
                return MessengerServerHelper.INSTANCE.reply(msg, reply);
            case 6004:
                // The reply is tied to sendScene's future instead of being sent at once.
                return MessengerServerHelper.INSTANCE.replyWithFuture(msg, sendScene(data.getString("arg1"), data.getInt("arg2"), data.getString("arg3")));
            default:
                // Returning false tells the caller that the code is not a zen mode request.
                return false;
        }
    }
}
