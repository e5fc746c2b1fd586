/*
 * Limit line component that carries only the shared base settings and has no fields of its own.
 */
package chart.component;

public class LimitLine extends ComponentBase {
}
