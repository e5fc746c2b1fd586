/*
 * Carries out one state change of the discovery dialog as a future stage. It records the previous
 * and new state, clears any pending action, updates the page indicator and binds the current
 * device to the target view state. It then starts that state's enter transition. The returned
 * future lets callers chain work after the enter finishes. A separate callback runs on the main
 * thread once the activity's ready future completes.
 */
package com.oplus.melody.component.discovery;

import app.executor.ThreadPools;
import app.utils.Logger2;
import app.common2.BundleFactory;
import app.common2.StringUtils;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class MoveToStateFunction implements Function {
	public final DiscoveryDialogActivity activity;
	public final int fromState;
	public final int toState;
	public final int flags;

	public MoveToStateFunction(DiscoveryDialogActivity activity, int fromState, int toState, int flags) {
		this.activity = activity;
		this.fromState = fromState;
		this.toState = toState;
		this.flags = flags;
	}

	@Override
	public final Object apply(Object result) {
		int itemCount = activity.mAdapter.getItemCount();
		StringUtils.appendAndLog(BundleFactory.builder("moveToState from ", fromState, " to ", toState, " itemCount="),
				itemCount, "DiscoveryDialogActivity");
		activity.prevState = activity.currentState;
		activity.currentState = toState;
		activity.pendingAction = null;
		// The indicator is shown only for state 2 with more than one item. For example, itemCount
		// 3 calls updateIndicator(true, false), state 2 with one item leaves it unchanged, and any
		// other state hides it.
		if (toState == 2) {
			if (itemCount > 1) {
				activity.updateIndicator(true, false);
			}
		} else {
			activity.updateIndicator(false, false);
		}
		DiscoveryDialogActivity.ViewState viewState = activity.viewStates.get(toState);
		if (viewState != null) {
			EarphoneVO device = activity.getCurrentDevice();
			if (device != null) {
				viewState.bindDevice(device);
			}
		}
		CompletableFuture readyFuture = activity.getReadyFuture();
		// This callback depends only on the ready future, not on the enter transition, so it can
		// run before or after the enter finishes.
		readyFuture.thenAcceptAsync(new StateEnteredConsumer(activity, toState, 0), ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
		CompletableFuture enterFuture;
		if (viewState != null) {
			Logger2.d("DiscoveryDialogActivity",
					"moveToState ENTER " + viewState + " with flags=0x" + Integer.toHexString(flags));
			enterFuture = viewState.enter(flags);
		} else {
			// A state with no registered view still yields a completed future holding the target
			// state, so the chain keeps going.
			enterFuture = CompletableFuture.completedFuture(toState);
		}
		return enterFuture;
	}
}
