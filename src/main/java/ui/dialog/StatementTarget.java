/*
 * A screen implements this callback to hear once that the privacy statement was accepted.
 */
package ui.dialog;

/**
 * The screen that shows the privacy statement; told when the user has agreed.
 */
public interface StatementTarget {
    void onAfterPermitted();
}
