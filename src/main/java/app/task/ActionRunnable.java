/*
 * Packs a target, an argument, an extra object and an integer kind into one Runnable, so several
 * unrelated deferred actions can share a single class. run() switches on kind and casts the three
 * slots to the types that branch expects. The kinds cover forwarding a Room query callback,
 * sending an RPC message over a bound service connection, replacing DAO rows, handling a Bluetooth
 * intent, sizing an expandable summary, collapsing or reverting a noise-reduction item, and
 * counting statistics events. Any other kind reports an HTTP failure. Each kind must be paired
 * with objects of the matching types, or run() throws ClassCastException.
 */
package app.task;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import app.zaldario.ViewUpdateListener;
import app.noisereduction.HeightCollapseListener;
import app.noisereduction.ItemState;
import app.noisereduction.NoiseModeItem;
import app.noisereduction.NoiseReductionChildModeManager;
import app.ui.dialog.AnimatorFuture;
import app.utils.Logger2;

import ble.BluetoothBroadcastReceiver;

import com.garberex.appcompat.rotateview.COUIRotateView;
import com.heytap.health.rpc.RpcMsg;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.db.ConnectedDeviceEncryptDao;
import com.oplus.melody.ui.widget.MelodyCompatRotateView;

import common.ErrorLogger;
import kotlin.jvm.internal.Intrinsics;

import http.CallbackWrapper;
import http.ResponseCallback;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import oplus.track.event.EventRecord;
import obtatix.ObtaTixHostFragment;
import oplus.track.executor.MessageScheduler;
import statistics.StatisticsRecorder;
import callbacks.LambdaBiConsumer;
import rpc.RpcApiFetchTask;
import rpc.RpcConnection;
import rpc.RpcMsgCallback;
import rpc.RpcServiceHolder;
import ref.CommandStatus;
import refs.ViewHolderRef;
import androidx.sqlite.db.SupportSQLiteQuery;
import ui.ToastUtils;

