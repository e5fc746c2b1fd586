/*
 * Keeps per-address firmware state and drives the firmware flow for earphones: fetching firmware
 * info, downloading the file into the app's files directory, starting the upgrade and following
 * its progress. State for each address lives in one FirmwareStateHolder in holders, created on
 * first access, and every entry point goes through that map. Upgrade reports from the Bluetooth
 * core arrive through onUpgradeState and update the holder's state live data and status.
 * handleMessage exposes the same operations to message-based callers and answers with a value, a
 * future or a live-data stream. Automatic upgrades are delayed runnables on the holder, scheduled
 * by startAutoUpgrade and again after a failed run.
 */
package app.firmware;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.spp.common.parcel.UpgradeStateInfo;
import com.oplus.melody.component.discovery.CallbackFunction;
import com.oplus.melody.component.discovery.MultiActionConsumer;
import com.oplus.melody.component.discovery.ResultConsumer2;
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;
import com.oplus.melody.model.repository.zenmode.MessageZenModeCallback;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Pattern;

import bluetooth.bridge.BluetoothReceiveDto;
import bluetooth.bridge.DeviceManagerProvider;

import holder.ItemHolderCallback;

import app.common.ToastUtils;

import app.config2.ProductInfo;

import app.executor.MelodyException;
import app.executor.MessengerServerHelper;
import app.executor.ThreadPools;

import app.task.DtoMapper;

import util.AppInfoUtil;
import util.CollectionUtils;

import app.track.AppTrackHelper;

import app.utils.AppContext;
import app.utils.FeatureSupportUtils;
import app.utils.Logger2;

import melody.whitelist.WhiteListRepository;

public class FirmwareRepository extends OtaSwitchManager {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Anchored only at the start, so trailing text is allowed: "12_ab3_45" matches with groups 12,
     * ab3 and 45, and "12_ab3_45_6" also fills the optional fourth group with 6.
     */
    public static final Pattern VERSION_PATTERN = Pattern.compile("^(\\d+)_([\\da-zA-Z]+)_(\\d+)(?:_(\\d+))?");

    /**
     * Keyed by the six comma-joined values built in requestFirmwareInfo; compute hands any
     * existing entry for the same key to the remapping function.
     */
    public final Map<String, OtaSwitchManager.PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * One holder per device address, created through HolderFactory.FACTORY on the first lookup by
     * any method; entries are never removed here, and reset only returns a holder to its initial
     * values.
     */
    public final Map<String, FirmwareStateHolder> holders = new ConcurrentHashMap<>();

    public FirmwareRepository() {
        // The core's reports of an upgrade (start, progress, finish) come in here.
        observeOnActive(DeviceManagerProvider.getInstance().getReceiveLiveData(), this::onUpgradeState);
    }

    /**
     * Ignores null reports, payloads that are not UpgradeStateInfo and any event id other than
     * start, progress and finish, so other traffic on the shared receive live data passes by
     * untouched.
     */
    public void onUpgradeState(BluetoothReceiveDto<? extends Parcelable> receiveDto) {
        if (receiveDto == null || !(receiveDto.getData() instanceof UpgradeStateInfo)) {
            return;
        }
        UpgradeStateInfo state = (UpgradeStateInfo) receiveDto.getData();
        switch (receiveDto.getEventId()) {
            case HeadsetCoreService.EVENT_ID_BT_UPGRADE_START:
                onUpgradeStart(state);
                break;
            case HeadsetCoreService.EVENT_ID_BT_UPGRADE_PROGRESS:
                onUpgradeProgress(state);
                break;
            case HeadsetCoreService.EVENT_ID_BT_UPGRADE_FINISH:
                onUpgradeFinished(state);
                break;
            default:
                break;
        }
    }

    @Override
    public void cancelUpgrade(@NonNull String address) {
        Logger2.debug("FirmwareRepository", "start cancel Upgrade -----");
        // Only sends the command; the holder's status, state and pending runnable are left as they
        // are here.
        ItemHolderCallback.sendCommand(AppContext.context, "param_id", 4105, "param_address", address, AppContext.context);
    }

