/*
 * Each method packs its arguments into a Bundle or ArrayMap under fixed keys and sends them with a
 * command number through MessengerClientHelper. There are three paths. sendRequest is for
 * asynchronous calls, whose reply string may be mapped by a parser in thenApply. queryValue or
 * queryList is for calls that hand back a parsed value directly. MessengerLiveData is for
 * observers bound to a command number. Void methods send and drop the returned future. The only
 * state kept is the per-address LiveData cache filled by observeEarphone, plus Type fields that
 * carry generic list types for Gson.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.executor.MessengerClientHelper;
import app.executor.MessengerLiveData;
import app.init.CompactnessFunctions;
import app.update.MiscUtils;
import app.utils.AppContext;
import app.utils.JsonUtils;
import app.common2.BundleFactory;
import holder.ItemHolderCallback;
import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.alive.component.health.module.HealthDispatchFunction;
import com.oplus.melody.alive.component.health.module.HealthValueMapper;
import com.oplus.melody.component.discovery.DiscoveryResultFunction;
import com.oplus.melody.model.db.EarphoneDeviceEntity;
import com.oplus.melody.model.repository.obtatix.ToneFileVerifyInformationDTO;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client side of the earphone repository: every call is forwarded to the
 * service process as a numbered command with its arguments in a Bundle.
 */
public final class EarphoneRepositoryClientImpl extends EarphoneRepository {

    /**
     * Holds one LiveData per Bluetooth address and is filled only by observeEarphone.
     * ConcurrentHashMap.computeIfAbsent creates the entry at most once per key even with
     * concurrent callers, and it rejects a null key with NullPointerException.
     */
    public final Map<String, LiveData<EarphoneDTO>> liveDataCache = new ConcurrentHashMap<>();
    /**
     * Full generic types for Gson, since a Class literal cannot name the element type of a List.
     */
    public final Type earToneListType = new TypeToken<List<EarToneDTO>>() {
    }.getType();
    public final Type earphoneListType = new TypeToken<List<EarphoneDTO>>() {
    }.getType();
    public final Type earphoneRecordType = new TypeToken<List<EarphoneRecord>>() {
    }.getType();

    /**
     * Sends command what with args (null for no-argument commands) via
     * MessengerClientHelper.listen and turns the reply into a String with DiscoveryResultFunction.
     * Callers either chain a parser with thenApply or, in void methods, drop the future without
     * waiting for it.
     */
    public final CompletableFuture<String> sendRequest(int what, Bundle args) {
        return MessengerClientHelper.INSTANCE.listen(what, args, null).thenApply(new DiscoveryResultFunction(String.class, 2));
    }

    public static final int DEFAULT_VALUE = 0;
    /** Read by the shared parsers before they parse a reply of this repository. */
    public static final int INIT_TOKEN = 0;

