/*
 * Defines the earphone repository contract and hands out one instance per process. getInstance
 * builds the server implementation in the main process and the client implementation in any other,
 * so callers use the same API everywhere. Most members are abstract. The concrete ones either
 * assert the main process and answer false or an empty list, or forward an alternative name to an
 * abstract member. isAnyEarphoneConnected combines getAddresses with isEarphoneConnected, so its
 * answer depends on how a subclass overrides both.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.config2.ProductInfo;
import app.lifecycle.LifecycleObserverBase;
import app.process.ProcessUtils;
import app.utils.AppContext;

import ble.rssi.ScanDevice;

import com.oplus.melody.model.db.EarphoneDeviceEntity;
import com.oplus.melody.model.repository.obtatix.ToneFileVerifyInformationDTO;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public abstract class EarphoneRepository extends LifecycleObserverBase {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads; it is written only under the class lock.
     */
    public static volatile EarphoneRepository instance;

    public EarphoneRepository() {
    }

    public static EarphoneRepository getInstance() {
        // The first, unlocked check keeps later calls free of the lock. The second check, under
        // the lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (EarphoneRepository.class) {
                if (instance == null) {
                    Context context = AppContext.context;
                    // The process of the first caller decides the implementation, and later calls
                    // return that same object without checking again.
                    if (ProcessUtils.isMainProcess(context)) {
                        instance = new EarphoneRepositoryServerImpl(context);
                    } else {
                        instance = new EarphoneRepositoryClientImpl();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Per-address stream of earphone data. getDistinctEarphone, getEarphoneLiveData and
     * getEarphoneData all read through it.
     */
    public abstract LiveData<EarphoneDTO> observeEarphone(String address);

    public abstract LiveData<EarphoneDTO> observeLeftEarphone();

    public abstract LiveData<EarphoneDTO> observeRightEarphone();

    public abstract LiveData<EarphoneDTO> observeCaseEarphone();

    public final LiveData<EarphoneDTO> getDistinctEarphone(String address) {
        // distinctUntilChanged drops any value equal, by equals, to the one before it, so
        // observers see only changes. Each call wraps a new LiveData around observeEarphone's
        // result.
        return Transformations.distinctUntilChanged(observeEarphone(address));
    }

    public abstract LiveData<Integer> observeBatteryLevel();

    public abstract EarphoneDTO getCurrentEarphone();

    public abstract EarphoneDTO getLatestEarphone();

    public abstract EarphoneDTO getEarphone(String address);

    public abstract DiscoveredDevice getEarphoneConfig(String address);

    public abstract Map<String, EarphoneDeviceEntity> getEarphoneMap();

    public abstract LiveData<List<EarphoneRecord>> observeEarphones();

    public abstract LiveData<List<EarphoneDTO>> observeEarphoneList();

    public abstract LiveData<EarphoneDTO> observeCurrentEarphone();

    public abstract LiveData<EarphoneDTO> observeActiveEarphone();

    public abstract LiveData<NoiseReductionResult> observeEarphoneState(String address);

    public abstract CompletableFuture<String> fetchStringValue(String address, String key);

    /**
     * Target of setSwitchStatus, setItemStateWithFlag, setFunctionSwitch and the two-argument
     * overload, which passes item 0.
     */
    public abstract CompletableFuture<SetCommandResult> setStateWithFlag(String address, int state, boolean checkWear);

    public abstract void updateEarphoneInfo(String address, String key, String value, int type);

    public abstract void updateEarphoneName(final Context context, final String address, final String name);

    public abstract CompletableFuture<List<com.oplus.melody.model.repository.earphone.EarToneDTO>> getEarToneList(
            String address);

    public abstract CompletableFuture<SetCommandResult> setLevel(final String address, final int level);

    public abstract CompletableFuture<SetCommandResult> setFeatureEnabled(final String address, final boolean selected);

    public abstract void setNoiseReduction(Context context, String address,
            NoiseReductionInfoDTO h5NoiseReductionInfoDTO);

    public boolean supportsFeature(String address, int featureId) {
        // Base version: asserts the main process, then answers false unless a subclass overrides
        // the method. isAvailable, applyLevel and applyLevelWithState follow the same pattern.
        ProcessUtils.assertMainProcess();
        return false;
    }

    public abstract boolean isReady();

    public boolean isAvailable(String address) {
        ProcessUtils.assertMainProcess();
        return false;
    }

    public abstract boolean isEarphoneConnected(String address);

    /**
     * Whether any earphone this repository knows is connected: the main process answers the other
     * processes' query 3082 with it.
     */
    public boolean isAnyEarphoneConnected() {
        // Stops at the first connected address. With the base getAddresses, which is empty, the
        // loop never runs and the answer is false.
        for (String address : getAddresses()) {
            if (isEarphoneConnected(address)) {
                return true;
            }
        }
        return false;
    }

    public boolean applyLevel(ScanDevice scanResult, float levelFactor) {
        ProcessUtils.assertMainProcess();
        return false;
    }

    public boolean applyLevelWithState(ScanDevice scanResult, ProductInfo productInfo, float levelFactor) {
        ProcessUtils.assertMainProcess();
        return false;
    }

    public List<String> getAddresses() {
        ProcessUtils.assertMainProcess();
        // Collections.emptyList is immutable, so a caller of the base version cannot add to the
        // result.
        return Collections.emptyList();
    }

    public abstract void startScan();

    public abstract void stopScan();

    public abstract void connectEarphone(Context context, String address);

    public abstract void bindEarphone(Context context, String address);

    public abstract void unbindEarphone(String address);

    public abstract void removeEarphone(String address);

    public abstract void selectEarphone(String address);

    public abstract void unselectEarphone(String address);

    public abstract void selectActiveEarphone(String address);

    /** Turns the earphone's find mode (its locating tone) on or off. */
    public abstract CompletableFuture<SetCommandResult> setFindMode(String address, boolean enter);

    /** Enters or leaves the earphone's control guide mode. */
    public abstract CompletableFuture<SetCommandResult> setWelleVelMode(String address, boolean enter);

    /** Asks for the configuration of a product that the whitelist does not know. */
    public abstract void requestProductConfig(String productId);

    /** The phone's Bluetooth adapter state (BluetoothAdapter.STATE_ON, STATE_OFF ...). */
    public abstract LiveData<Integer> getBluetoothState();

    public abstract void resetEarphone(String address);

    public abstract void renameEarphone(final Context context, final String address, final String name);

    public abstract LiveData<String> observeConnectedAddress();

    /**
     * Target of requestDevice, which passes a fixed command and forwards its flag.
     */
    public abstract CompletableFuture<SetCommandResult> sendCommand(String address, int cmd, boolean flag);

    /**
     * Target of setGameMode, which passes its arguments through in the same order.
     */
    public abstract CompletableFuture<SetCommandResult> sendCommandWithFlags(String address, int cmd, boolean param1, boolean param2);

    public final CompletableFuture<SetCommandResult> requestDevice(final String address, final boolean flag) {
        // Fixes the command to 4 and forwards the flag; the future comes straight from
        // sendCommand.
        return sendCommand(address, 4, flag);
    }

    public abstract CompletableFuture<SetCommandResult> setIntPair(final String address, final int value1, final int value2);

    public abstract CompletableFuture<SetCommandResult> setTripleValue(final String address, final int value1, final int value2, final int value3);

    public abstract CompletableFuture<SetCommandResult> setAutoConnect(final String address, final boolean autoConnect);

    public abstract CompletableFuture<SetCommandResult> setModeWithValue(final String address, final int actionType, final String extraData);

    public abstract CompletableFuture<SetCommandResult> setIndexValue(final String address, final int action);

    public abstract CompletableFuture<SetCommandResult> setColorConfig(final String address, final int colorIndex, final int ledIndex, final int batteryIndex);

    public abstract CompletableFuture<SetCommandResult> setRange(final String address, final int min, final int max);

    public abstract void updateKeyFunctions(final Context context, final String address, final int count, final List<KeyFunctionInfoDTO> keyFunctions);

    public abstract CompletableFuture<SetCommandResult> setOption(final String address, final int item);

    public abstract CompletableFuture<SetCommandResult> setIntValue(final String address, final int value);

    public abstract CompletableFuture<SetCommandResult> setCustomTone(final String address, final ToneFileVerifyInformationDTO toneFileVerifyInformationDTO);

    public abstract void setTimestamp(String address, long timestamp);

    public abstract void refreshEarphone(String address);

    public abstract void setMode(String address, int mode);

    public abstract void setVolume(String address, int volume);

    public abstract CompletableFuture<SetCommandResult> setSwitch(final String address, final boolean flag);

    public abstract void setFlag(String address, boolean flag);

    public abstract LiveData<EarphoneRecognitionResult> observeEarphoneRecognizeResult();

    public abstract CompletableFuture<SetCommandResult> setOptionEnabled(final String address, final boolean useCase);

    public abstract void startSync(String address);

    public abstract void stopSync(String address);

    public abstract CompletableFuture<SetCommandResult> fetchEarphoneState(String address);

    public abstract CompletableFuture<NoiseReductionResult> fetchEarphoneStateAsync(String address);

    public abstract CompletableFuture<SetCommandResult> setByteValue(final String address, final byte value);

    public abstract void onUnpairing(String address);

    public abstract void onPairing(String address);

    public abstract void onConnecting(String address);

    public abstract void onEarphoneConnected(String address);

    public abstract void onEarphoneDisconnected();

    public abstract void onRemoved(String address);

    public abstract void disconnect(String address);

    public abstract void clearCache();

    public abstract void resetCache(String address);

    public abstract void clearEarphone(String address);

    public abstract void removeDevice(String address);

    public abstract void release();

    public abstract LiveData<BoxCoverActionDTO> observeBoxCoverAction();

    public abstract BoxCoverActionDTO getBoxCoverAction();

    public abstract CompletableFuture<SetCommandResult> setTouchAction(String address, int x);

    public abstract void setEarphoneEnabled(String address, boolean enabled);

    /**
     * Whether the known earphones are ready to be read. The repository keeps them in memory from
     * its start, so they always are.
     */
    public boolean isDBInitialized() {
        return true;
    }

    // Other names that callers use for the members above.

    public final LiveData<EarphoneDTO> getEarphoneLiveData(String address) {
        // getEarphoneLiveData and getEarphoneData return observeEarphone's result unchanged, with
        // none of the equal-value filtering getDistinctEarphone adds.
        return observeEarphone(address);
    }

    public final LiveData<EarphoneDTO> getEarphoneData(String address) {
        return observeEarphone(address);
    }

    /**
     * getEarphoneList and getEarphoneListData both return observeEarphoneList's result as it is.
     */
    public final LiveData<List<EarphoneDTO>> getEarphoneList() {
        return observeEarphoneList();
    }

    public final LiveData<List<EarphoneDTO>> getEarphoneListData() {
        return observeEarphoneList();
    }

    public final CompletableFuture<SetCommandResult> setSwitchStatus(String address, int featureId, boolean enabled) {
        // setSwitchStatus, setItemStateWithFlag and setFunctionSwitch differ only in parameter
        // names; each forwards its id and flag to setStateWithFlag unchanged.
        return setStateWithFlag(address, featureId, enabled);
    }

    public final CompletableFuture<SetCommandResult> setItemStateWithFlag(String address, int itemId, boolean enabled) {
        return setStateWithFlag(address, itemId, enabled);
    }

    /** The same call for item 0, the check of the whole device, which callers give by address alone. */
    public final CompletableFuture<SetCommandResult> setStateWithFlag(String address, boolean enabled) {
        return setStateWithFlag(address, 0, enabled);
    }

    public final CompletableFuture<SetCommandResult> setFunctionSwitch(String address, int featureId, boolean enabled) {
        return setStateWithFlag(address, featureId, enabled);
    }

    public final CompletableFuture<SetCommandResult> setGameMode(String address, int cmd, boolean enabled, boolean flag) {
        // enabled becomes the first flag and flag the second, keeping the argument order of
        // sendCommandWithFlags.
        return sendCommandWithFlags(address, cmd, enabled, flag);
    }

    /**
     * refresh, updateFlag and syncDevice forward one to one to refreshEarphone, setFlag and
     * startSync.
     */
    public final void refresh(String address) {
        refreshEarphone(address);
    }

    public final void updateFlag(String address, boolean flag) {
        setFlag(address, flag);
    }

    public final void syncDevice(String address) {
        startSync(address);
    }

    public final void connect(String address) {
        // Takes the application context from AppContext, so callers of this form need no Context
        // of their own.
        connectEarphone(AppContext.context, address);
    }
}
