/*
 * Bottom-sheet dialog for editing a custom equalizer. onCreate builds one SectionSeekBar per entry
 * in frequencies, with frequency marks and low/high captions, and wires three buttons. Thumb
 * indexes count down from the top, so a band value g sits at index maxValue - g and is converted
 * back the same way on confirm. Recover moves every bar to the middle index; confirm reports the
 * name and values to the listener; cancel and confirm both end with u(true). onCreate must run
 * before onClick, because seekBars and titleView are created there.
 */
package app.melody.equalizer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.ixlalor.twspods.R;
import com.oplus.melody.ui.component.detail.equalizer.FrequencyView;

public class CustomEqDialog extends COUIBottomSheetDialog implements View.OnClickListener, SectionSeekBar.OnSectionSeekBarChangeListener {
    public View contentView;
    public Context context;
    /**
     * Its length sets the number of bars. Values of 1000 or more are labelled in thousands.
     */
    public int[] frequencies;
    public CustomEqListener listener;
    public int maxValue;
    public int minValue;
    public SectionSeekBar[] seekBars;
    public LinearLayout seekBarContainer;
    public FrequencyView frequencyView;
    public int gainIndex;
    /**
     * maxValue - minValue, set in onCreate and used as each bar's section count.
     */
    public int range;
    public String title;
    public TextView titleView;
    /**
     * Initial band values in the same scale onConfirm reports, not thumb positions. May be null or
     * shorter than frequencies.
     */
    public int[] thumbIndexes;

    public interface CustomEqListener {
        void onSliderChanged(int i, int i2);

        void onConfirm(String str, int[] iArr);

        void onNameChanged(String str);
    }

