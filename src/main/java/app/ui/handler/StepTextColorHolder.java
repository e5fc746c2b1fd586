/*
 * Colours three step labels so that the current step stands out. The colour fields and the three
 * text views must be set before updateTextColors is called.
 */
package app.ui.handler;

import android.content.Context;
import android.widget.TextView;

public class StepTextColorHolder {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public int disabledColor;
    public int defaultColor;
    public int selectedColor;
    public Context context;

    /**
     * -1 greys out all three labels; 0, 1 or 2 highlights the first, second or third label and
     * gives the other two the default colour; any other value leaves all three in the default
     * colour.
     */
    public void updateTextColors(int step) {
        if (step == -1) {
            firstText.setTextColor(disabledColor);
            secondText.setTextColor(disabledColor);
            thirdText.setTextColor(disabledColor);
            return;
        }
        firstText.setTextColor(defaultColor);
        secondText.setTextColor(defaultColor);
        thirdText.setTextColor(defaultColor);
        if (step != 0) {
            if (step != 1) {
                if (step == 2) {
                    thirdText.setTextColor(selectedColor);
                }
            } else {
                secondText.setTextColor(selectedColor);
            }
        } else {
            firstText.setTextColor(selectedColor);
        }
    }
}
