/*
 * Receives the current dress id while CustomDressActivity initialises and stores it on the
 * activity. It then compares that id with the view model's dress id to decide whether the apply
 * button shows as already applied.
 */
package app.dress

import android.text.TextUtils
import app.dispatch2.AnimationInterpolators
import com.ixlalor.twspods.R
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import kotlin.jvm.internal.Lambda

class DressIdListener(private val activity: CustomDressActivity) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(currentDressId: String) {
        AnimationInterpolators.logConcat("initData getCurrentDressId:", currentDressId, "CustomDressActivity")
        activity.currentDressId = currentDressId
        // On a match the button reads as applied, is disabled and is made visible. Otherwise the
        // button is left exactly as it was.
        if (TextUtils.equals(activity.viewModel.dressId, currentDressId)) {
            activity.mApplyBtn.setText(activity.getString(R.string.melody_ui_personal_dress_applied))
            activity.mApplyBtn.setEnabled(false)
            activity.mApplyBtn.setVisibility(0)
        }
    }
}