    @Override
    public void onUpgradeFinished(UpgradeStateInfo upgradeStateInfo) {
        String address = upgradeStateInfo.mAddress;
        FirmwareStateHolder holder = this.getHolder(address);
        ToastUtils.setValue(holder.upgradeStateLiveData, upgradeStateInfo);
        // A finish status of 0 counts as success; any other value is a failure.
        boolean success = upgradeStateInfo.mUpgradeFinishStatus == 0;
        Logger2.debug("FirmwareRepository", "m_spp_le.finishUpgrade upgradeStatus=" + upgradeStateInfo.mUpgradeFinishStatus
                + ", address=" + Logger2.mask(upgradeStateInfo.mAddress)
                + ", upgradeType=" + holder.upgradeType);
        EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(address);
        if (earphone != null) {
            LiveData<FirmwareDTO> firmwareData = this.getFirmwareData(address);
            FirmwareDTO firmwareDTO = firmwareData.getValue();
            String softwareVersion;
            // Falls back to an empty version when no firmware info is stored for this address.
            if (firmwareDTO == null) {
                softwareVersion = "";
            } else {
                softwareVersion = firmwareDTO.getSoftwareVersion();
            }
            // Upgrade type 0 is tracked as 2 and any other type as 1, and the stage is 6 plus the
            // finish status, so a successful finish reports 6 and a finish status of 2 reports 8;
            // onUpgradeStart reports 5.
            AppTrackHelper.trackFirmwareOta(earphone.getProductId(), address,
                    EarphoneHelper.getVersion(earphone),
                    holder.upgradeType == 0 ? 2 : 1, 6
                            + upgradeStateInfo.mUpgradeFinishStatus,
                    softwareVersion);
        }
        // Status 3 marks success and 4 failure; startAutoUpgradeInner accepts 4 like the idle 0,
        // so a failed device may be upgraded again.
        holder.setStatus(success ? 3 : 4);
        // Any pending automatic run is cancelled on success, when the earphone is unknown or when
        // its switch is off; otherwise a new type-1 run replaces it, 10 minutes = 600000 ms later.
        if (success || earphone == null
                || !this.isAutoOtaEnabled(earphone.getAutoOTASwitch())) {
            holder.setAutoUpgradeRunnable(null, 0);
        } else {
            // retry the automatic upgrade later after a failed one
            long initialDelay = TimeUnit.MINUTES.toMillis(10);
            holder.setAutoUpgradeRunnable(new AutoUpgradeTask(this, address, 1),
                    initialDelay);
        }
    }

    @Override
    public LiveData<FirmwareDTO> getFirmwareLiveData(@NonNull String address) {
        // Same live data object that getFirmwareData returns, exposed read-only to callers of the
        // interface.
        return this.holders.computeIfAbsent(address, HolderFactory.FACTORY).firmwareLiveData;
    }

    @Override
    public LiveData<UpgradeStatus> getUpgradeStatusLive(@NonNull String address) {
        // Any stored state is cleared before mapping, so each call also resets the value seen by
        // existing observers; each call returns a new live data mapped through DtoMapper.MAPPER_6.
        MutableLiveData<UpgradeStateInfo> holder = this.holders.computeIfAbsent(address, HolderFactory.FACTORY).upgradeStateLiveData;
        if (holder.getValue() != null) {
            ToastUtils.setValue(holder, null);
        }
        return Transformations.map(holder, DtoMapper.MAPPER_6);
    }

    @Override
    public int getStatus(@NonNull String address) {
        return this.holders.computeIfAbsent(address, HolderFactory.FACTORY).getStatus();
    }

