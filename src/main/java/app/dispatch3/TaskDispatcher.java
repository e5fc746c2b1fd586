/*
 * Packs many small callbacks into one Consumer. The selector given at construction picks which
 * action accept runs, target is the object that action works on, and accept's argument supplies
 * its input. Each case casts target and the argument to the types it expects, so a mismatched
 * pairing fails with ClassCastException when accepted. Selectors 0 to 9 have their own cases, and
 * every other value falls to the default image-animation case. Several cases hand follow-up work
 * to the IO or main-thread executors in ThreadPools rather than doing it inline.
 */
package app.dispatch3;

import android.content.Context;
import android.database.MatrixCursor;
import android.text.TextUtils;

import activity.BluetoothAwareFragment;
import app.config2.ProductInfo;
import device.DeviceInfo2;
import app.earphone2.EarphoneActions;
import app.executor.ThreadPools;
import app.ui.handler.ActionRunnable;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragment;
import app.migrate.AbsDataMigratePolicy;
import app.melody.equalizer.MainThreadTask;
import toast.ToastUtils;
import app.track.StatusCountTrack;
import analytics.TrackEvent2;
import app.utils.FeatureSupportUtils;
import app.utils.IntentUtils;
import app.utils.Logger2;
import value.IntegerValue;

import com.oplus.melody.common.widget.transparentvideo.AlphaMovieView;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.widget.MelodyCompatImageView;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import java.util.List;
import java.util.function.Consumer;

public final class TaskDispatcher implements Consumer {

    /**
     * Fixed at construction; decides the branch of accept on every call.
     */
    public final int selector;

    /**
     * Receiver of the action; its runtime type must match what the selected case casts it to.
     */
    public final Object target;

