/*
 * Bundles many small callbacks into one Function whose behaviour is picked by the integer type
 * given at construction. The captured target is cast to a different class in each case, so the
 * type must match the object passed in. Several cases are error handlers that receive a Throwable,
 * log it, and either return a fallback value or null. Some also post follow-up work to the
 * main-thread executor. Others decode Bundle replies by reading a "value" entry as JSON or as a
 * Parcelable. Any type outside 0 to 11 falls to the default branch.
 */
package com.oplus.melody.component.discovery;

import android.os.Bundle;

import androidx.emoji2.text.PostedAction;

import app.executor.MelodyException;
import app.executor.MessengerLiveData;
import app.executor.ThreadPools;
import app.hearing2.AuditionRunnable;
import app.hearing2.EarScanFragmentV2;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragment;
import app.init.CompactnessFunctions;
import app.ui.handler.ActionRunnable;
import app.utils.JsonUtils;
import app.utils.ListPredicate;
import app.utils.Logger2;

import com.oplus.melody.model.db.DeviceResourceInfo;
import com.oplus.melody.model.db.EntityDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepositoryClientImpl;
import com.oplus.melody.model.repository.hearingenhance.HearingRequestSupplier;
import com.oplus.melody.model.repository.obtatix.DressBySeriesDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2;
import com.oplus.melody.model.repository.zenmode.ZenModeRepositoryClientImpl;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.widget.MelodyCompatImageView;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class DiscoveryResultFunction implements Function {
    public final int type;
    public final Object target;

    public DiscoveryResultFunction(Object arg0, int arg1) {
        type = arg1;
        this.target = arg0;
    }

    @Override
    public final Object apply(final Object obj) {
        switch (type) {
            case 0: {
                DiscoveryDialogActivity.AccountBindingViewState accountBindingViewState = (DiscoveryDialogActivity.AccountBindingViewState) this.target;
                Throwable th = (Throwable) obj;
                Objects.requireNonNull(accountBindingViewState);
                Logger2.w("DiscoveryDialogActivity", "AccountBindingViewState onEnter e = " + th.getMessage());
                // The handler returns null at once, and the UI reaction runs later on the main
                // thread through the posted action.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new PostedAction(accountBindingViewState, 12));
                return null;
            }
            case 1: {
                DeviceResourceInfo deviceResourceInfo = (DeviceResourceInfo) this.target;
                Throwable th = (Throwable) obj;
                Logger2.e("DetailRepository", "downloadSource. error:" + th);
                // Recovers from the download error by returning the captured resource info, so the
                // chain continues with that value.
                return deviceResourceInfo;
            }
            case 2: {
                Class cls = (Class) this.target;
                Bundle bundle = (Bundle) obj;
                String string = bundle.getString("value");
                Object value = string;
                // When the requested class accepts a String, the raw value is returned as is, and
                // otherwise it is parsed as JSON. For example, String.class returns "abc"
                // untouched, while a data class is decoded from its JSON text.
                return !cls.isInstance(value) ? JsonUtils.fromJson(string, cls) : value;
            }
            case 3: {
                String macAddress = (String) this.target;
                Bundle bundle = new Bundle();
                bundle.putString("macAddress", macAddress);
                // The request carries only the MAC address under "macAddress", together with the
                // code 26003 and a fixed result mapper.
                return new MessengerLiveData<>(26003, bundle, CompactnessFunctions.MAPPER_3);
            }
            case 4: {
                HearingEnhancementRepositoryClientImpl repositoryClient = (HearingEnhancementRepositoryClientImpl) this.target;
                Bundle bundle = (Bundle) obj;
                HearingEnhancementEntity entity = null;
                Objects.requireNonNull(repositoryClient);
                // A null reply gives a null entity. The class loader is set before getParcelable
                // so the bundle can unmarshal the app's HearingEnhancementEntity class.
                if (bundle != null) {
                    bundle.setClassLoader(HearingEnhancementRepositoryClientImpl.class.getClassLoader());
                    entity = (HearingEnhancementEntity) bundle.getParcelable("value");
                }
                return entity;
            }
            case 5: {
                DressBySeriesDTO dressBySeriesDTO = (DressBySeriesDTO) this.target;
                Throwable th = (Throwable) obj;
                // A missing DTO turns the failure into a MelodyException that keeps the original
                // cause; a present DTO is returned as the recovered value.
                if (dressBySeriesDTO == null) {
                    throw new MelodyException(0, "requestDressBySeries", th);
                }
                return dressBySeriesDTO;
            }
            case 6: {
                ZenModeRepositoryClientImpl repositoryClient = (ZenModeRepositoryClientImpl) this.target;
                Bundle bundle = (Bundle) obj;
                Objects.requireNonNull(repositoryClient);
                // Uses the client's listType so JSON generics decode into a typed List.
                return (List) JsonUtils.fromJson(bundle.getString("value"), repositoryClient.listType);
            }
            case 7: {
                ZenModeRepository2 repository = (ZenModeRepository2) this.target;
                List list = (List) obj;
                // Only the repository's scenes that pass ListPredicate against the incoming list
                // are saved. The caller still gets the incoming list unchanged, and the save is
                // skipped when no DAO is set.
                List filtered = (List) repository.scenes.stream().filter(new ListPredicate(list, 1)).collect(Collectors.toList());
                EntityDao dao = repository.entityDao;
                if (dao != null) {
                    dao.save(filtered);
                }
                return list;
            }
            case 8: {
                EarScanFragmentV2 fragment = (EarScanFragmentV2) this.target;
                Throwable th = (Throwable) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                Logger2.w("EarScanFragmentV2", "startHearingEnhancementDetection cancel or exception: " + th);
                // Marks the detection as cancelled so later code in the fragment can tell it ended
                // through cancellation or an error.
                fragment.detectionCancelled = true;
                return null;
            }
            case 9: {
                HearingEnhancementActivity activity = (HearingEnhancementActivity) this.target;
                Throwable th = (Throwable) obj;
                Objects.requireNonNull(activity);
                // The main-thread action is posted before the log line, so its ordering relative
                // to the log is not guaranteed.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new ActionRunnable(activity, 7));
                Logger2.e("HearingEnhancementActivity", "getHearingEnhancementDataList error, finish " + th);
                return null;
            }
            case 10: {
                HearingEnhancementDetectCompleteFragment fragment = (HearingEnhancementDetectCompleteFragment) this.target;
                Throwable th = (Throwable) obj;
                Objects.requireNonNull(fragment);
                Logger2.e("HearingEnhancementDetectCompleteFragment",
                        "sendProcessHearingDetectionData cancel or exception: " + th);
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new AuditionRunnable(fragment, 0));
                return null;
            }
            case 11: {
                HearingEnhancementPrepareDetectFragment fragment = (HearingEnhancementPrepareDetectFragment) this.target;
                Throwable th = (Throwable) obj;
                Objects.requireNonNull(fragment);
                Logger2.w("HearingEnhancementPrepareDetectFragment", "startEarScan cancel or exception: " + th);
                // Re-enables clicks so the user can start the ear scan again after it was
                // cancelled or failed.
                fragment.clickable = true;
                return null;
            }
            default: {
                MelodyCompatImageView imageView = (MelodyCompatImageView) this.target;
                String s = (String) obj;
                Objects.requireNonNull(imageView);
                // Returns a future whose supplier runs on the common pool, using the image view,
                // the input string and mode 3.
                return CompletableFuture.supplyAsync(new HearingRequestSupplier(imageView, s, 3));
            }
        }
    }
}