    @Override
    public int getUpgradeType(@NonNull String address) {
        return this.holders.computeIfAbsent(address, HolderFactory.FACTORY).upgradeType;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Arguments travel in the bundle under arg1, arg2 and so on, with meanings that depend on
        // msg.what. Cases that return true answer the caller themselves through a future or a
        // live-data listener; every case that breaks, including rejected input, falls through to
        // the null reply at the end.
        Bundle data = msg.getData();
        switch (msg.what) {
            default:
                break;
            case 16018: {
                this.setUpgradeNotificationEnabled(data.getString("arg1"), data.getBoolean("arg2"));
                break;
            }
            case 16016: {
                // The class loader must be set before getParcelable so the bundle can rebuild the
                // FirmwareDTO; the other cases that read a parcelable do the same.
                data.setClassLoader(FirmwareRepository.class.getClassLoader());
                String address = data.getString("arg1");
                FirmwareDTO firmwareDTO = data.getParcelable("arg2");
                String hardwareVersion = data.getString("arg3");
                // A missing address or firmware ends in the null reply below instead of a failed
                // future.
                if (address == null || firmwareDTO == null) {
                    break;
                }
                CompletableFuture<Void> future = this.startUpgrade(address, firmwareDTO, hardwareVersion, new MessageZenModeCallback(msg));
                // The reply is tied to the returned future, so the null reply after the switch is
                // skipped.
                MessengerServerHelper.INSTANCE.replyWithFuture(msg, future);
                return true;
            }
            case 16015: {
                this.cancelUpgrade(data.getString("arg1"));
                break;
            }
            case 16013: {
                File firmwareFile = new File(data.getString("arg3"));
                int upgradeType = data.getInt("arg1");
                String address = data.getString("arg2");
                Logger2.debug("FirmwareRepository", "startLocalUpgrade " + Logger2.mask(address) + " type=" + upgradeType + " file=" + firmwareFile);
                // Status 2 counts as upgrading in isUpgrading and is set before the upgrade
                // starts, so startAutoUpgradeInner, which only starts from 0 or 4, will not start
                // a run over it.
                this.holders.computeIfAbsent(address, HolderFactory.FACTORY).setStatus(2);
                this.holders.computeIfAbsent(address, HolderFactory.FACTORY).setUpgradeType(upgradeType);
                ToastUtils.startOtaUpgrade(
                        AppContext.context,
                        upgradeType,
                        1,
                        address,
                        firmwareFile.getAbsolutePath()
                );
                break;
            }
            case 16012: {
                data.setClassLoader(FirmwareRepository.class.getClassLoader());
                // arg2 is read as the EarphoneDTO that startAutoUpgrade expects.
                this.startAutoUpgrade(data.getString("arg1"), data.getParcelable("arg2"));
                break;
            }
            case 16010: {
                this.setUpgradeType(data.getString("arg1"), data.getInt("arg2"));
                break;
            }
            case 16009: {
                this.setStatus(data.getString("arg1"), data.getInt("arg2"));
                break;
            }
            case 16006: {
                this.reset(data.getString("arg1"));
                break;
            }
            case 16004: {
                data.setClassLoader(FirmwareRepository.class.getClassLoader());
                String address = data.getString("arg1");
                FirmwareDTO firmwareDTO = data.getParcelable("arg2");
                if (address == null || firmwareDTO == null) {
                    break;
                }
                CompletableFuture<File> future = this.downloadFirmware(address, firmwareDTO, new MessageZenModeCallback(msg));
                MessengerServerHelper.INSTANCE.replyWithFuture(msg, future);
                return true;
            }
            case 16003: {
                // The five strings map in order to address, productId, version, glVersion and
                // deviceCode.
                CompletableFuture<FirmwareDTO> future = this.requestFirmwareInfo(data.getString("arg1"),
                        data.getString("arg2"),
                        data.getString("arg3"),
                        data.getString("arg4"),
                        data.getString("arg5"));
                MessengerServerHelper.INSTANCE.replyWithFuture(msg, future);
                return true;
            }
            case 16002: {
                // Obtaining this live data also clears the stored upgrade state, as
                // getUpgradeStatusLive does on every call.
                LiveData<UpgradeStatus> liveData = this.getUpgradeStatusLive(data.getString("arg1"));
                MessengerServerHelper.INSTANCE.startListen(msg, liveData);
                return true;
            }
            case 16001: {
                String address = data.getString("arg1");
                LiveData<FirmwareDTO> liveData = this.getFirmwareData(address);
                MessengerServerHelper.INSTANCE.startListen(msg, liveData);
                return true;
            }
        }
        MessengerServerHelper.INSTANCE.reply(msg, null);
        return true;
    }

    @Override
    public boolean isUpgradeNotificationEnabled(@NonNull String address) {
        return this.holders.computeIfAbsent(address, HolderFactory.FACTORY).upgradeNotificationEnabled;
    }

    @Override
    public boolean isUpgrading(@NonNull String address) {
        int status = this.holders.computeIfAbsent(address, HolderFactory.FACTORY).getStatus();
        // Statuses 1 and 2 count as an upgrade in progress; 0, 3 and 4 do not.
        return status == 1 || status == 2;
    }

