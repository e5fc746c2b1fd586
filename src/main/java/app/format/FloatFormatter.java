/*
 * Abstract strategy for turning a float into display text.
 */
package app.format;

public abstract class FloatFormatter {
    public abstract String format(float f);
}
