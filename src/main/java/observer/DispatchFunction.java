/*
 * Converts inputs for several callers through one Function class whose body is chosen by the case
 * number fixed at construction. The bodies build a SpineHistoryData from a device and its history
 * record, parse JSON, unpack Parcelables from Bundles, copy files, store zen mode scenes, resolve
 * config references, and handle errors by logging and resetting fragment state. Each body reads
 * only the two final fields and the argument to apply, so one instance can be reused for any
 * number of calls. Apply succeeds only when the receiver and the argument have the types that the
 * chosen case casts them to.
 */
package observer;

import android.os.Bundle;

import androidx.emoji2.text.PostedAction;

import common.CommonUtils;
import app.config2.ObjectCopier;
import app.detail3.DetailMainFragment;
import app.equalizer.BassEngineValue;
import app.executor.MelodyException;
import app.executor.ThreadPools;
import app.hearing2.BackgroundResources;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragment;
import app.ui.handler.ActionRunnable;
import app.utils.FileUtils;
import app.utils.JsonUtils;
import app.utils.Logger2;
import app.utils2.ZipConfigUtils;

import com.oplus.melody.btsdk.protocol.commands.SpineHistoryDataInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.db.EarphoneUtils;
import com.oplus.melody.model.db.EntityDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.db.SpineHistoryData;
import com.oplus.melody.model.db.ZenModeResourceInfo;
import com.oplus.melody.model.repository.earphone.DeviceFilter;
import com.oplus.melody.model.repository.eq.EqRepositoryClientImpl;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepositoryClientImpl;
import com.oplus.melody.model.repository.obtatix.DressSeriesDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2;
import com.oplus.melody.ui.component.detail.opsreduction.buttonseekbar.NoiseReductionButtonSeekBarView;

import wellevel.WelleVelViewModel;
import wellevel.EarDetectViewModel;