    @Override
    public void onUpgradeProgress(UpgradeStateInfo upgradeStateInfo) {
        Logger2.debug("FirmwareRepository", "onUpgradeProgress percent=" + upgradeStateInfo.mUpgradePercent + " address="
                + Logger2.mask(upgradeStateInfo.mAddress));
        FirmwareStateHolder holder = this.getHolder(upgradeStateInfo.mAddress);
        // Progress only updates the state live data; the holder's status stays as it was.
        ToastUtils.setValue(holder.upgradeStateLiveData, upgradeStateInfo);
    }

    @Override
    public void onUpgradeStart(UpgradeStateInfo upgradeStateInfo) {
        FirmwareStateHolder holder = this.getHolder(upgradeStateInfo.mAddress);
        Logger2.debug("FirmwareRepository", "onUpgradeStart address=" + Logger2.mask(upgradeStateInfo.mAddress)
                + ", upgradeType=" + holder.upgradeType);
        ToastUtils.setValue(holder.upgradeStateLiveData, upgradeStateInfo);
        EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(upgradeStateInfo.mAddress);
        if (earphone != null) {
            // Recorded only when EarphoneRepository still knows the earphone; stage 5 marks the
            // start, one below the lowest finish value in onUpgradeFinished.
            AppTrackHelper.trackFirmwareOta(
                    earphone.getProductId(),
                    upgradeStateInfo.mAddress,
                    EarphoneHelper.getVersion(earphone),
                    holder.upgradeType == 0 ? 2 : 1,
                    5,
                    ""
            );
        }
    }

    @Override
    public CompletableFuture<FirmwareDTO> requestFirmwareInfo(@NonNull String address,
                                                              @NonNull String productId,
                                                              @NonNull String version,
                                                              @NonNull String glVersion,
                                                              @NonNull String deviceCode) {
        // The app's own version name is part of the key, so requests from different app versions
        // never share an entry.
        String apkVersion = AppInfoUtil.getVersionName(AppContext.context);
        // Example key: the values a1, p1, v1, g1, d1 and 1.0 join to "a1,p1,v1,g1,d1,1.0"; calls
        // with identical values reach the same map key, and the converter then applies this call's
        // version, glVersion, deviceCode and address to the shared result.
        return this.pendingRequests.compute(
                TextUtils.join(",", Arrays.asList(address, productId, version, glVersion, deviceCode, apkVersion)),
                new FirmwareInfoCacheOrFetch(productId, version, glVersion, deviceCode, address,
                        apkVersion))
                .future
                .thenApply(new FirmwareInfoConverter(this, version, glVersion, deviceCode, address));
    }

    @Override
    public void reset(@NonNull String address) {
        // Returns the holder to its initial values: no stored state, type 255, status 0, the
        // current notification detached and any pending automatic run removed from the main
        // handler.
        Logger2.debug("FirmwareRepository", "reset " + Logger2.mask(address));
        FirmwareStateHolder holder = this.holders.computeIfAbsent(address, HolderFactory.FACTORY);
        ToastUtils.setValue(holder.upgradeStateLiveData, null);
        holder.setUpgradeType(255);
        holder.setStatus(0);
        holder.setNotification(null);
        holder.setAutoUpgradeRunnable(null, 0);
    }

    @Override
    public void setUpgradeNotificationEnabled(@NonNull String address, boolean enabled) {
        FirmwareStateHolder holder = this.holders.computeIfAbsent(address, HolderFactory.FACTORY);
        Logger2.debug("FirmwareRepositoryValueHolder", "setUpgradeNotificationEnabled " + enabled + " address="
                + Logger2.mask(holder.address));
        // Only the flag is stored; no notification is attached or detached here, unlike
        // setNotification on the holder.
        holder.upgradeNotificationEnabled = enabled;
    }

