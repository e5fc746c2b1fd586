/*
 * Forwards every hearing-enhancement repository call from a secondary process to the main process
 * through the messenger helper, each call under its own message code. args packs the arguments
 * into a Bundle. Calls with no result only send. Calls returning a future go through request,
 * which parses the reply's "value" entry into the wanted type, and each observer is a
 * MessengerLiveData that maps every pushed value the same way. The four synchronous reads instead
 * query the provider with a one-entry parameter map and convert what comes back themselves. The
 * only state is the two cached generic types.
 */
package com.oplus.melody.model.repository.hearingenhance;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.LiveData;

import app.executor.MessengerClientHelper;
import app.executor.MessengerLiveData;
import app.utils.AppContext;
import app.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Hearing enhancement repository of the processes other than the main one. Each call is a message
 * in the 18000 range to HearingEnhancementConstants in the main process; the synchronous reads go
 * through the repository provider (18009, 18028, 18031, 18033).
 */
public class HearingEnhancementRepositoryClientImpl extends HearingEnhancementRepository {
    /** First message code of this repository; the dispatch cases read it to load this class. */
    public static final int initFlag = 18000;

    /**
     * Captured once as a Gson TypeToken so that a reply holding a JSON list parses back to a list
     * of entities; a plain Class cannot carry the element type.
     */
    private static final Type ENTITY_LIST_TYPE = new TypeToken<List<HearingEnhancementEntity>>() {
    }.getType();
    /**
     * Same for the map replies, so their keys come back as Integer and not as text.
     */
    private static final Type DATA_MAP_TYPE = new TypeToken<Map<Integer, HearingEnhanceDataDTO>>() {
    }.getType();

    /** The profile that a reply carries under "value", or null. */
    public static HearingEnhancementEntity parseBundle(HearingEnhancementRepositoryClientImpl client, Bundle bundle) {
        // A missing reply gives null rather than an exception.
        if (bundle == null) {
            return null;
        }
        // Unparcelling the app's own Parcelable needs the app's class loader; without it the
        // Bundle can fail to find the entity class.
        bundle.setClassLoader(HearingEnhancementRepositoryClientImpl.class.getClassLoader());
        return bundle.getParcelable("value");
    }

    /** A reply value: Parcelable and plain values as they are, anything else from its JSON text. */
    @SuppressWarnings("unchecked")
    static <T> T parseValue(Object value, Type type) {
        // Example: a JSON list text with ENTITY_LIST_TYPE becomes a List of entities, while a
        // String asked for as String.class is returned untouched, so plain text is never parsed.
        // Anything else, null included, is cast unchecked, so a mismatch only shows where the
        // caller uses the value.
        if (value instanceof String && type != String.class) {
            return JsonUtils.fromJson((String) value, type);
        }
        return (T) value;
    }

    /**
     * parseValue with the type fixed, in the function shape that MessengerLiveData takes to
     * convert each pushed value.
     */
    private static <T> Function<Object, T> mapper(Type type) {
        return value -> parseValue(value, type);
    }

