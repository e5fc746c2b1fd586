package app.zaldario;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.zipdata.MelodyResourceDO;
import com.oplus.melody.ui.component.control.guide.WelleVelActivity;
import com.oplus.melody.ui.component.control.guide.WelleVelFragment;

import java.util.function.BiConsumer;

/**
 * Type 0 runs after the left animation has faded out: it loads the new resource and fades it back
 * in. Any other type handles the end of guide loading for WelleVelActivity, with the launching
 * intent as extra.
 */
public final class WelleVelResultConsumer implements BiConsumer {
    public final int type;
    public final Object owner;
    public final Object extra;

    public WelleVelResultConsumer(Object owner, Object extra, int type) {
        this.type = type;
        this.owner = owner;
        this.extra = extra;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        switch (this.type) {
            case 0: {
                ZaldaRioFragment fragment = (ZaldaRioFragment) this.owner;
                MelodyResourceDO resource = (MelodyResourceDO) this.extra;
                fragment.leftLottieView.loadResource(resource, fragment.resourceStore.getRootPath(), fragment.getView());
                ViewAnimations.fadeIn(300, fragment.leftLottieView);
                return;
            }
            default: {
                WelleVelActivity activity = (WelleVelActivity) this.owner;
                Intent intent = (Intent) this.extra;
                Throwable throwable = (Throwable) obj2;
                // Unwrap the context until the hosting activity is found.
                Context context = activity;
                Activity hostActivity;
                while (true) {
                    // The walk goes through the base contexts and stops with null at the first
                    // context that is not a wrapper.
                    if (!(context instanceof ContextWrapper)) {
                        hostActivity = null;
                        break;
                    }
                    if (context instanceof Activity) {
                        hostActivity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // Nothing is touched once the activity is finishing or destroyed, because this
                // callback can arrive after it has closed.
                if (hostActivity != null && !hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
                    // A null throwable means success, which sets error state 1 (error view hidden) and shows the
                    // fragment. A failure sets error state 3 (retry).
                    if (throwable == null) {
                        activity.setErrorState(1);
                        Bundle extras = intent.getExtras();
                        // Reuses a fragment already tagged "WelleVelFragment" so a second copy
                        // is not added. Otherwise a new one is created through the fragment
                        // factory, and the intent extras become its arguments.
                        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("WelleVelFragment");
                        if (fragment == null) {
                            fragment = activity.getSupportFragmentManager().getFragmentFactory()
                                    .instantiate(activity.getClassLoader(), WelleVelFragment.class.getName());
                        }
                        fragment.setArguments(extras);
                        FragmentManager manager = activity.getSupportFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.melody_ui_fragment_container, fragment, "WelleVelFragment");
                        transaction.commitAllowingStateLoss();
                    } else {
                        activity.setErrorState(3);
                    }
                }
                return;
            }
        }
    }
}
