/*
 * Watches the guide fragment's window focus and treats losing focus as a disconnect. For packages
 * other than one specific name, it first returns unless the guide activity is on top. On a focus
 * loss it checks that the disconnect dialog is neither flagged as shown nor showing. For that one
 * package it also requires that the view model is not loading. When these hold it resets the page
 * index to 0 and calls onDisconnected on the fragment.
 */
package wellevel;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.ViewTreeObserver;

import com.oplus.melody.ui.component.control.guide.WelleVelActivity;
import com.oplus.melody.ui.component.control.guide.WelleVelFragment;

import java.util.List;

import tools.ToastUtils;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;

public final class GuideWindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final WelleVelFragment owner;

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        WelleVelFragment welleVelFragment = this.owner;
        int requestCode = WelleVelFragment.REQUEST_CODE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(welleVelFragment, "this$0");
        Context context = welleVelFragment.hostContext;
        // The top-activity check applies only when the fragment has a host context with a package
        // name. Without one, the focus handling below runs directly.
        if (context != null && context.getPackageName() != null) {
            Context appContext = AppContext.context;
            if (appContext == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            List<String> packageList = AppConfig2.PACKAGE_LIST;
            if (!"com.heytap.headset".equals(appContext.getPackageName())) {
                String guideActivityName = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(WelleVelActivity.class).getQualifiedName();
                ComponentName topActivity = ToastUtils.getTopActivity();
                // Compares WelleVelActivity's qualified name with the top component's class name.
                // A null top activity compares as null, so the check fails and the method returns.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(guideActivityName, topActivity != null ? topActivity.getClassName() : null)) {
                    Logger2.warn("WelleVelFragment", "onViewCreated: not melody top ");
                    return;
                }
            }
        }
        // Gaining focus does nothing. A focus loss is ignored while disconnectDialogShown is true;
        // the dialog click handlers set it back to false.
        if (!hasFocus && !welleVelFragment.disconnectDialogShown) {
            Dialog disconnectDialog = welleVelFragment.disconnectDialog;
            // mDisconnectDialog must be set before focus changes arrive, or
            // UninitializedPropertyAccessException is thrown.
            if (disconnectDialog == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mDisconnectDialog");
                throw null;
            }
            if (!disconnectDialog.isShowing()) {
                Context appContext = AppContext.context;
                if (appContext == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                List<String> packageList = AppConfig2.PACKAGE_LIST;
                if ("com.heytap.headset".equals(appContext.getPackageName())) {
                    WelleVelViewModel viewModel = welleVelFragment.mWelleVelVM;
                    if (viewModel == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mWelleVelVM");
                        throw null;
                    }
                    // For that one package, a load in progress stops the reset and the disconnect
                    // handling.
                    if (viewModel.isLoading) {
                        return;
                    }
                }
                WelleVelViewModel viewModel = welleVelFragment.mWelleVelVM;
                if (viewModel == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mWelleVelVM");
                    throw null;
                }
                viewModel.pageIndexLiveData.setValue(0);
                welleVelFragment.onDisconnected();
            }
        }
    }

    public GuideWindowFocusListener(WelleVelFragment welleVelFragment) {
        this.owner = welleVelFragment;
    }
}