/**
 * The three slots are final and set once by the constructor, and what each holds depends entirely
 * on kind.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final Object extra;
    /**
     * Selects the branch of run(). Values 0 to 7 have their own cases, and every other value
     * reaches the default failure branch.
     */
    public final int kind;

    public ActionRunnable(Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Passes the query's SQL text and the held argument list to the Room query callback
            // stored in the target.
            case 0:
                ((QueryHolder) this.target).helper.onQuery(((SupportSQLiteQuery) this.argument).getSql(), ((ItemHolder) this.extra).items);
                return;
            case 1:
                final RpcServiceHolder rpcServiceHolder = (RpcServiceHolder) this.target;
                final RpcMsg msg = (RpcMsg) this.argument;
                final RpcMsgCallback rpcMsgCallback = (RpcMsgCallback) this.extra;
                Intrinsics.checkNotNullParameter(rpcServiceHolder, "this$0");
                Intrinsics.checkNotNullParameter(msg, "$msg");
                final RpcConnection rpcConnection = rpcServiceHolder.connection;
                // When the connection's state is not 1, the API reference is dropped and the
                // service unbound under the connection's lock, and then the state is set to 1.
                // Unbind exceptions are swallowed, so the state change happens even if unbinding
                // fails.
                if (1 != rpcConnection.state) {
                    synchronized (rpcConnection.lock) {
                        rpcConnection.api = null;
                        try {
                            rpcConnection.context.unbindService(rpcConnection.serviceConnection);
                        } catch (Exception e) {
                        }
                    }
                    rpcConnection.state = 1;
                }
                IInterface api = null;
                // Resolve the bound API; off the main thread, wait for a pending bind.
                fetchApi:
                {
                    // A cached API is used at once. When an idle timeout is set, the idle runnable
                    // is removed and posted again, so the idle countdown restarts from this call.
                    if (rpcConnection.api != null) {
                        if (rpcConnection.idleTimeout > 0) {
                            Handler handler = RpcConnection.HANDLER;
                            handler.removeCallbacks(rpcConnection.idleRunnable);
                            handler.postDelayed(rpcConnection.idleRunnable, rpcConnection.idleTimeout);
                        }
                        api = rpcConnection.api;
                    } else if (Intrinsics.areEqual(Looper.getMainLooper(), Looper.myLooper()) && rpcConnection.api == null) {
                        rpcConnection.connect();
                        Log.e("RpcLog", "getApiSync: called main thread and api is null");
                    } else {
                        // Off the main thread, the connection object is locked and the API is
                        // checked again, since another caller may have bound it meanwhile. Only
                        // then is a fetch task submitted to the connection's executor.
                        synchronized (rpcConnection) {
                            IInterface currentApi = rpcConnection.api;
                            if (currentApi != null) {
                                api = currentApi;
                                break fetchApi;
                            }
                            if (Intrinsics.areEqual(Looper.getMainLooper(), Looper.myLooper())) {
                                Log.e("RpcLog", "getApiSync: can not run in main thread");
                                rpcConnection.connect();
                                break fetchApi;
                            }
                            long jUptimeMillis = SystemClock.uptimeMillis();
                            Future<?> futureSubmit = rpcConnection.executor.submit(new RpcApiFetchTask(rpcConnection, jUptimeMillis));
                            // The wait budget is (retryCount + 1) * retryInterval milliseconds.
                            // For example, 2 retries at 1000 ms wait up to 3000 ms before get()
                            // gives up.
                            long j = (rpcConnection.retryCount + 1) * rpcConnection.retryInterval;
                            String str;
                            logResult:
                            {
                                try {
                                    // A timeout or exception from the fetch task is only logged.
                                    // The code then falls through and reads rpcConnection.api,
                                    // which can still be null.
                                    futureSubmit.get(j, TimeUnit.MILLISECONDS);
                                } catch (Exception e2) {
                                    Throwable th = null;
                                    long jUptimeMillis3 = SystemClock.uptimeMillis() - jUptimeMillis;
                                    // A throwable, whose stack trace records the caller, is
                                    // attached to the log line only when the wait took longer than
                                    // 4000 ms. Shorter waits log an empty caller.
                                    if (jUptimeMillis3 > 4000L) {
                                        th = new Throwable(Intrinsics.stringPlus("called in main thread time out", Long.valueOf(jUptimeMillis3)));
                                    }
                                    str = "getApiSync: delay=" + jUptimeMillis3 + " mApi=" + (rpcConnection.api != null) + " e=" + e2 + " caller=" + Log.getStackTraceString(th);
                                    break logResult;
                                } catch (Throwable e2) {
                                    long jUptimeMillis4 = SystemClock.uptimeMillis() - jUptimeMillis;
                                    Throwable th3 = jUptimeMillis4 > 4000L
                                            ? new Throwable(Intrinsics.stringPlus("called in main thread time out", Long.valueOf(jUptimeMillis4)))
                                            : null;
                                    String str2 = "getApiSync: delay=" + jUptimeMillis4 + " mApi=" + (rpcConnection.api != null) + " e=" + null + " caller=" + Log.getStackTraceString(th3);
                                    Intrinsics.checkNotNullParameter(str2, "msg");
                                    Log.i("RpcLog", str2);
                                    throw e2;
                                }
                                // On success the elapsed time is measured the same way and logged
                                // at info level.
                                long jUptimeMillis2 = SystemClock.uptimeMillis() - jUptimeMillis;
                                Throwable th2 = jUptimeMillis2 > 4000L
                                        ? new Throwable(Intrinsics.stringPlus("called in main thread time out", Long.valueOf(jUptimeMillis2)))
                                        : null;
                                str = "getApiSync: delay=" + jUptimeMillis2 + " mApi=" + (rpcConnection.api != null) + " e=" + null + " caller=" + Log.getStackTraceString(th2);
                            }
                            Intrinsics.checkNotNullParameter(str, "msg");
                            Log.i("RpcLog", str);
                        }
                        // The API is read again after the lock is released, and it may still be
                        // null after a timeout.
                        api = rpcConnection.api;
                    }
                }
                // sent becomes true only when a non-null API accepted the message without
                // throwing. Any exception from the call leaves it false.
                boolean sent = false;
                com.heytap.health.rpc.IRpcService rpcApi = (com.heytap.health.rpc.IRpcService) api;
                if (rpcApi != null) {
                    try {
                        String strT = Intrinsics.stringPlus("MsgCall=", msg);
                        Intrinsics.checkNotNullParameter(strT, "msg");
                        if (ToastUtils.DEBUG) {
                            Log.d("RpcLog", strT);
                        }
                        rpcApi.n(msg);
                        sent = true;
                    } catch (Exception e3) {
                    }
                }
                // When a callback is given, it receives the message id and the sent flag. A null
                // callback means nobody is told the outcome.
                if (rpcMsgCallback != null) {
                    rpcMsgCallback.onResult(msg.getMsgId(), sent);
                    return;
                }
                return;
            case 2:
                ConnectedDeviceEncryptDao connectedDeviceEncryptDao = (ConnectedDeviceEncryptDao) this.target;
                List list = (List) this.argument;
                List list2 = (List) this.extra;
                // With no underlying dao nothing happens. Otherwise the old entities are deleted
                // before the new ones are inserted, and each step is logged, so the stored set is
                // replaced rather than merged.
                if (connectedDeviceEncryptDao.dao != null) {
                    Logger2.log("ConnectedDeviceEncryptDao", "checkOrUpdateEncryptData, delete entities: " + list, (Throwable) null);
                    connectedDeviceEncryptDao.dao.delete(list);
                    Logger2.log("ConnectedDeviceEncryptDao", "checkOrUpdateEncryptData, insert newEntities: " + list2, (Throwable) null);
                    connectedDeviceEncryptDao.dao.insert(list2);
                    return;
                }
                return;
            case 3:
                BluetoothBroadcastReceiver bluetoothBroadcastReceiver = (BluetoothBroadcastReceiver) this.target;
                Context context = (Context) this.argument;
                Intent intent = (Intent) this.extra;
                int i2 = BluetoothBroadcastReceiver.NONE;
                // Any Exception thrown while handling the intent is logged under the receiver's
                // tag and not propagated to the thread running this task.
                Objects.requireNonNull(bluetoothBroadcastReceiver);
                try {
                    bluetoothBroadcastReceiver.handleIntent(context, intent);
                    return;
                } catch (Exception e4) {
                    ErrorLogger.log("BluetoothBroadcastReceiver", "onReceive.onReceiveAsync() error: ", e4);
                    return;
                }
            case 4:
                ObtaTixHostFragment obtaTixHostFragment = (ObtaTixHostFragment) this.target;
                final COUIRotateView melodyCompatRotateView = (MelodyCompatRotateView) this.argument;
                final TextView textView = (TextView) this.extra;
                Intrinsics.checkNotNullParameter(obtaTixHostFragment, "this$0");
                Intrinsics.checkNotNullParameter(melodyCompatRotateView, "$mExpandIndicator");
                Intrinsics.checkNotNullParameter(textView, "$mExpandTv");
                // Runs only while the fragment has a context, which getString needs. An
                // uninitialized view field raises the Kotlin lateinit error instead of a plain
                // null dereference.
                if (obtaTixHostFragment.getContext() != null) {
                    TextView textView2 = obtaTixHostFragment.mSummaryTv;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mSummaryTv");
                        throw null;
                    }
                    Layout layout = textView2.getLayout();
                    TextView textView3 = obtaTixHostFragment.mSummaryTv;
                    if (textView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mSummaryTv");
                        throw null;
                    }
                    // The ellipsis count of the summary's last line shows whether the text is
                    // truncated. A value above zero means part of it is hidden.
                    int ellipsisCount = layout.getEllipsisCount(textView3.getLineCount() - 1);
                    View view = obtaTixHostFragment.mExpandContainer;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mExpandContainer");
                        throw null;
                    }
                    int visibility;
                    // The expand container is VISIBLE (0) when the text is truncated or runs past
                    // two lines, and GONE (8) otherwise. For example, 3 untruncated lines keep it
                    // visible, while 2 hide it.
                    if (ellipsisCount <= 0) {
                        TextView textView4 = obtaTixHostFragment.mSummaryTv;
                        if (textView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mSummaryTv");
                            throw null;
                        }
                        visibility = textView4.getLineCount() <= 2 ? 8 : 0;
                    } else {
                        visibility = 0;
                    }
                    view.setVisibility(visibility);
                    // Indicator and label follow truncation. Truncated text gets the expand label
                    // and a non-expanded indicator, and untruncated text gets the fold label with
                    // the indicator expanded.
                    melodyCompatRotateView.setExpanded(ellipsisCount <= 0);
                    textView.setText(obtaTixHostFragment.getString(ellipsisCount > 0 ? R.string.melody_ui_personal_dress_series_summary_expand : R.string.melody_ui_personal_dress_series_summary_fold));
                    return;
                }
                return;
            case 5:
                final NoiseReductionChildModeManager noiseReductionChildModeManager = (NoiseReductionChildModeManager) this.target;
                final ViewHolderRef viewHolderRef = (ViewHolderRef) this.argument;
                final ViewGroup viewGroup = (ViewGroup) this.extra;
                Intrinsics.checkNotNullParameter(noiseReductionChildModeManager, "this$0");
                Intrinsics.checkNotNullParameter(viewHolderRef, "$visibleView");
                Intrinsics.checkNotNullParameter(viewGroup, "$this_apply");
                // animType is set to 1 and any running switch future is cancelled before a new
                // collapse starts, so two switch animations do not run on the item at once.
                Logger2.log("NoiseReductionChildModeManager", "switch item to empty 2");
                noiseReductionChildModeManager.animType.set(1);
                CompletableFuture<Integer> completableFuture = noiseReductionChildModeManager.switchFuture;
                if (completableFuture != null) {
                    completableFuture.cancel(true);
                }
                final View view2 = (View) viewHolderRef.value;
                Intrinsics.checkNotNullParameter(view2, "view");
                // The view is measured first so the animation starts from its full height. For
                // example, a measured 240 px animates from 240 to 0 over 417 ms.
                view2.measure(-1, -2);
                int measuredHeight = view2.getMeasuredHeight();
                final ViewHolderRef viewHolderRef2 = new ViewHolderRef<>();
                ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(measuredHeight, 0.0f);
                valueAnimatorOfFloat.setDuration(417L);
                valueAnimatorOfFloat.setInterpolator(new PathInterpolator(0.30000001f, 0.0f, 0.1f, 1.0f));
                valueAnimatorOfFloat.addUpdateListener(new ViewUpdateListener(view2, 1));
                // The animator goes into a holder so the end listener can reach it, and it is
                // wrapped in an AnimatorFuture that becomes the manager's switchFuture, which a
                // later switch can cancel.
                viewHolderRef2.value = valueAnimatorOfFloat;
                AnimatorFuture animatorFuture = new AnimatorFuture((Animator) viewHolderRef2.value);
                ((ValueAnimator) viewHolderRef2.value).addListener(new HeightCollapseListener(view2, animatorFuture, viewHolderRef2));
                ((ValueAnimator) viewHolderRef2.value).start();
                noiseReductionChildModeManager.switchFuture = animatorFuture;
                noiseReductionChildModeManager.currentView = (View) viewHolderRef.value;
                // When the animation future completes, the fallback callback receives the manager
                // and the container. The pending empty-switch runnable reference is cleared after
                // the animation is set up.
                final NoiseReductionChildModeManager.SwitchFallbackCallback switchFallbackCallback = new NoiseReductionChildModeManager.SwitchFallbackCallback(noiseReductionChildModeManager, viewGroup);
                animatorFuture.whenComplete(new LambdaBiConsumer(switchFallbackCallback, 10));
                noiseReductionChildModeManager.emptySwitchRunnable = null;
                return;
            case 6:
                NoiseReductionChildModeManager noiseReductionChildModeManager2 = (NoiseReductionChildModeManager) this.target;
                CommandStatus commandStatus = (CommandStatus) this.argument;
                NoiseModeItem noiseModeItem = (NoiseModeItem) this.extra;
                Intrinsics.checkNotNullParameter(noiseReductionChildModeManager2, "this$0");
                Intrinsics.checkNotNullParameter(commandStatus, "$setCommandStatus");
                Intrinsics.checkNotNullParameter(noiseModeItem, "$childItem");
                // The child item is first reset to the manager's current noise-reduction state, if
                // there is one. A status of 14 then shows the wear-earphone toast, and any other
                // status shows the generic set-failed toast.
                ItemState itemState = noiseReductionChildModeManager2.noiseReductionVO;
                if (itemState != null) {
                    noiseModeItem.updateMode(itemState);
                }
                if (commandStatus.value == 14) {
                    ToastUtils.showToast(noiseReductionChildModeManager2.context, R.string.melody_ui_detail_main_need_wear_earphone);
                    return;
                } else {
                    ToastUtils.showToast(noiseReductionChildModeManager2.context, R.string.melody_ui_detail_main_set_noise_reduction_failed);
                    return;
                }
            case 7:
                StatisticsRecorder statisticsRecorder = (StatisticsRecorder) this.target;
                Context context2 = (Context) this.argument;
                EventRecord eventRecord = (EventRecord) this.extra;
                Objects.requireNonNull(statisticsRecorder);
                // Events are counted under a key made by joining appCode, logTag and eventId. A
                // new key gets an entry whose count starts at 1.
                String str2 = eventRecord.appCode;
                String str3 = eventRecord.logTag;
                String str4 = eventRecord.eventId;
                String str5 = str2 + str3 + str4;
                StatisticsRecorder.StatisticsEntry statisticsEntry = statisticsRecorder.entries.get(str5);
                if (statisticsEntry == null) {
                    StatisticsRecorder.StatisticsEntry statisticsEntry2 = new StatisticsRecorder.StatisticsEntry(str2, str3, str4);
                    statisticsEntry2.count++;
                    statisticsRecorder.entries.put(str5, statisticsEntry2);
                } else {
                    statisticsEntry.count++;
                }
                // pendingCount counts events since the last flush. Reaching 100 flushes at once
                // and skips the delayed scheduling.
                int count = statisticsRecorder.pendingCount + 1;
                statisticsRecorder.pendingCount = count;
                if (count >= 100L) {
                    statisticsRecorder.flush(context2);
                    return;
                }
                // Only the first pending event checks the scheduler. If nothing is queued as
                // message 1 on the handler, or parked in pendingTasks when there is no handler, a
                // TaskRunnable is scheduled 300000 ms later.
                if (count == 1) {
                    MessageScheduler messageScheduler = MessageScheduler.SchedulerHolder.INSTANCE;
                    boolean hasMessages;
                    synchronized (messageScheduler) {
                        Handler schedulerHandler = messageScheduler.handler;
                        if (schedulerHandler != null) {
                            hasMessages = schedulerHandler.hasMessages(1);
                        } else {
                            hasMessages = messageScheduler.pendingTasks.get(1) != null;
                        }
                    }
                    if (!hasMessages) {
                        TaskRunnable taskRunnable = new TaskRunnable(statisticsRecorder, context2, 24);
                        synchronized (messageScheduler) {
                            Handler schedulerHandler = messageScheduler.handler;
                            if (schedulerHandler != null) {
                                schedulerHandler.postDelayed(taskRunnable, 300000L);
                            } else {
                                messageScheduler.pendingTasks.put(1, new MessageScheduler.DelayedTask(taskRunnable, 300000L));
                            }
                        }
                    }
                }
                return;
            // Any other kind reports the throwable to the response callback as a failure of the
            // wrapper's call.
            default:
                CallbackWrapper callbackWrapper = (CallbackWrapper) this.target;
                ResponseCallback responseCallback = (ResponseCallback) this.argument;
                Throwable throwable = (Throwable) this.extra;
                responseCallback.onFailure(callbackWrapper.this$0, throwable);
                return;
        }
    }
}
