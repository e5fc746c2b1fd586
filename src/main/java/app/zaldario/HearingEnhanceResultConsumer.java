/*
 * Runs the completion step of two kinds of asynchronous result, chosen by type. Type 0 runs after
 * the right animation view has faded out: it loads the new resource into that view and fades it
 * back in with duration 300. Any other type reads the first argument as a downloaded file for the
 * hearing-enhancement screen. When the file is present, it marks the load done, makes sure an
 * enhancement entity for the ear address is shown or queried, syncs the device, observes the
 * earphone list, and then either requests audio permission or shows a permission guide. When the
 * file is null, it only sets load state 3.
 */
package app.zaldario;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import app.executor.ThreadPools;
import app.hearing2.HearingEnhancementViewModel;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;
import com.oplus.melody.component.discovery.MultiActionConsumer;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.model.zipdata.MelodyResourceDO;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import download.DownloadCompleteHandler;
import guide.ChangeObserver;
import ui.navigation.MelodyUiManager;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

public final class HearingEnhanceResultConsumer implements BiConsumer {
    /**
     * type picks the branch of accept, owner is the fragment or activity that branch casts to, and
     * extra is the resource (type 0) or the Bundle (other types).
     */
    public final int type;
    public final Object owner;
    public final Object extra;

    public HearingEnhanceResultConsumer(Object owner, Object extra, int type) {
        this.type = type;
        this.owner = owner;
        this.extra = extra;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        // Neither branch reads the second argument; only the default branch reads the first.
        switch (this.type) {
            case 0: {
                ZaldaRioFragment fragment = (ZaldaRioFragment) this.owner;
                MelodyResourceDO resource = (MelodyResourceDO) this.extra;
                fragment.rightLottieView.loadResource(resource, fragment.resourceStore.getRootPath(), fragment.getView());
                ViewAnimations.fadeIn(300, fragment.rightLottieView);
                return;
            }
            default: {
                HearingEnhancementActivity activity = (HearingEnhancementActivity) this.owner;
                Bundle bundle = (Bundle) this.extra;
                File file = (File) obj;
                // A null file means the download gave nothing, so the activity gets load state 3
                // and none of the later steps run.
                if (file != null) {
                    activity.setLoadState(1);
                    HearingEnhancementEntity entity =
                            (HearingEnhancementEntity) activity.viewModel.getEnhancementEntity().getValue();
                    // The cached entity is reused only when its address matches the current ear
                    // address. An entity left from another earphone falls through to a fresh
                    // query.
                    if (entity != null && TextUtils.equals(entity.getAddress(), activity.viewModel.earAddress)) {
                        Logger2.debug("HearingEnhancementActivity", "already have usage enhance entity");
                        HearingEnhancementViewModel viewModel = activity.viewModel;
                        viewModel.updateEnhanceEntity(viewModel.earAddress);
                        activity.showEnhanceFragment(bundle);
                    } else {
                        Logger2.debug("HearingEnhancementActivity",
                                "local have no usage enhance entity data, start load data");
                        String address = activity.viewModel.earAddress;
                        // The query result is handed to MultiActionConsumer on the main thread. A
                        // failure is routed to DownloadCompleteHandler with the same bundle, so
                        // either path can still show the screen.
                        CompletableFuture future = HearingEnhancementRepository.getInstance().queryEntity(address);
                        MultiActionConsumer consumer = new MultiActionConsumer(activity, bundle, 7);
                        future.thenAcceptAsync(consumer, ThreadPools.MainAndSerialExecutors.mainThreadExecutor)
                                .exceptionally(new DownloadCompleteHandler(activity, bundle, 1));
                        // The ear-scan future is only started here, when the view model reports
                        // support; its result is not kept by this method.
                        if (activity.viewModel.isEarScanSupported()) {
                            Logger2.debug("HearingEnhancementActivity", "start to getUsageEarScanFuture-- ");
                            String scanAddress = activity.viewModel.earAddress;
                            HearingEnhancementRepository.getInstance().getUsageEarScanFuture(scanAddress);
                        }
                    }
                    // Runs after either branch, so the device is synced and the list observed
                    // whether or not the entity was cached.
                    String address = activity.viewModel.earAddress;
                    EarphoneRepository.getInstance().syncDevice(address);
                    Objects.requireNonNull(activity.viewModel);
                    EarphoneRepository.getInstance().getEarphoneListData().observe(activity, new ChangeObserver(activity, 1));
                    // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted, so this
                    // branch is taken when audio recording is not yet allowed.
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != 0) {
                        // Under this one package name with the feature disabled, the privacy
                        // choices decide what happens; under any other package or configuration,
                        // permission is requested directly.
                        if ("com.heytap.headset".equals(activity.getPackageName())
                                && !MelodyUiManager.getInstance().isFeatureEnabled()) {
                            // Traced over the two flags: privacy accepted leads to a permission
                            // request; neither accepted leads to showPermissionGuide(true); only
                            // basic functions accepted does nothing.
                            if (BleSupportChecker.isPrivacyStatementAccepted() || !BleSupportChecker.isBasicFunctionsOnlyAccepted()) {
                                if (!BleSupportChecker.isPrivacyStatementAccepted() && !BleSupportChecker.isBasicFunctionsOnlyAccepted()) {
                                    activity.showPermissionGuide(true);
                                } else {
                                    activity.requestAudioPermission();
                                }
                            }
                        } else {
                            activity.requestAudioPermission();
                        }
                    } else {
                        // Permission is already granted here, so the guide is shown (with false)
                        // only in the restricted package case where neither privacy choice was
                        // made.
                        if ("com.heytap.headset".equals(activity.getPackageName())
                                && !MelodyUiManager.getInstance().isFeatureEnabled()
                                && !BleSupportChecker.isPrivacyStatementAccepted() && !BleSupportChecker.isBasicFunctionsOnlyAccepted()) {
                            activity.showPermissionGuide(false);
                        }
                    }
                } else {
                    activity.setLoadState(3);
                }
                return;
            }
        }
    }
}
