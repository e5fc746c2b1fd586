/*
 * Fragment base that registers NetworkMonitor while attached and observes IntegerValue events
 * while started. It can also close its activity when Bluetooth turns off. That Bluetooth receiver
 * is registered only if receiverEnabled is true when onCreate runs, and it is false by default, so
 * a subclass has to set it before then.
 */
package activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import com.ixlalor.twspods.R;

import app.dispatch3.TaskDispatcher;
import app.executor.ObserverRegistry;
import androidx.core.view.ViewCompat;
import network.NetworkMonitor;
import value.IntegerValue;

import java.util.function.Consumer;

public abstract class BluetoothAwareFragment extends Fragment {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Must have the same value in onCreate and onDestroy, because unregistering a receiver that
     * was never registered throws IllegalArgumentException.
     */
    public boolean receiverEnabled = false;
    public final Consumer<IntegerValue> stateListener = new TaskDispatcher(this, 4);

    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // State 10 is BluetoothAdapter.STATE_OFF, and a missing extra reads as 0 and is
            // ignored. The activity null check skips fragments that are no longer attached.
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED") && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0) == 10 && BluetoothAwareFragment.this.getActivity() != null) {
                BluetoothAwareFragment.this.getActivity().onBackPressed();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        NetworkMonitor.register(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        if (this.receiverEnabled) {
            getActivity().registerReceiver(this.bluetoothStateReceiver, intentFilter);
        }
    }

    /**
     * Never supplies an animation itself; it only sets elevation. Views running the open-slide
     * enter or close-slide exit animation get translationZ 1 so they draw above their siblings,
     * and all others get 0.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        View view = getView();
        if (view != null) {
            if (nextAnim != R.anim.coui_open_slide_enter && nextAnim != R.anim.coui_close_slide_exit) {
                ViewCompat.setTranslationZ(view, 0.0F);
            } else {
                ViewCompat.setTranslationZ(view, 1.0F);
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.receiverEnabled) {
            getActivity().unregisterReceiver(this.bluetoothStateReceiver);
        }
    }

    @Override
    public void onDetach() {
        // Paired with NetworkMonitor.register in onAttach.
        NetworkMonitor.unregister(getContext());
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        ObserverRegistry.addObserver(this.stateListener, IntegerValue.class);
    }

    @Override
    public void onStop() {
        ObserverRegistry.removeObserver(this.stateListener);
        super.onStop();
    }
}