    @Override
    public void startAutoUpgrade(@NonNull String address, @NonNull EarphoneDTO productDTO) {
        WhiteListRepository whiteListRepository = WhiteListRepository.getInstance();
        ProductInfo whiteList = whiteListRepository.getByModelAndName(
                productDTO.getProductId(),
                productDTO.getName()
        );
        // Looks up the white-list entry by product id and name; a missing entry, a missing
        // function block or an unsupported flag returns before anything else, leaving any pending
        // automatic run in place.
        if (whiteList == null || whiteList.getFunction() == null
                || !FeatureSupportUtils.isSupported(whiteList.getFunction().getAutoFirmwareUpdate())) {
            Logger2.warn("FirmwareRepository", "startAutoUpgrade NOT_SUPPORT " + productDTO.getProductId() + " for " + Logger2.mask(address));
            return;
        }
        Logger2.debug("FirmwareRepository", "startAutoUpgrade " + productDTO.getProductId() + " for " + Logger2.mask(address));
        // The info request starts at once and its future is dropped, so its outcome does not gate
        // the scheduling below.
        this.requestFirmwareInfoForEarphone(productDTO);
        if (this.isAutoOtaEnabled(productDTO.getAutoOTASwitch())) {
            // 30 seconds become 30000 ms; the type-0 task replaces any run already pending on the
            // holder, so a repeated call restarts the delay.
            int initialDelay = 30;
            Logger2.warn("FirmwareRepository", "m_spp_le.startAutoUpgrade " + productDTO.getProductId() + " for " + Logger2.mask(address) + " initialDelay: " + initialDelay);
            this.holders.computeIfAbsent(address, HolderFactory.FACTORY).setAutoUpgradeRunnable(
                    new AutoUpgradeTask(this, address, 0),
                    TimeUnit.SECONDS.toMillis(initialDelay)
            );
        } else {
            // With the switch off, any pending automatic run is cancelled.
            this.holders.computeIfAbsent(address, HolderFactory.FACTORY).setAutoUpgradeRunnable(null, 0);
        }
    }

    @Override
    public CompletableFuture<Void> startUpgrade(@NonNull String address,
                                                @NonNull FirmwareDTO firmwareDTO,
                                                String hardwareVersion,
                                                ZenModeCallback callback) {
        // Chain: download the file, hand it to MultiActionConsumer, then run ResultConsumer2 on
        // the main thread whatever the outcome. whenCompleteAsync gives ResultConsumer2 the value
        // or the exception, and the returned future completes with the same outcome once it has
        // run, unless the consumer itself throws.
        CompletableFuture<File> future1 = this.downloadFirmware(address, firmwareDTO, callback);
        Consumer<File> consumer = new MultiActionConsumer(this, address, 3);
        CompletableFuture<Void> future2 = future1.thenAccept(consumer);
        BiConsumer<Void, Throwable> consumer2 = new ResultConsumer2(this, address, hardwareVersion, 1);
        Executor executor = ThreadPools.MainAndSerialExecutors.mainThreadExecutor;
        CompletableFuture<Void> future3 = future2.whenCompleteAsync(consumer2, executor);
        return future3;
    }

    public CompletableFuture<File> downloadFirmware(@NonNull String address,
                                                    @NonNull FirmwareDTO firmwareDTO,
                                                    ZenModeCallback callback) {
        long downloadSize = firmwareDTO.getDownloadSize();
        String downloadUrl = firmwareDTO.getDownloadUrl();
        String firmwareName = firmwareDTO.getName();
        File appFilesDir = AppContext.context.getFilesDir();
        File baseDir = new File(appFilesDir, "melody-model-firmware");
        // The file goes under the firmware base directory, then the product id, then the firmware
        // name; both the product id and the name come from the DTO, so both levels are checked
        // below after canonicalisation.
        File root = new File(appFilesDir, "melody-model-firmware" + File.separator + firmwareDTO.getProductId());
        File firmwareFile = new File(root, firmwareName);
        // Example: a name such as ../../x resolves outside root and is rejected, and so is a
        // product id that climbs out of the base directory; rejection returns an already failed
        // future and nothing is downloaded.
        if (!isInsideDirectory(baseDir, root) || !isInsideDirectory(root, firmwareFile)) {
            CompletableFuture<File> future = new CompletableFuture<>();
            future.completeExceptionally(MelodyException.newException("Invalid firmware file name " + firmwareName));
            return future;
        }
        // supplyAsync without an executor runs FirmwareDownloadTask on the common fork-join pool;
        // its result feeds ZenModeFirmwareFileFetcher, whose returned stage becomes the result of
        // this method.
        return CompletableFuture.supplyAsync(new FirmwareDownloadTask(firmwareName, firmwareDTO.getDownloadSha256(), firmwareFile, downloadSize, 0))
                .thenCompose(new ZenModeFirmwareFileFetcher(downloadUrl, firmwareDTO.getDownloadSha256(), callback, downloadSize, firmwareFile,
                        firmwareName, firmwareDTO, address));
    }

