/*
 * Relays a click to the tips view's onTipsClickListener together with the stored position. The
 * listener field is read at click time, so a listener set after this object was built is still
 * used, and if none is set the click does nothing.
 */
package melody.control;

import android.view.View;

import com.oplus.melody.ui.component.control.preference.MelodyTipsView;

/**@ClassName TipsClickListener */
public final class TipsClickListener implements View.OnClickListener {
    public final MelodyTipsView tipsView;
    public final int position;

    public TipsClickListener(MelodyTipsView tipsView, int position) {
        this.tipsView = tipsView;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        MelodyTipsView melodyTipsView = this.tipsView;
        int i = this.position;
        MelodyTipsView.OnTipsClickListener listener = melodyTipsView.onTipsClickListener;
        if (listener != null) {
            listener.onTipsClick(i);
        }
    }
}