    /** The request's arguments as arg1, arg2 ...: plain and Parcelable values as they are, others as JSON. */
    private static Bundle args(Object... values) {
        Bundle bundle = new Bundle();
        // Keys start at arg1: args(address, uid) gives arg1 = address and arg2 = uid.
        for (int i = 0; i < values.length; i++) {
            String key = "arg" + (i + 1);
            Object value = values[i];
            // A null still gets its key, as a null String, so the later arguments keep their
            // positions.
            if (value == null || value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof byte[]) {
                bundle.putByteArray(key, (byte[]) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else {
                // Lists and other objects, such as an ArrayList of DTOs, go as their JSON text,
                // which the receiver must parse with the matching type.
                bundle.putString(key, JsonUtils.toJson(value));
            }
        }
        return bundle;
    }

    /**
     * Sends the message and, when the reply arrives, parses its "value" entry into type; a null
     * reply completes the future with null, not exceptionally.
     */
    private static <T> CompletableFuture<T> request(int code, Bundle args, Type type) {
        return MessengerClientHelper.INSTANCE.send(code, args).thenApply(reply -> {
            if (reply == null) {
                return null;
            }
            // Same class-loader need as in parseBundle, since the value may be one of the app's
            // Parcelables.
            reply.setClassLoader(HearingEnhancementRepositoryClientImpl.class.getClassLoader());
            return parseValue(reply.get("value"), type);
        });
    }

    /**
     * A fresh one-entry map on every call, used as the provider query's parameters.
     */
    private static Map<String, String> query(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    @Override
    public void clearEntities(String address) {
        // The send's future is dropped, so a failure in the main process is never seen here.
        MessengerClientHelper.INSTANCE.send(18001, args(address));
    }

    @Override
    public CompletableFuture<SetCommandResult> fetchEarState(String address, int uid) {
        return request(18002, args(address, uid), SetCommandResult.class);
    }

    @Override
    public List<HearingEnhancementEntity> getEntities(String address) {
        // Synchronous read through the provider; the lambda turns each JSON text into one entity.
        return MessengerClientHelper.INSTANCE.queryList(AppContext.context, 18028, query("macAddress", address),
                json -> JsonUtils.fromJson(json, HearingEnhancementEntity.class));
    }

    @Override
    public byte[] getEarData(int uid) {
        // Query parameters are all strings, so the uid goes as its decimal text.
        Cursor cursor = MessengerClientHelper.INSTANCE.query2(AppContext.context, 18031, query("arg1", String.valueOf(uid)));
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex("value");
            // Null when the value column is missing (index -1), there is no row, or the cell is
            // null; otherwise the first row's blob.
            return index >= 0 && cursor.moveToFirst() && !cursor.isNull(index) ? cursor.getBlob(index) : null;
        } finally {
            // Closed in finally, so the cursor is released even when reading the blob throws.
            cursor.close();
        }
    }

    @Override
    public boolean hasEntity(String address) {
        // Boolean.valueOf gives true only for the text "true" in any case; any other text is
        // false.
        Boolean value = MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 18033, query("macAddress", address), Boolean::valueOf);
        // A null answer counts as false, so no unboxing of null can throw here.
        return Boolean.TRUE.equals(value);
    }

    @Override
    public CompletableFuture<List<HearingEnhancementEntity>> loadEntities(String address) {
        return request(18003, args(address), ENTITY_LIST_TYPE);
    }

    @Override
    public LiveData<Map<Integer, HearingEnhanceDataDTO>> observeDeviceEnhanceData() {
        // No arguments are sent; each pushed value is parsed with DATA_MAP_TYPE.
        return new MessengerLiveData<>(18004, null, mapper(DATA_MAP_TYPE));
    }

    @Override
    public LiveData<Map<Integer, HearingEnhanceDataDTO>> observeEnhanceData() {
        return new MessengerLiveData<>(18005, null, mapper(DATA_MAP_TYPE));
    }

    @Override
    public LiveData<EarScanResultDTO> observeEarScanResult() {
        return new MessengerLiveData<>(18006, null, mapper(EarScanResultDTO.class));
    }

    @Override
    public LiveData<EarScanStatusDTO> observeEarScanStatus() {
        return new MessengerLiveData<>(18007, null, mapper(EarScanStatusDTO.class));
    }

    @Override
    public LiveData<EarScanStatusDTO> observeEarRestoreState() {
        return new MessengerLiveData<>(18008, null, mapper(EarScanStatusDTO.class));
    }

    @Override
    public LiveData<List<HearingEnhancementEntity>> observeEntities(String address) {
        // The one observer that carries an argument: the address, as arg1.
        return new MessengerLiveData<>(18010, args(address), mapper(ENTITY_LIST_TYPE));
    }

    @Override
    public LiveData<HearingEnhancementEntity> observeEntity() {
        return new MessengerLiveData<>(18011, null, mapper(HearingEnhancementEntity.class));
    }

    @Override
    public LiveData<EarScanStatusDTO> observeHearingStatus() {
        return new MessengerLiveData<>(18012, null, mapper(EarScanStatusDTO.class));
    }

    @Override
    public void refresh() {
        // A null bundle sends the code with no arguments.
        MessengerClientHelper.INSTANCE.send(18013, null);
    }

    @Override
    public void release() {
        MessengerClientHelper.INSTANCE.send(18014, null);
    }

    @Override
    public CompletableFuture<HearingEnhancementEntity> queryEntity(String address) {
        return request(18015, args(address), HearingEnhancementEntity.class);
    }

    @Override
    public void saveDetectInfo(String address, int detectMode, ArrayList<HearingDetectInfoDTO> resultList) {
        // An ArrayList is not Parcelable, so resultList travels as JSON text under arg3.
        MessengerClientHelper.INSTANCE.send(18016, args(address, detectMode, resultList));
    }

    @Override
    public void saveEarScanData(String address, int uid, byte[] scanData) {
        // The byte array is put into the Bundle as is, under arg3.
        MessengerClientHelper.INSTANCE.send(18017, args(address, uid, scanData));
    }

    @Override
    public void saveEntity(HearingEnhancementEntity entity) {
        // The entity is Parcelable, as parseBundle's getParcelable shows, so it goes as a
        // Parcelable under arg1.
        MessengerClientHelper.INSTANCE.send(18018, args(entity));
    }

    @Override
    public CompletableFuture<SetCommandResult> sendCommand(String address, int commandId, int value) {
        return request(18019, args(address, commandId, value), SetCommandResult.class);
    }

    @Override
    public void setDeviceName(String address, String deviceName) {
        MessengerClientHelper.INSTANCE.send(18020, args(address, deviceName));
    }

    @Override
    public CompletableFuture<SetCommandResult> sendEarScanData(String address, int commandId, int uid, byte[] scanData) {
        return request(18021, args(address, commandId, uid, scanData), SetCommandResult.class);
    }

    @Override
    public CompletableFuture<SetCommandResult> sendEarRestoreData(String address, ArrayList<EarRestoreDataDTO> resultList) {
        return request(18022, args(address, resultList), SetCommandResult.class);
    }

    @Override
    public CompletableFuture<SetCommandResult> setHearingEnabled(String address, boolean enabled) {
        return request(18023, args(address, enabled), SetCommandResult.class);
    }

    @Override
    public CompletableFuture<SetCommandResult> startDetecting(String address, HearingDetectInfoDTO detectInfoDTO) {
        return request(18024, args(address, detectInfoDTO), SetCommandResult.class);
    }

    @Override
    public CompletableFuture<SetCommandResult> startHearingDetect(String address, int commandId, int mode, String value, List<HearingDetectInfoDTO> detectInfoList) {
        // The list is copied into a new ArrayList, and a null list becomes an empty one, so arg5
        // always holds a list's JSON text.
        return request(18025, args(address, commandId, mode, value, new ArrayList<>(detectInfoList == null ? Collections.emptyList() : detectInfoList)), SetCommandResult.class);
    }

    @Override
    public CompletableFuture<Integer> saveEntities(ArrayList<HearingEnhancementEntity> entities) {
        return request(18026, args(entities), Integer.class);
    }

    @Override
    public void reset() {
        MessengerClientHelper.INSTANCE.send(18027, null);
    }

    @Override
    public void deleteByAddress(String address) {
        MessengerClientHelper.INSTANCE.send(18029, args(address));
    }

    @Override
    public CompletableFuture<HearingEnhancementEntity> findEntity(String address) {
        return request(18030, args(address), HearingEnhancementEntity.class);
    }

    @Override
    public boolean isDeviceSupported(String address) {
        // Converted as in hasEntity: only a true answer gives true.
        Boolean value = MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 18009, query("deviceName", address), Boolean::valueOf);
        return Boolean.TRUE.equals(value);
    }

    @Override
    public void init() {
        MessengerClientHelper.INSTANCE.send(18032, null);
    }
}