    /**
     * Same lookup as the inline computeIfAbsent calls, so every path works on the one holder for
     * an address.
     */
    public final FirmwareStateHolder getHolder(String address) {
        return this.holders.computeIfAbsent(address, HolderFactory.FACTORY);
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // The trailing separator keeps a sibling directory whose name merely starts with the
            // same text from counting as inside, and makes a file that resolves to dir itself
            // fail, e.g. a firmware name of ".".
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside, which turns into a failed
            // download future.
            return false;
        }
    }

    public MutableLiveData<FirmwareDTO> getFirmwareData(String address) {
        return this.holders.computeIfAbsent(address, HolderFactory.FACTORY).firmwareLiveData;
    }

    public final CompletableFuture<FirmwareDTO> requestFirmwareInfoForEarphone(@NonNull EarphoneDTO earphoneDTO) {
        String address = earphoneDTO.getMacAddress();
        List<DeviceVersionDTO> deviceVersionList = CollectionUtils.nonNull(earphoneDTO.getDeviceVersionList());
        DeviceVersionDTO main = EarphoneHelper.findMainDevice(address, deviceVersionList);
        // Without a main device no request is made and the future fails at once.
        if (main == null) {
            CompletableFuture<FirmwareDTO> future = new CompletableFuture<>();
            future.completeExceptionally(MelodyException.newException("The main device not found " + Logger2.mask(address)));
            return future;
        }
        Logger2.debug("FirmwareRepository", "requestFirmwareInfoForEarphone " + earphoneDTO.getProductId()
                + " for " + Logger2.mask(address));
        String glVersion = EarphoneHelper.getSoftwareVersion(address, deviceVersionList);
        // A missing software version, hardware version or vendor code becomes an empty string, so
        // the joined request key never contains the text null.
        if (glVersion == null) {
            glVersion = "";
        }
        // The main device's hardware field is sent as version and its vendor code as deviceCode.
        String version = main.getHardware();
        if (version == null) {
            version = "";
        }
        String deviceCode = main.getVendorCode();
        if (deviceCode == null) {
            deviceCode = "";
        }
        CompletableFuture<FirmwareDTO> result = this.requestFirmwareInfo(
                address,
                earphoneDTO.getProductId(),
                version,
                glVersion,
                deviceCode
        );
        return result;
    }

    public void setStatus(String address, int status) {
        this.holders.computeIfAbsent(address, HolderFactory.FACTORY).setStatus(status);
    }

    public void setUpgradeType(String address, int type) {
        this.holders.computeIfAbsent(address, HolderFactory.FACTORY).setUpgradeType(type);
    }

    /**
     * Rechecks the earphone and its automatic switch when it runs, so a run scheduled earlier does
     * nothing once the earphone is unknown or the switch is off.
     */
    public final void startAutoUpgradeInner(String address) {
        EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(address);
        if (earphone == null || !this.isAutoOtaEnabled(earphone.getAutoOTASwitch())) {
            Logger2.warn("FirmwareRepository", "startAutoUpgradeInner OFF " + Logger2.mask(address));
            return;
        }
        FirmwareStateHolder holder = this.holders.computeIfAbsent(address, HolderFactory.FACTORY);
        int oldStatus = holder.getStatus();
        // only start from the idle state or after a failed upgrade
        if (oldStatus != 0 && oldStatus != 4) {
            Logger2.warn("FirmwareRepository", "startAutoUpgradeInner oldStatus=" + oldStatus + " address=" + Logger2.mask(address));
            return;
        }
        Logger2.debug("FirmwareRepository", "m_spp_le.startAutoUpgradeInner " + earphone.getProductId() + " for " + Logger2.mask(address));
        CompletableFuture<FirmwareDTO> future = this.requestFirmwareInfoForEarphone(earphone);
        // oldStatus, either 0 or 4 at this point, is passed along with the holder.
        Function<FirmwareDTO, CompletionStage<File>> function = new AutoUpgradeDownloadStarter(this, address, earphone, holder, oldStatus);
        // The chain is not returned: thenComposeAsync runs the download starter on the common
        // pool, and the final exceptionally stage receives a failure from any earlier stage,
        // including the info request, together with the address and holder.
        future.thenComposeAsync(function)
                .thenAccept(new AutoUpgradeStarter(this, address, holder, earphone))
                .exceptionally(new CallbackFunction(address, holder, 3));
    }
}
