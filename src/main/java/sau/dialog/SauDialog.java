/*
 * Shows the "new version" dialog: the constructor inflates a custom layout, keeps handles to its
 * text views and builds the AlertDialog around it. Callers then fill in text through the append
 * and prompt methods, pick button labels with showButtonsForState, assign listener, and call show.
 * Both buttons funnel into the single ButtonListener, which receives the DialogInterface button
 * constant, so one listener object decides what each button does.
 */
package sau.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.update2.SauCheck;
import androidx.appcompat.view.ContextThemeWrapper;
import themeutil.ThemeApplier;

import com.ixlalor.twspods.R;

public class SauDialog {
    public Context context;

    public androidx.appcompat.app.AlertDialog dialog;
    /**
     * Read only when a button is clicked, so it may be assigned after setButtons but must be set
     * before the user taps.
     */
    public ButtonListener listener;

    public TextView versionText;
    public TextView sizeText;
    public TextView networkPromptText;
    public TextView descriptionHeadText;
    public TextView descriptionText;

    /**
     * Receives DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE as i.
     */
    public interface ButtonListener{
        void onButtonClicked(int i);
    }


    public SauDialog(Context context, Integer textColor) {
        this.context = context;
        // The themed wrapper is what the dialog builder uses, so the dialog frame takes
        // Theme_COUI_Main styling.
        ContextThemeWrapper context2 = new ContextThemeWrapper(this.context, R.style.Theme_COUI_Main);
        ThemeApplier.Holder.INSTANCE.apply(context2);

        @SuppressLint("InflateParams")
        View dataView = LayoutInflater.from(this.context).inflate(R.layout.sau_dialog_layout, null);
        this.versionText = dataView.findViewById(R.id.sau_dialog_vername);
        this.sizeText = dataView.findViewById(R.id.sau_dialog_size);
        this.networkPromptText = dataView.findViewById(R.id.sau_dialog_network_prompt);
        this.descriptionHeadText = dataView.findViewById(R.id.color_sau_dialog_description_head);
        this.descriptionText = dataView.findViewById(R.id.sau_dialog_description);

        // The wrapper context is passed here, while SauCheck.dialogStyle must already be set for
        // the intended dialog style.
        AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(context2, SauCheck.dialogStyle);
        builder.setTitleRes(R.string.sau_dialog_new_version);
        builder.setCustomView(dataView);
        this.dialog = builder.create();

        // A null textColor leaves the colors defined by the layout untouched.
        if (textColor != null) {
            versionText.setTextColor(textColor);
            sizeText.setTextColor(textColor);
            networkPromptText.setTextColor(textColor);
            descriptionText.setTextColor(textColor);
            descriptionHeadText.setTextColor(textColor);
            descriptionText.setTextColor(textColor);
        }
    }

    /**
     * Appends to whatever the view already shows rather than replacing it, so each call adds
     * again; for example, existing text "A" plus "1.2" gives "A1.2".
     */
    public void appendVersionText(String vername){
        String tmp = (String) this.versionText.getText();
        this.versionText.setText(tmp+vername);
    }

    /**
     * Same appending behaviour as appendVersionText, applied to the size line.
     */
    public void appendSizeText(String size){
        String tmp = (String) this.sizeText.getText();
        this.sizeText.setText(tmp+size);
    }

    // 0 hides the prompt, 1 shows the mobile data prompt, 2 the downloaded prompt
    public void setNetworkPrompt(int networkStatus) {
        // Any value other than 0, 1 or 2 leaves the prompt unchanged.
        switch (networkStatus) {
            case 0:
                this.networkPromptText.setVisibility(View.GONE);
                break;
            // Cases 1 and 2 only change the text, not visibility, so after a 0 call the prompt
            // stays hidden.
            case 1:
                this.networkPromptText.setText(R.string.sau_dialog_mobile_propmt);
                break;
            case 2:
                this.networkPromptText.setText(R.string.sau_dialog_downloaded_prompt);
                break;
        }
    }

    /**
     * Both buttons share the same forwarding, so the listener tells them apart by the which value
     * the dialog passes in.
     */
    public final void setButtons(String bnNegative, String bnPositive){
        if (this.dialog != null) {
            this.dialog.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    bnNegative,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onButtonClicked(which);
                        }
                    });
            this.dialog.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    bnPositive,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onButtonClicked(which);
                        }
                    });
        }
    }

    /**
     * States 6 and 7 offer install labels, 8 and 9 upgrade labels; 6 and 8 pair with a "later"
     * button, 7 and 9 with "exit". For example, state 7 gives negative "exit" and positive
     * "install now".
     */
    public void showButtonsForState(int mState){
        if (this.dialog != null) {
            String bn_negative;
            String bn_positive;
            switch (mState){
                case 6:
                    bn_negative = this.context.getString(R.string.sau_dialog_install_later);
                    bn_positive = this.context.getString(R.string.sau_dialog_install_now);
                    break;
                case 7:
                    bn_negative = this.context.getString(R.string.sau_dialog_upgrade_exit);
                    bn_positive = this.context.getString(R.string.sau_dialog_install_now);
                    break;
                case 8:
                    bn_negative = this.context.getString(R.string.sau_dialog_upgrade_later);
                    bn_positive = this.context.getString(R.string.sau_dialog_upgrade_now);
                    break;
                case 9:
                    bn_negative = this.context.getString(R.string.sau_dialog_upgrade_exit);
                    bn_positive = this.context.getString(R.string.sau_dialog_upgrade_now);
                    break;
                default:
                    // Unknown states add no buttons at all.
                    return;
            }
            setButtons(bn_negative, bn_positive);
        }
    }

    /**
     * Delegates straight to the dialog; the guard only skips the call when no dialog exists.
     */
    public void setCancelable(boolean cancelable){
        if (this.dialog != null) {
            this.dialog.setCancelable(cancelable);
        }
    }

    /**
     * Should be called after the buttons and listener are in place.
     */
    public void show(){
        if (this.dialog != null) {
            this.dialog.show();
        }
    }
}
