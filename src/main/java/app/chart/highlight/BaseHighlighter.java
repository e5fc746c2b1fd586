/*
 * Generic Highlighter implementation that declares no members of its own.
 */
package app.chart.highlight;

public class BaseHighlighter<T> implements Highlighter {
}
