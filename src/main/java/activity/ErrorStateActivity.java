/*
 * Activity base that shows a loading or retry view in a ViewStub, driven by an integer errorState:
 * 2 shows loading, 3 shows retry, and any other value hides the stub. Loading appears 500 ms after
 * onCreate unless the state changes first. A network reconnect while in the retry state switches
 * to loading and calls onRetry.
 */
package activity;

import android.os.Bundle;
import android.view.ViewStub;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.widget.MelodyErrorLayout;

import app.ui.click.ClickRouter;
import app.executor.ThreadPools;
import network.NetworkMonitor;
import app.utils.Logger2;

public abstract class ErrorStateActivity extends BaseActivity {
    public static final int DEFAULT_FLAG4 = 0;
    public MelodyErrorLayout errorLayout;
    public ViewStub errorViewStub;
    public int errorState = 0;
    public boolean networkConnected = false;
    /**
     * Posted in onCreate. setErrorState removes it on any real change, but calling setErrorState
     * with the current state, such as 0 before the delay, leaves it pending.
     */
    public final Runnable retryRunnable = () -> setErrorState(2);

    public final MelodyErrorLayout getErrorLayout() {
        // Inflates the stub on first use only and caches the result, since a ViewStub can be
        // inflated just once.
        if (this.errorLayout == null) {
            this.errorLayout = (MelodyErrorLayout) this.errorViewStub.inflate();
            this.errorViewStub.setVisibility(0);
        }
        Logger2.warning(getLogTag(), "getErrorLayout " + this.errorLayout);
        return this.errorLayout;
    }

    public final void setErrorState(int state) {
        int oldState = this.errorState;
        this.errorState = state;
        if (oldState != state) {
            Logger2.warning(getLogTag(), "onErrorStateChanged " + oldState + " -> " + state);
            int cpuCount = ThreadPools.cpuCount;
            ThreadPools.MainAndSerialExecutors.mainHandler.removeCallbacks(this.retryRunnable);
            if (state != 2) {
                if (state != 3) {
                    // 8 is View.GONE. After inflation, ViewStub.setVisibility is applied to the
                    // inflated layout, so this hides the error view.
                    this.errorViewStub.setVisibility(8);
                } else {
                    getErrorLayout().showRetry(new ClickRouter(this, 3));
                }
            } else {
                getErrorLayout().showLoading();
            }
        }
    }

    @Override // activity.BaseActivity
    public void onNetworkChanged(int state) {
        super.onNetworkChanged(state);
        boolean wasConnected = this.networkConnected;
        boolean connected = NetworkMonitor.isConnected();
        this.networkConnected = connected;
        // Acts only on a disconnected-to-connected transition while in state 3, so repeated
        // connected events do not call onRetry again.
        if (connected && !wasConnected && this.errorState == 3) {
            Logger2.debug(getLogTag(), "onNetworkChanged onRetryClick " + state);
            setErrorState(2);
            onRetry();
        }
    }

    @Override // activity.BaseActivity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.errorViewStub = (ViewStub) findViewById(R.id.melody_ui_error_view_stub);
        // Baseline for the transition check in onNetworkChanged.
        this.networkConnected = NetworkMonitor.isConnected();
        int cpuCount = ThreadPools.cpuCount;
        ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(this.retryRunnable, 500L);
    }

    public abstract void onRetry();
}
