/*
 * Formats floats with thousands grouping and exactly decimalPlaces fraction digits, using a
 * DecimalFormat pattern built once in the constructor.
 */
package app.format;

import java.text.DecimalFormat;

public class FixedPrecisionFormatter extends FloatFormatter {
    public int decimalPlaces;
    public DecimalFormat decimalFormat;

    public FixedPrecisionFormatter(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        StringBuffer stringBuffer = new StringBuffer();
        // Example: 2 gives ".00", so the pattern is "###,###,###,##0.00" and 1234.5 prints
        // "1,234.50"; 0 or less adds nothing and prints whole numbers.
        for (int i = 0; i < decimalPlaces; i++) {
            if (i == 0) {
                stringBuffer.append(".");
            }
            stringBuffer.append("0");
        }
        this.decimalFormat = new DecimalFormat(new StringBuilder("###,###,###,##0").append(stringBuffer.toString()).toString());
    }

    @Override
    public String format(float f) {
        // The float widens to double, and DecimalFormat rounds half-even with the default locale's
        // symbols.
        return this.decimalFormat.format(f);
    }
}
