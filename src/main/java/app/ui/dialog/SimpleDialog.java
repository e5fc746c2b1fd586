/*
 * Declares a DialogBase subclass with no members of its own.
 */
package app.ui.dialog;

import base.DialogBase;

public class SimpleDialog extends DialogBase {}
