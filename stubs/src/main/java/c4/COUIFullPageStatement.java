/*
 * Builds its views in code, stacked vertically with 24 dp padding: the statement text scrolls,
 * fills the space left and has clickable links, and a button click reaches the listener only once
 * one is set, otherwise it does nothing.
 */
package c4;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Stand-in for the vendor UI library's statement panel (COUIFullPageStatement): a title, the
 * statement text, an agree button and an exit button whose clicks go to the
 * {@link OnButtonClickListener} listener.
 */
public class COUIFullPageStatement extends LinearLayout {
    private final TextView titleView;
    private final TextView appStatement;
    private final Button button;
    private final Button exitButton;
    private OnButtonClickListener listener;

    /** Told which button was clicked: {@link #a()} agree, {@link #b()} exit. */
    public interface OnButtonClickListener {
        void a();

        void b();
    }

    public COUIFullPageStatement(Context context) {
        this(context, null);
    }

    public COUIFullPageStatement(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(context);
        appStatement = new TextView(context);
        appStatement.setMovementMethod(LinkMovementMethod.getInstance());
        scroll.addView(appStatement);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        button = new Button(context);
        // the panel's own label, which callers replace with setButtonText
        button.setText("Agree");
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.a();
            }
        });
        addView(button, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        exitButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        exitButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.b();
            }
        });
        addView(exitButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public TextView getAppStatement() {
        return appStatement;
    }

    public void setAppStatement(CharSequence text) {
        appStatement.setText(text);
    }

    public void setButtonText(CharSequence text) {
        button.setText(text);
    }

    public void setExitButtonText(CharSequence text) {
        exitButton.setText(text);
    }

    public void setButtonListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
