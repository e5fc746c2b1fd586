package app.chart.highlight;

/**
 * What finds the {@link Highlight} for a touch on a chart. It declares no members: each highlighter
 * ({@link ChartHighlighter}) has its own lookup.
 */
public interface Highlighter {
}
