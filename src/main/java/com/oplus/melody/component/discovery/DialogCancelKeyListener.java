/*
 * Intercepts key events on the discovery dialog. Key code 4, the back key, is always consumed. On
 * its down event the activity is marked cancelled, its cancel handling runs, and a follow-up task
 * is scheduled 300 ms later. Other keys return false, so the dialog handles them as usual.
 */
package com.oplus.melody.component.discovery;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.executor.ThreadPools;
import app.utils.Logger2;
import app.task.RunnableTask;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DialogCancelKeyListener implements DialogInterface.OnKeyListener {
	public final DiscoveryDialogActivity activity;

	public DialogCancelKeyListener(DiscoveryDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean handled;
		// 返回键按下时取消弹窗, 并延迟执行后续关闭任务
		if (keyCode == 4) {
			int action = event.getAction();
			handled = true;
			// Action 0 is the down event, so the cancel work runs once per press; the matching up
			// event is still consumed because handled stays true.
			if (action == 0) {
				Logger2.d("DiscoveryDialogActivity", "dialogCancel");
				activity.cancelled = true;
				activity.handleCancel();
				ScheduledExecutorService scheduler = ThreadPools.MainAndSerialExecutors.scheduledExecutor;
				// The task wraps the activity with code 11 and runs on the shared scheduled
				// executor after 300 ms; the cast requires that executor to be a
				// ScheduledThreadPoolExecutor.
				RunnableTask task = new RunnableTask(activity, 11);
				TimeUnit unit = TimeUnit.MILLISECONDS;
				((ScheduledThreadPoolExecutor) scheduler).schedule(task, 300L, unit);
			}
		} else {
			handled = false;
		}
		return handled;
	}
}