    public TaskDispatcher(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void accept(Object o) {
        switch (selector) {
            case 0:
                MatrixCursor matrixCursor = (MatrixCursor) target;
                ProductInfo productInfo = (ProductInfo) o;
                // Adds one cursor row holding the product name, the parsed product id as a decimal
                // string, and support_wear_check. support_wear_check is 1 when wear detection is
                // supported and 0 otherwise. For example, a parsed id of 42 with wear detection
                // gives (name, "42", 1).
                matrixCursor.newRow().add("name", productInfo.getName()).add("product_id", Integer.toString(ToastUtils.parseProductId(productInfo.getId()))).add("support_wear_check", Integer.valueOf(FeatureSupportUtils.isSupported(productInfo.getFunction().getWearDetection()) ? 1 : 0));
                return;
            case 1:
                AlphaMovieView alphaMovieView = (AlphaMovieView) target;
                // The argument is ignored; accepting any value starts playback.
                alphaMovieView.playVideo();
                return;
            case 2:
                Context context = (Context) target;
                AbsDataMigratePolicy absDataMigratePolicy = (AbsDataMigratePolicy) o;
                // Runs attach, migrate and close in that order on the calling thread. If migrate
                // throws, close is not reached.
                absDataMigratePolicy.attach(context);
                absDataMigratePolicy.migrate();
                absDataMigratePolicy.close();
                return;
            case 3:
                DeviceInfo deviceInfo = (DeviceInfo) target;
                List headsets = (List) o;
                // Work is queued on the IO executor only when there is a host DeviceInfo and a
                // non-empty headset list. An empty but non-null list also lands in the log branch,
                // where it reads "headsets is null:false".
                if (deviceInfo != null && headsets != null && headsets.size() != 0) {
                    ThreadPools.IoExecutorHolder.executor.execute(new androidx.window.layout.DeferredPayloadAction(headsets, deviceInfo, 14));
                    return;
                }
                StringBuilder message = new StringBuilder("syncHostTriangleVersionInfo multi hostDeviceInfo is null:");
                message.append(deviceInfo == null);
                message.append(" headsets is null:");
                message.append(headsets == null);
                message.append(" return");
                Logger2.d("SyncExecutor", message.toString());
                return;
            case 4:
                BluetoothAwareFragment pA2DPAwareFragment = (BluetoothAwareFragment) target;
                IntegerValue integerValue = (IntegerValue) o;
                // The value field is cast to Integer, so any other boxed type throws
                // ClassCastException. The number is only logged, tagged with the fragment's simple
                // class name.
                int intValue = (Integer) integerValue.value;
                Logger2.d(pA2DPAwareFragment.getClass().getSimpleName(), "onNetworkChanged " + intValue);
                return;
            case 5:
                StringBuilder builder = (StringBuilder) target;
                Integer num = (Integer) o;
                // Appends the value as unpadded lowercase hex plus a separator. For example, 255
                // gives "ff;", and -1 gives "ffffffff;" because toHexString treats the int as
                // unsigned.
                builder.append(Integer.toHexString(num.intValue()));
                builder.append(";");
                return;
            case 6:
                EarphoneActions.onSetCommandResult((EarphoneActions) target, (SetCommandResult) o);
                return;
            case 7:
                HearingEnhancementActivity hearingEnhancementActivity = (HearingEnhancementActivity) target;
                List records = (List) o;
                String address = hearingEnhancementActivity.viewModel.earAddress;
                // With no earphone for the address, nothing is tracked or logged.
                EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(address);
                if (earphone != null) {
                    String productId = IntentUtils.getStringExtra(hearingEnhancementActivity.getIntent(), "product_id");
                    String earbudsAddress = hearingEnhancementActivity.viewModel.earAddress;
                    String productName = EarphoneHelper.getVersion(earphone);
                    int hearingEnhanceUsageStatus = earphone.getHearingEnhanceUsageStatus();
                    // A null record list counts as 0 records.
                    int size = records != null ? records.size() : 0;
                    // Tracking needs a non-empty product_id extra that
                    // DeviceInfo2.isValidEarAddress accepts together with the address. Otherwise
                    // only a warning is written.
                    if (!TextUtils.isEmpty(productId) && DeviceInfo2.isValidEarAddress(productId, earbudsAddress)) {
                        StatusCountTrack statusCountTrack = new StatusCountTrack(hearingEnhanceUsageStatus, size, productId, earbudsAddress, productName);
                        TrackEvent2 trackEvent = new TrackEvent2("melody_fun_hearing_enhance", "10610001", null, 4);
                        // The tracking event is built here but sent from the IO executor.
                        ThreadPools.IoExecutorHolder.executor.execute(new androidx.window.layout.DeferredPayloadAction(statusCountTrack, trackEvent, 11));
                        return;
                    }
                    Logger2.w("AppTrackHelper", "trackFunHearingEnhance, someone is null, earbudsId: " + productId);
                    return;
                }
                return;
            case 8:
                HearingEnhancementDetectCompleteFragment hearingEnhancementDetectCompleteFragment = (HearingEnhancementDetectCompleteFragment) target;
                SetCommandResult setCommandResult = (SetCommandResult) o;
                // Results that arrive after the fragment's activity is gone are dropped without
                // logging.
                if (hearingEnhancementDetectCompleteFragment.isActivityAlive()) {
                    // Status 0 counts as success: hearing enhancement is enabled for the ear
                    // address, and ActionRunnable runs on the main handler 150 ms later. Any other
                    // status is only logged.
                    if (setCommandResult.getSetCommandStatus() == 0) {
                        Logger2.d("HearingEnhancementDetectCompleteFragment", "sendProcessHearingDetectionData send success...");
                        HearingEnhancementRepository.getInstance().setHearingEnabled(hearingEnhancementDetectCompleteFragment.viewModel.earAddress, true);
                        ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(new ActionRunnable(hearingEnhancementDetectCompleteFragment, 9), 150L);
                        return;
                    }
                    Logger2.w("HearingEnhancementDetectCompleteFragment", "sendProcessHearingDetectionData send, setCommandState:" + setCommandResult);
                    return;
                }
                return;
            case 9:
                HearingEnhancementPrepareDetectFragment hearingEnhancementPrepareDetectFragment = (HearingEnhancementPrepareDetectFragment) target;
                SetCommandResult scanResult = (SetCommandResult) o;
                if (scanResult.getSetCommandStatus() == 0) {
                    Logger2.d("HearingEnhancementPrepareDetectFragment", "earScanCallback send success..., mDetectionId = " + hearingEnhancementPrepareDetectFragment.detectionId);
                    // clickable is set back to true on both the success and failure paths, so the
                    // fragment accepts clicks again whatever the result.
                    hearingEnhancementPrepareDetectFragment.clickable = true;
                    ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new MainThreadTask(hearingEnhancementPrepareDetectFragment, 8));
                    return;
                }
                Logger2.e("HearingEnhancementPrepareDetectFragment", "earScanCallback send fail, setCommandState:" + scanResult);
                hearingEnhancementPrepareDetectFragment.clickable = true;
                // The failing status code is passed on to showInterruptTips.
                hearingEnhancementPrepareDetectFragment.showInterruptTips(scanResult.getSetCommandStatus());
                return;
            default:
                // Any selector outside 0 to 9, negative ones included, ends here. It treats target
                // as the image view and the argument as its animation path list.
                MelodyCompatImageView melodyCompatImageView = (MelodyCompatImageView) target;
                List pathList = (List) o;
                Logger2.d("MelodyCompatImageView", "setAnimationPathList second " + pathList.size());
                MelodyCompatImageView.setAnimationPaths(melodyCompatImageView.animationHolder, pathList);
                return;
        }
    }
}