    @Override
    public CompletableFuture<List<EarToneDTO>> getEarToneList(String bluetoothAddress) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", bluetoothAddress);
        // The reply string is parsed into a tone list by EarphoneRequestFunction with selector 1;
        // selector 0 is the LiveData factory used by observeEarphone, so the two must not be
        // swapped.
        return sendRequest(3068, bundle)
                .thenApply(new EarphoneRequestFunction(this, 1));
    }

    /**
     * Returns the raw reply string unparsed; key goes as arg1 and the address as arg2 of command
     * 3084.
     */
    @Override
    public CompletableFuture<String> fetchStringValue(String key, String bluetoothAddress) {
        return sendRequest(3084,
                ItemHolderCallback.createBundle("arg1", key,
                        "arg2", bluetoothAddress));
    }

    /**
     * One-shot query: queryValue on command 3061 with no parameters, with the reply mapped by
     * PARSE_EARPHONE_DTO. The cast needs that mapper to yield an EarphoneDTO or null.
     */
    @Override
    public EarphoneDTO getCurrentEarphone() {
        return (EarphoneDTO) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 3061,
                null, HealthValueMapper.PARSE_EARPHONE_DTO);
    }

    /**
     * The bundle holds macAddress, settingId as the int arg1 and the boolean under value; the
     * reply goes through PARSE_FLAG_STATE_RESULT.
     */
    @Override
    public CompletableFuture<SetCommandResult> setStateWithFlag(String bluetoothAddress, int settingId, boolean value) {
        Bundle args = BundleFactory.createBundleWithInt("macAddress", bluetoothAddress, "arg1", settingId);
        args.putBoolean("value", value);
        return sendRequest(3079, args)
                .thenApply(HealthValueMapper.PARSE_FLAG_STATE_RESULT);
    }

    /**
     * Command 3042 yields a SetCommandResult. fetchEarphoneStateAsync uses the neighbouring 3043
     * with a noise-reduction parser, so the two are not interchangeable.
     */
    @Override
    public CompletableFuture<SetCommandResult> fetchEarphoneState(String bluetoothAddress) {
        Bundle bundle = new Bundle();
        bundle.putString("macAddress", bluetoothAddress);
        return sendRequest(3042, bundle)
                .thenApply(HealthValueMapper.PARSE_STATE_RESULT);
    }

    @Override
    public EarphoneDTO getEarphone(String bluetoothAddress) {
        // A null or empty address returns null at once, without any query to the service.
        if (TextUtils.isEmpty(bluetoothAddress)) {
            return null;
        }
        ArrayMap params = new ArrayMap<>();
        params.put("macAddress", bluetoothAddress);
        return (EarphoneDTO) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 3060, params,
                CompactnessFunctions.MAPPER_14);
    }

    @Override
    public EarphoneDTO getLatestEarphone() {
        return (EarphoneDTO) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 3075, null,
                HealthDispatchFunction.EARPHONE_DTO_PARSER);
    }

    @Override
    public void updateKeyFunctions(Context context, String id, int deviceType, List<KeyFunctionInfoDTO> list) {
        // A null or empty list sends nothing. Otherwise the whole list travels as one JSON string
        // under value, with deviceType as the int under command.
        if (list != null && !list.isEmpty()) {
            Bundle bundle = BundleFactory.createBundleWithInt(
                    "macAddress", id, "command", deviceType);
            bundle.putString("value", JsonUtils.toJson(list));
            sendRequest(3034, bundle);
        }
    }

    @Override
    public void setNoiseReduction(Context context, String id, NoiseReductionInfoDTO info) {
        // The settings object is sent as a JSON string under value, not as a Parcelable.
        Bundle bundle = BundleFactory.createBundle("macAddress", id);
        bundle.putString("value", JsonUtils.toJson(info));
        sendRequest(3036, bundle);
    }

    /**
     * renameEarphone and updateEarphoneName send the same two keys but to commands 3021 and 3022,
     * so the service tells them apart only by number.
     */
    @Override
    public void renameEarphone(Context context, String id, String name) {
        sendRequest(3021,
                ItemHolderCallback.createBundle(
                        "macAddress", id,
                        "deviceName", name));
    }

    @Override
    public void updateEarphoneName(Context context, String id, String name) {
        sendRequest(3022,
                ItemHolderCallback.createBundle(
                        "macAddress", id,
                        "deviceName", name));
    }

    /**
     * The colour goes as an int under intColor and the product id as a string under productId,
     * alongside the address and name pair.
     */
    @Override
    public void updateEarphoneInfo(String bluetoothAddress, String bluetoothName, String pid, int blOColor) {
        Bundle bundle = ItemHolderCallback.createBundle(
                "macAddress", bluetoothAddress,
                "deviceName", bluetoothName);
        bundle.putString("productId", pid);
        bundle.putInt("intColor", blOColor);
        sendRequest(3001, bundle);
    }

    /**
     * Single-string commands pass key, value, this repository and command number to
     * MiscUtils.sendBundleString. Most use the key macAddress, but removeEarphone and
     * resetEarphone use arg1.
     */
    @Override
    public void unselectEarphone(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3045);
    }

    @Override
    public void selectEarphone(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3049);
    }

    @Override
    public void selectActiveEarphone(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3063);
    }

    /**
     * setWelleVelMode and setFindMode build the same bundle and share PARSE_FLAG_STATE_RESULT;
     * only the command number, 3085 or 3089, differs.
     */
    @Override
    public CompletableFuture<SetCommandResult> setWelleVelMode(String bluetoothAddress, boolean enter) {
        Bundle args = new Bundle();
        args.putString("macAddress", bluetoothAddress);
        args.putBoolean("value", enter);
        return sendRequest(3085, args).thenApply(HealthValueMapper.PARSE_FLAG_STATE_RESULT);
    }

    @Override
    public void requestProductConfig(String productId) {
        MiscUtils.sendBundleString("productId", productId, this, 3052);
    }

    /**
     * Each call makes a new MessengerLiveData for command 3053. Nothing is cached, unlike
     * observeEarphone, so two calls give two separate instances.
     */
    @Override
    public LiveData<Integer> getBluetoothState() {
        return new MessengerLiveData<Integer>(3053);
    }

    @Override
    public CompletableFuture<SetCommandResult> setFindMode(String bluetoothAddress, boolean enter) {
        Bundle args = new Bundle();
        args.putString("macAddress", bluetoothAddress);
        args.putBoolean("value", enter);
        return sendRequest(3089, args).thenApply(HealthValueMapper.PARSE_FLAG_STATE_RESULT);
    }

    @Override
    public void onEarphoneConnected(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3080);
    }

    @Override
    public void bindEarphone(Context context, String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3035);
    }

    @Override
    public void stopSync(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3047);
    }

    /**
     * No-argument command: sendRequest is given a null bundle.
     */
    @Override
    public void clearCache() {
        sendRequest(3005, null);
    }

    @Override
    public void connectEarphone(Context context, String id) {
        MiscUtils.sendBundleString("macAddress", id, this, 3040);
    }

    @Override
    public void startSync(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3016);
    }

    /**
     * Uses the key arg1 on command 3066, while removeDevice sends macAddress on 3031.
     */
    @Override
    public void removeEarphone(String bluetoothAddress) {
        MiscUtils.sendBundleString("arg1", bluetoothAddress, this, 3066);
    }

    @Override
    public void onUnpairing(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3073);
    }

    @Override
    public void resetCache(String pid) {
        MiscUtils.sendBundleString("productId", pid, this, 3024);
    }

    /**
     * Address and flag travel positionally as arg1 and arg2 rather than under macAddress and
     * value.
     */
    @Override
    public void setEarphoneEnabled(String bluetoothAddress, boolean isEnabled) {
        Bundle args = new Bundle();
        args.putString("arg1", bluetoothAddress);
        args.putBoolean("arg2", isEnabled);
        sendRequest(3076, args);
    }

    @Override
    public void unbindEarphone(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3048);
    }

    @Override
    public void refreshEarphone(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3030);
    }

    @Override
    public void removeDevice(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3031);
    }

    @Override
    public void onPairing(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3026);
    }

    public void updateEarphone(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3046);
    }

    /**
     * Delegates with flag true, so the bundle's arg1 is true for every plain sendCommand.
     */
    @Override
    public CompletableFuture<SetCommandResult> sendCommand(String bluetoothAddress, int command, boolean value) {
        return sendCommandWithFlags(bluetoothAddress, command, value, true);
    }

    /**
     * command travels as the int featureId, value as a boolean under value, and flag under arg1;
     * the reply is parsed by MAPPER_17.
     */
    @Override
    public CompletableFuture<SetCommandResult> sendCommandWithFlags(String bluetoothAddress, int command, boolean value, boolean flag) {
        Bundle args = BundleFactory.createBundleWithInt(
                "macAddress", bluetoothAddress,
                "featureId", command);
        args.putBoolean("value", value);
        args.putBoolean("arg1", flag);
        return sendRequest(3039, args)
                .thenApply(CompactnessFunctions.MAPPER_17);
    }

    @Override
    public CompletableFuture<NoiseReductionResult> fetchEarphoneStateAsync(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("macAddress", str);
        return sendRequest(3043, bundle)
                .thenApply(HealthValueMapper.PARSE_NOISE_REDUCTION_RESULT);
    }

    @Override
    public CompletableFuture<SetCommandResult> setModeWithValue(String bluetoothAddress, int mode, String value) {
        Bundle args = BundleFactory.createBundleWithInt(
                "macAddress", bluetoothAddress,
                "arg1", mode);
        args.putString("arg2", value);
        return sendRequest(3072, args)
                .thenApply(HealthValueMapper.PARSE_MODE_RESULT);
    }

    @Override
    public CompletableFuture<SetCommandResult> setSwitch(String bluetoothAddress, boolean value) {
        Bundle args = new Bundle();
        args.putString("macAddress", bluetoothAddress);
        args.putBoolean("value", value);
        return sendRequest(3041, args)
                .thenApply(HealthValueMapper.PARSE_SWITCH_RESULT);
    }

    /**
     * Here the address key is arg1 and the command is arg2, with the two values as arg3 and arg4,
     * all sent to command 3065.
     */
    @Override
    public CompletableFuture<SetCommandResult> setTripleValue(String bluetoothAddress, int command, int value1, int value2) {
        Bundle args = BundleFactory.createBundleWithInt(
                "arg1", bluetoothAddress,
                "arg2", command);
        args.putInt("arg3", value1);
        args.putInt("arg4", value2);
        return sendRequest(3065, args)
                .thenApply(HealthValueMapper.PARSE_TRIPLE_VALUE_RESULT);
    }

    /**
     * The value is stored with putByte, so the receiving side has to read it back as a byte.
     */
    @Override
    public CompletableFuture<SetCommandResult> setByteValue(String bluetoothAddress, byte value) {
        Bundle args = new Bundle();
        args.putString("macAddress", bluetoothAddress);
        args.putByte("value", value);
        return sendRequest(3055, args)
                .thenApply(DataMapperFunction.STRING_TO_EARPHONE);
    }

    @Override
    public CompletableFuture<SetCommandResult> setIntValue(String bluetoothAddress, int value) {
        return sendRequest(3081,
                BundleFactory.createBundleWithInt("macAddress", bluetoothAddress, "arg1", value))
                .thenApply(HealthDispatchFunction.EARPHONE_SETTINGS_PARSER_29);
    }

    @Override
    public CompletableFuture<SetCommandResult> setIntPair(String bluetoothAddress, int first, int second) {
        Bundle args = BundleFactory.createBundleWithInt(
                "macAddress", bluetoothAddress,
                "arg1", first);
        args.putInt("arg2", second);
        return sendRequest(3077, args)
                .thenApply(HealthValueMapper.PARSE_INT_PAIR_RESULT);
    }

    /**
     * productId, productColor and deviceType follow the address as the ints arg1, arg2 and arg3 of
     * command 3069.
     */
    @Override
    public CompletableFuture<SetCommandResult> setColorConfig(String address, int productId, int productColor, int deviceType) {
        Bundle args = BundleFactory.createBundleWithInt("macAddress", address, "arg1", productId);
        args.putInt("arg2", productColor);
        args.putInt("arg3", deviceType);
        return sendRequest(3069, args)
                .thenApply(HealthDispatchFunction.EARPHONE_SETTINGS_PARSER_27);
    }

    @Override
    public CompletableFuture<SetCommandResult> setLevel(String bluetoothAddress, int level) {
        return sendRequest(3007,
                BundleFactory.createBundleWithInt("macAddress", bluetoothAddress, "value", level))
                .thenApply(HealthDispatchFunction.EARPHONE_SETTINGS_PARSER_23);
    }

    @Override
    public CompletableFuture<SetCommandResult> setOption(String bluetoothAddress, int value) {
        return sendRequest(3057,
                BundleFactory.createBundleWithInt("macAddress", bluetoothAddress, "value", value))
                .thenApply(HealthDispatchFunction.EARPHONE_SETTINGS_PARSER_26);
    }

    @Override
    public CompletableFuture<SetCommandResult> setAutoConnect(String str, boolean z) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", str);
        bundle.putBoolean("arg2", z);
        return sendRequest(3087, bundle)
                .thenApply(HealthDispatchFunction.EARPHONE_SETTINGS_PARSER_24);
    }

    @Override
    public CompletableFuture<SetCommandResult> setTouchAction(String bluetoothAddress, int action) {
        return sendRequest(3044,
                BundleFactory.createBundleWithInt("macAddress", bluetoothAddress, "value", action))
                .thenApply(HealthValueMapper.PARSE_TOUCH_ACTION_RESULT);
    }

    @Override
    public CompletableFuture<SetCommandResult> setOptionEnabled(String str, boolean z) {
        Bundle bundle = new Bundle();
        bundle.putString("macAddress", str);
        bundle.putBoolean("value", z);
        return sendRequest(3050, bundle)
                .thenApply(CompactnessFunctions.MAPPER_22);
    }

    @Override
    public CompletableFuture<SetCommandResult> setRange(String str, int index, int value) {
        return sendRequest(3058,
                BundleFactory.createBundleWithInt("macAddress", str, "value", value)).thenApply(HealthDispatchFunction.EARPHONE_SETTINGS_PARSER_25);
    }

    @Override
    public CompletableFuture<SetCommandResult> setFeatureEnabled(String bluetoothAddress, boolean isEnabled) {
        Bundle args = new Bundle();
        args.putString("macAddress", bluetoothAddress);
        args.putBoolean("value", isEnabled);
        return sendRequest(3078, args)
                .thenApply(CompactnessFunctions.MAPPER_19);
    }

    /**
     * The tone information is stored as a Parcelable under value, so it is sent by parcelling
     * rather than as JSON.
     */
    @Override
    public CompletableFuture<SetCommandResult> setCustomTone(String macAddress, ToneFileVerifyInformationDTO value) {
        Bundle bundle = new Bundle();
        bundle.putString("macAddress", macAddress);
        bundle.putParcelable("value", value);
        return sendRequest(3056, bundle)
                .thenApply(CompactnessFunctions.MAPPER_21);
    }

    @Override
    public CompletableFuture<SetCommandResult> setIndexValue(String str, int value) {
        return sendRequest(3070,
                BundleFactory.createBundleWithInt("macAddress", str, "value", value)).thenApply(CompactnessFunctions.MAPPER_18);
    }

    @Override
    public void resetEarphone(String bluetoothAddress) {
        MiscUtils.sendBundleString("arg1", bluetoothAddress, this, 3088);
    }

    @Override
    public void setFlag(String bluetoothAddress, boolean flag) {
        Bundle args = new Bundle();
        args.putString("macAddress", bluetoothAddress);
        args.putBoolean("value", flag);
        sendRequest(3029, args);
    }

    @Override
    public void onRemoved(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3033);
    }

    @Override
    public void clearEarphone(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3086);
    }

    @Override
    public void onConnecting(String bluetoothAddress) {
        MiscUtils.sendBundleString("macAddress", bluetoothAddress, this, 3009);
    }

    @Override
    public DiscoveredDevice getEarphoneConfig(String implKey) {
        // A null or empty key returns null without a query; otherwise the key is sent under
        // macAddress to command 3067.
        if (TextUtils.isEmpty(implKey)) {
            return null;
        }
        ArrayMap params = new ArrayMap<>();
        params.put("macAddress", implKey);
        return (DiscoveredDevice) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 3067,
                params, CompactnessFunctions.MAPPER_12);
    }

    /**
     * Builds a map keyed by each entity's MAC address from the list query on command 3062. If two
     * entities share an address, the later one replaces the earlier. The list must be non-null for
     * list.size() to succeed.
     */
    @Override
    public Map<String, EarphoneDeviceEntity> getEarphoneMap() {
        List list = MessengerClientHelper.INSTANCE.queryList(AppContext.context,
                3062, null, HealthDispatchFunction.EARPHONE_DB_PARSER);
        ArrayMap<String, EarphoneDeviceEntity> map = new ArrayMap<>(list.size());
        for (EarphoneDeviceEntity entity : (List<EarphoneDeviceEntity>) list) {
            map.put(entity.getMacAddress(), entity);
        }
        return map;
    }

    public EarphoneRepositoryClientImpl() {
        new TypeToken<Map<String, DiscoveredDevice>>() {
        }.getType();
    }

    /**
     * Selector 0 of EarphoneRequestFunction builds the LiveData for an address the first time.
     * Later calls with the same address return that cached instance.
     */
    @Override
    public LiveData<EarphoneDTO> observeEarphone(String bluetoothAddress) {
        return this.liveDataCache.computeIfAbsent(bluetoothAddress, new EarphoneRequestFunction(this, 0));
    }

    /**
     * Live stream of command 3038, while getBoxCoverAction reads a single value from command 3074.
     */
    @Override
    public LiveData<BoxCoverActionDTO> observeBoxCoverAction() {
        return new MessengerLiveData<>(3038, null, BoxCoverActionDTO.class);
    }

    @Override
    public BoxCoverActionDTO getBoxCoverAction() {
        return (BoxCoverActionDTO) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 3074, null,
                HealthValueMapper.PARSE_BOX_COVER_ACTION);
    }

    /**
     * The left, right, case, current and active observers all map replies with MAPPER_3. They
     * differ only by command number: 3011 to 3014, and 3071.
     */
    @Override
    public LiveData<EarphoneDTO> observeLeftEarphone() {
        return new MessengerLiveData<>(3011, null, CompactnessFunctions.MAPPER_3);
    }

    @Override
    public LiveData<EarphoneDTO> observeRightEarphone() {
        return new MessengerLiveData<>(3012, null, CompactnessFunctions.MAPPER_3);
    }

    @Override
    public LiveData<EarphoneDTO> observeCaseEarphone() {
        return new MessengerLiveData<>(3013, null, CompactnessFunctions.MAPPER_3);
    }

    @Override
    public LiveData<EarphoneDTO> observeCurrentEarphone() {
        return new MessengerLiveData<>(3014, null, CompactnessFunctions.MAPPER_3);
    }

    @Override
    public LiveData<EarphoneDTO> observeActiveEarphone() {
        return new MessengerLiveData<>(3071, null, CompactnessFunctions.MAPPER_3);
    }

    /**
     * Passes earphoneListType, the full generic type, instead of a Class as most other observers
     * do.
     */
    @Override
    public LiveData<List<EarphoneDTO>> observeEarphoneList() {
        return new MessengerLiveData<>(3010, null, this.earphoneListType);
    }

    @Override
    public LiveData<String> observeConnectedAddress() {
        return new MessengerLiveData<String>(3023);
    }

    @Override
    public LiveData<Integer> observeBatteryLevel() {
        return new MessengerLiveData<Integer>(3020);
    }

    @Override
    public LiveData<EarphoneRecognitionResult> observeEarphoneRecognizeResult() {
        return new MessengerLiveData<>(3091, null, EarphoneRecognitionResult.class);
    }

    @Override
    public LiveData<List<EarphoneRecord>> observeEarphones() {
        return new MessengerLiveData<>(3019, null, this.earphoneRecordType);
    }

    /**
     * The address bundle goes with the LiveData, so each instance follows the state of one
     * earphone. Nothing is cached here, unlike observeEarphone.
     */
    @Override
    public LiveData<NoiseReductionResult> observeEarphoneState(String str) {
        Bundle bundle = BundleFactory.createBundle("macAddress", str);
        return new MessengerLiveData<>(3025,
                bundle,
                NoiseReductionResult.class);
    }

    public LiveData<EarphoneKeyConfig> observeBoxCover() {
        return new MessengerLiveData<>(3051, null, EarphoneKeyConfig.class);
    }

    /**
     * Commands 3028, 3027, 3059 and 3008 in the next four methods carry no arguments.
     */
    @Override
    public void onEarphoneDisconnected() {
        sendRequest(3028, null);
    }

    @Override
    public void startScan() {
        sendRequest(3027, null);
    }

    @Override
    public void stopScan() {
        sendRequest(3059, null);
    }

    @Override
    public void release() {
        sendRequest(3008, null);
    }

    @Override
    public void disconnect(String str) {
        MiscUtils.sendBundleString("macAddress", str, this, 3032);
    }

    @Override
    public void setVolume(String bluetoothAddress, int value) {
        sendRequest(3083,
                BundleFactory.createBundleWithInt("macAddress", bluetoothAddress, "arg1", value))
                .thenApply(HealthDispatchFunction.EARPHONE_SETTINGS_PARSER_28);
    }

    /**
     * A null result from queryValue counts as false, so only Boolean.TRUE gives true.
     */
    @Override
    public boolean isEarphoneConnected(String bluetoothAddress) {
        ArrayMap params = new ArrayMap<>();
        params.put("macAddress", bluetoothAddress);
        Boolean result = (Boolean) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 3064, params,
                HealthDispatchFunction.BOOLEAN_PARSER);
        return result != null && result;
    }

    /** Ready once it exists: every call goes on to the main process, which answers when it can. */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Same null-to-false rule as isEarphoneConnected, but with no address parameter and MAPPER_15
     * as the parser.
     */
    public boolean isAnyEarphoneConnected() {
        Boolean result = (Boolean) MessengerClientHelper.INSTANCE.queryValue(
                AppContext.context, 3082, null,
                CompactnessFunctions.MAPPER_15);
        return result != null && result;
    }

    /**
     * Fire-and-forget: the int goes under value to command 3004 and the reply is not parsed.
     */
    @Override
    public void setMode(String bluetoothAddress, int value) {
        sendRequest(3004,
                BundleFactory.createBundleWithInt("macAddress", bluetoothAddress,
                        "value", value));
    }

    /**
     * The timestamp is stored as a long under arg2, after the address under arg1.
     */
    @Override
    public void setTimestamp(String bluetoothAddress, long timestamp) {
        Bundle args = new Bundle();
        args.putString("arg1", bluetoothAddress);
        args.putLong("arg2", timestamp);
        sendRequest(3090, args);
    }
}
