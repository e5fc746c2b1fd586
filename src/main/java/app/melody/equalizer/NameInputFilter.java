/*
 * Acts as an input filter that rejects any insertion containing characters matched by the emoji
 * pattern and caps the text at maxLength UTF-8 bytes. Rejected emoji insertions show one reused
 * toast, throttled in time. Insertions that are too long are cut to the prefix that still fits.
 */
package app.melody.equalizer;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import app.utils.AppContext;
import com.ixlalor.twspods.R;

import java.util.regex.Pattern;

public class NameInputFilter implements InputFilter {
    public final int maxLength;
    /**
     * Time of the last shown toast; with the 2200 ms gap it stops repeated rejections from
     * stacking toasts.
     */
    public long lastToastTime;
    public Toast toast;
    public Pattern emojiPattern = Pattern.compile(
            "\u2b55|\u2b50|[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[\uD83E\uDD00-\uD83E\uDDFF]|[\u2300-\u23ff]|[\u2500-\u25ff]|[\u2b00-\u2bff]|[\u2d06]|[\u3030]|[\u2049]|[\u203c]|[\u2934\ufe0f]|[\u2935]|[\u3299]|[\u303d]|[\u2150-\u21ff]|[#*0-9]\ufe0f?\u20e3|[\uD83E\uDE00-\uD83E\uDEFF]", 66);

    public NameInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override // android.text.InputFilter
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A match anywhere in source rejects the whole insertion, not just the matching
        // characters.
        if (this.emojiPattern.matcher(source).find()) {
            Toast current = this.toast;
            if (current == null) {
                Context context = AppContext.context;
                this.toast = Toast.makeText(context, context.getString(R.string.melody_ui_equalizer_custom_name_special_limit_tip), 0);
            } else {
                current.setText(R.string.melody_ui_equalizer_custom_name_special_limit_tip);
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.lastToastTime > 2200) {
                this.toast.show();
                this.lastToastTime = currentTimeMillis;
            }
            return "";
        }
        // Lengths are counted in UTF-8 bytes
        int sourceBytes = 0;
        // A char counts as 1 byte below 128, 2 below 2048, and 3 otherwise, so 'é' is 2 and '中' is
        // 3.
        for (int index = start; index < end; index++) {
            char ch = source.charAt(index);
            int charBytes = 1;
            if (ch >= 128) {
                charBytes = ch < 2048 ? 2 : 3;
            }
            sourceBytes += charBytes;
        }
        int destBytes = 0;
        for (int index = 0; index < dest.length(); index++) {
            // Characters from dstart to dend are being replaced, so only the text kept around them
            // counts.
            if (index < dstart || index >= dend) {
                char ch = dest.charAt(index);
                int charBytes = 1;
                if (ch >= 128) {
                    charBytes = ch < 2048 ? 2 : 3;
                }
                destBytes += charBytes;
            }
        }
        int remaining = this.maxLength - destBytes;
        if (remaining <= 0) {
            return "";
        }
        // Null accepts the source unchanged because all of it fits.
        if (remaining >= sourceBytes) {
            return null;
        }
        // Example: with maxLength 10 and 8 kept bytes, 2 remain. Source "abc" reaches 0 after "b"
        // and returns "ab". Source "中" drops to -1 and returns an empty prefix.
        for (; start < end; start++) {
            char ch = source.charAt(start);
            remaining -= ch < 128 ? 1 : ch < 2048 ? 2 : 3;
            if (remaining == 0 && start < end - 1) {
                return source.subSequence(0, start + 1);
            }
            if (remaining <= 0) {
                return source.subSequence(0, start);
            }
        }
        return null;
    }
}