    /**
     * Takes max before min. The layout is inflated here but bound only in onCreate.
     */
    public CustomEqDialog(Context context2, String str, int i, int i2, int[] iArr, int[] iArr2, CustomEqListener customEqListener) {
        super(context2, R.style.DefaultBottomSheetDialog);
        this.context = context2;
        this.title = str;
        this.contentView = LayoutInflater.from(context2).inflate(R.layout.melody_ui_dialog_adjust_equalizer, null);
        this.maxValue = i;
        this.minValue = i2;
        this.frequencies = iArr;
        this.thumbIndexes = iArr2;
        this.listener = customEqListener;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.custom_eq_adjust_cancel) {
            u(true);
        } else if (view.getId() == R.id.tv_recover) {
            int i = 0;
            while (true) {
                SectionSeekBar[] sectionSeekBarArr = this.seekBars;
                if (i < sectionSeekBarArr.length) {
                    // With max 6 and min -6, range is 12 and every thumb goes to index 6, which
                    // confirm reads back as 6 - 6 = 0.
                    sectionSeekBarArr[i].moveToIndex(this.range / 2, true);
                    i++;
                } else {
                    return;
                }
            }
        } else if (view.getId() == R.id.custom_eq_adjust_confirm) {
            CustomEqListener customEqListener = this.listener;
            if (customEqListener != null) {
                int[] iArr2 = new int[this.seekBars.length];
                for (int i2 = 0; i2 < this.seekBars.length; i2++) {
                    // Converts a thumb index back to a value. For example, max 6 with index 2
                    // gives 4.
                    iArr2[i2] = this.maxValue - this.seekBars[i2].getThumbIndex();
                }
                // The band values as confirmed, then the name.
                customEqListener.onConfirm(this.titleView.getText().toString(), iArr2);
                customEqListener.onNameChanged(this.titleView.getText().toString());
            }
            u(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(this.contentView);
        super.onCreate(savedInstanceState);
        // Turns off dragging on the sheet's behaviour and hides the drag view.
        getBehavior().setDraggable(false);
        this.y_2.getDragView().setVisibility(View.GONE);
        // Sized from frequencies, so frequencies must be non-null. onClick iterates this array.
        this.seekBars = new SectionSeekBar[this.frequencies.length];
        TextView textView = (TextView) findViewById(R.id.tv_title);
        this.titleView = textView;
        String str = this.title;
        // A null or empty title keeps the layout's default text.
        if (!TextUtils.isEmpty(str)) {
            this.titleView.setText(str);
        }
        this.frequencyView = (FrequencyView) findViewById(R.id.view_frequency);
        this.frequencyView.setFrequencyNum(this.frequencies.length);
        ((TextView) findViewById(R.id.tv_max_value)).setText(this.context.getString(R.string.melody_ui_custom_eq_positive_db, String.valueOf(this.maxValue)));
        ((TextView) findViewById(R.id.tv_mid_value)).setText(this.context.getString(R.string.melody_ui_custom_eq_db, String.valueOf((this.maxValue + this.minValue) / 2)));
        ((TextView) findViewById(R.id.tv_min_value)).setText(this.context.getString(R.string.melody_ui_custom_eq_db, String.valueOf(this.minValue)));
        this.seekBarContainer = (LinearLayout) findViewById(R.id.container_seekbars);
        LinearLayout seekBarMarkContainer = (LinearLayout) findViewById(R.id.container_seekbars_mark);
        LinearLayout seekBarDescribeContainer = (LinearLayout) findViewById(R.id.container_seekbars_describe);
        // The mid label above uses (max + min) / 2 with integer division, so 6 and -6 show 0 and 5
        // and -6 show 0.
        this.range = this.maxValue - this.minValue;
        for (int i = 0; i < this.frequencies.length; i++) {
            SectionSeekBar sectionSeekBar = new SectionSeekBar(getContext());
            sectionSeekBar.setIdentity(i);
            sectionSeekBar.setNumber(this.range);
            int[] iArr = this.thumbIndexes;
            // With no initial values every bar starts centred. With values, bars past the end of
            // the array keep their default thumb and frequencyView value.
            if (iArr == null) {
                sectionSeekBar.setThumbIndex(this.range / 2);
            } else if (i < iArr.length) {
                // For example, max 6 and an initial value of 2 put the thumb at index 4.
                sectionSeekBar.setThumbIndex(this.maxValue - this.thumbIndexes[i]);
                this.frequencyView.values[i] = this.thumbIndexes[i];
            }
            sectionSeekBar.setOnSectionSeekBarChangeListener(this);
            // Zero width with weight 1 gives every bar an equal share of the row. Marks and
            // captions use the same weights so they line up under their bars.
            sectionSeekBar.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
            this.seekBarContainer.addView(sectionSeekBar);
            this.seekBars[i] = sectionSeekBar;
            TextView textView2 = (TextView) LayoutInflater.from(this.context).inflate(R.layout.melody_ui_custom_eq_seekbar_mark, null);
            textView2.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            int i2 = this.frequencies[i];
            // 500 shows as "500" and 2000 as the frequency string with "2". Integer division makes
            // 1500 show as 1.
            textView2.setText(i2 < 1000 ? String.valueOf(i2) : this.context.getString(R.string.melody_ui_custom_eq_frequency, String.valueOf(i2 / 1000)));
            seekBarMarkContainer.addView(textView2);
            TextView textView3 = (TextView) LayoutInflater.from(this.context).inflate(R.layout.melody_ui_custom_eq_seekbar_describe, null);
            textView3.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            // Only the first and last bands get a low or high caption. The others get an empty
            // view that keeps the columns aligned. A single band gets only the low caption.
            if (i == 0) {
                textView3.setText(getContext().getString(R.string.melody_ui_hearing_enhancement_low_frequency));
            } else if (i == this.frequencies.length - 1) {
                textView3.setText(getContext().getString(R.string.melody_ui_hearing_enhancement_high_frequency));
            }
            seekBarDescribeContainer.addView(textView3);
        }
        findViewById(R.id.custom_eq_adjust_cancel).setOnClickListener(this);
        findViewById(R.id.tv_recover).setOnClickListener(this);
        findViewById(R.id.custom_eq_adjust_confirm).setOnClickListener(this);
    }
}
