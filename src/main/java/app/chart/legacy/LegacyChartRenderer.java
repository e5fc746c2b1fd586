/*
 * Deprecated subclass of c_2 that declares nothing of its own.
 */
package app.chart.legacy;

import ui.reveal.c_2;

@Deprecated
public class LegacyChartRenderer extends c_2 {
}
