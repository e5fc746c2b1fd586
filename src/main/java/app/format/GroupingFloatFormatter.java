/*
 * Float formatter with thousands grouping and a fixed number of fraction digits; applyPrecision
 * can rebuild the pattern after construction.
 */
package app.format;

import app.common2.StringUtils;

import java.text.DecimalFormat;

public class GroupingFloatFormatter extends FloatFormatter {
    public DecimalFormat decimalFormat;

    public GroupingFloatFormatter(int i) {
        applyPrecision(i);
    }

    @Override
    public String format(float f) {
        return this.decimalFormat.format(f);
    }

    /**
     * Replaces decimalFormat. Example: 3 gives "###,###,###,##0.000", so 5 prints "5.000"; 0 or a
     * negative value formats whole numbers.
     */
    public void applyPrecision(int i) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i2 = 0; i2 < i; i2++) {
            if (i2 == 0) {
                stringBuffer.append(".");
            }
            stringBuffer.append("0");
        }
        this.decimalFormat = new DecimalFormat(StringUtils.newBuilder("###,###,###,##0").append(stringBuffer.toString()).toString());
    }
}
