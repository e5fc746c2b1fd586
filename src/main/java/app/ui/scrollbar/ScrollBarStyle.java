package app.ui.scrollbar;

/**
 * The style an OverlayScrollBar is built with; the bar reads none of its values.
 */
public class ScrollBarStyle {
}