import db.ZenModeScene;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class DispatchFunction implements Function {
    /**
     * Values 0 to 15 pick a named case, and any other value falls to the default branch, which
     * casts the receiver to HearingEnhancementPrepareDetectFragment.
     */
    public final int caseId;
    public final Object receiver;

    /**
     * The receiver comes first and the case number second; both are fixed for the life of the
     * instance.
     */
    public DispatchFunction(Object obj, int i) {
        this.caseId = i;
        this.receiver = obj;
    }

    // caseId selects which function body runs; receiver holds that body's captured value.
    @Override
    public final Object apply(Object obj) {
        // A receiver or argument of the wrong type throws ClassCastException here, when apply
        // runs, not when the instance is built.
        switch (this.caseId) {
            case 0:
                DeviceInfo deviceInfo = (DeviceInfo) this.receiver;
                SpineHistoryDataInfo spineHistoryDataInfo = (SpineHistoryDataInfo) obj;
                SpineHistoryData spineHistoryData = new SpineHistoryData(spineHistoryDataInfo);
                // Address and name are stored only after EarphoneUtils.toHashData transforms them,
                // while the product id is just turned into text with String.valueOf.
                spineHistoryData.setMacAddress(EarphoneUtils.toHashData(deviceInfo.getDeviceAddress()));
                spineHistoryData.setProductId(String.valueOf(deviceInfo.getProductId()));
                spineHistoryData.setProductName(EarphoneUtils.toHashData(deviceInfo.getDeviceName()));
                return spineHistoryData;
            case 1:
                // The receiver is the source list and the argument is the target class handed to
                // ObjectCopier.copyList.
                return ObjectCopier.copyList((List) this.receiver, (Class) obj);
            case 2:
                Type type = (Type) this.receiver;
                // An argument that is not a String, null included, sends null to
                // JsonUtils.fromJson.
                return JsonUtils.fromJson(obj instanceof String ? (String) obj : null, type);
            case 3:
                EqRepositoryClientImpl eqRepositoryClientImpl = (EqRepositoryClientImpl) this.receiver;
                // Same rule as case 2, but the target type is read from the repository's valueType
                // field and the result is cast to BassEngineValue.
                return (BassEngineValue) JsonUtils.fromJson(obj instanceof String ? (String) obj : null, eqRepositoryClientImpl.valueType);
            case 4:
                Bundle bundle = (Bundle) obj;
                if (bundle != null) {
                    // The class loader is set before getParcelable so the Bundle can rebuild the
                    // app's FirmwareDTO class; without it Android may fail to find the class while
                    // unparceling. A null Bundle gives null.
                    bundle.setClassLoader(FirmwareDTO.class.getClassLoader());
                    return (FirmwareDTO) bundle.getParcelable("value");
                }
                return null;
            case 5:
                Bundle enhancementBundle = (Bundle) obj;
                if (enhancementBundle != null) {
                    // Loads with the class loader of HearingEnhancementRepositoryClientImpl, then
                    // reads the entity stored under the key "value".
                    enhancementBundle.setClassLoader(HearingEnhancementRepositoryClientImpl.class.getClassLoader());
                    return (HearingEnhancementEntity) enhancementBundle.getParcelable("value");
                }
                return null;
            case 6:
                DressSeriesDTO dressSeriesDTO = (DressSeriesDTO) this.receiver;
                // A non-null captured DTO is returned and the argument ignored; otherwise the
                // argument is taken as the cause and wrapped in a MelodyException with code 0.
                if (dressSeriesDTO != null) {
                    return dressSeriesDTO;
                }
                throw new MelodyException(0, "requestObtaTixSeries", (Throwable) obj);
            case 7:
                File targetFile = (File) this.receiver;
                File downloadedFile = (File) obj;
                // Returns the captured target file only when the copy succeeds; a failed copy
                // throws with the target path in the message.
                if (FileUtils.copyFile(downloadedFile, targetFile)) {
                    return targetFile;
                }
                throw MelodyException.newException("Failed to download file " + targetFile);
            case 8:
                ZenModeRepository2 zenModeRepository2 = (ZenModeRepository2) this.receiver;
                List list = (List) obj;
                // Filtered and mapped entities go to the database, but the unfiltered input list
                // is returned unchanged. The scenes left after the filter have no stored row yet.
                List list2 = (List) list.stream().filter(new DeviceFilter(zenModeRepository2, 1)).map(scene -> ZenModeResourceInfo.covertToZenModeInformationEntity((ZenModeScene) scene, null)).collect(Collectors.toList());
                EntityDao entityDao = zenModeRepository2.entityDao;
                // With no DAO the insert is skipped, yet the input list is still returned as if
                // stored.
                if (entityDao != null) {
                    entityDao.insert(list2);
                }
                return list;
            case 9:
                ZenModeScene zenModeScene = (ZenModeScene) this.receiver;
                ZenModeResourceInfo zenModeResourceInfo = (ZenModeResourceInfo) obj;
                // Pairs the captured scene with the resource info passed in, whereas case 8 passes
                // null for the info.
                return ZenModeResourceInfo.covertToZenModeInformationEntity(zenModeScene, zenModeResourceInfo);
            case 10:
                WelleVelViewModel welleVelViewModel = (WelleVelViewModel) this.receiver;
                Throwable welleVelError = (Throwable) obj;
                // Error handler: logs under the view model's tag and returns null, so the failure
                // goes no further than this result.
                Logger2.e(welleVelViewModel.getTag(), "loadWelleVelResource", welleVelError);
                return null;
            case 11:
                EarDetectViewModel earDetectViewModel = (EarDetectViewModel) this.receiver;
                Throwable earDetectError = (Throwable) obj;
                Logger2.e(earDetectViewModel.getTag(), "requestControlSource apply: ", earDetectError);
                return null;
            case 12:
                DetailMainFragment detailMainFragment = (DetailMainFragment) this.receiver;
                Throwable connectError = (Throwable) obj;
                Logger2.e("DetailMainFragment", "onConnectStateChange", connectError);
                Executor executor = ThreadPools.IoExecutorHolder.executor;
                ((ThreadPoolExecutor) executor).execute(new PostedAction(detailMainFragment, 24));
                return null;
            case 13:
                ((NoiseReductionButtonSeekBarView) this.receiver).contentView.post(new ActionRunnable((NoiseReductionButtonSeekBarView) this.receiver, 0));
                return null;
            case 14:
                // The argument is the string to resolve and the captured map holds the values its
                // references resolve to.
                return ZipConfigUtils.resolveStringRef((String) obj, (Map) this.receiver);
            case 15:
                HearingEnhancementDetectCompleteFragment hearingEnhancementDetectCompleteFragment = (HearingEnhancementDetectCompleteFragment) this.receiver;
                File resourceDir = (File) obj;
                // A null path or a plain file throws before any config parsing is attempted.
                if (resourceDir == null || !resourceDir.isDirectory()) {
                    throw MelodyException.newException("Unknown file " + resourceDir);
                }
                BackgroundResources backgroundResources = ZipConfigUtils.parseConfig(resourceDir, BackgroundResources.class);
                // The audition audio file is looked up relative to the root path given in the
                // parsed config.
                return CommonUtils.getResourceFile(hearingEnhancementDetectCompleteFragment.getContext(), backgroundResources.getAuditionMp3(), backgroundResources.getRootPath());
            default:
                HearingEnhancementPrepareDetectFragment hearingEnhancementPrepareDetectFragment = (HearingEnhancementPrepareDetectFragment) this.receiver;
                Throwable detectionError = (Throwable) obj;
                Logger2.w("HearingEnhancementPrepareDetectFragment", "startHearingEnhancementDetection cancel or exception: " + detectionError);
                // Setting clickable back to true lets the fragment accept clicks again after the
                // detection is cancelled or fails.
                hearingEnhancementPrepareDetectFragment.clickable = true;
                return null;
        }
    }
}
