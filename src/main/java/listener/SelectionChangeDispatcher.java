/*
 * Stores an untyped owner and an int kind in final fields fixed at construction; neither is
 * checked, so a null owner or any kind is accepted.
 */
package listener;

import multiselect.BaseMultiSelectDialog;

/**
 * The selection-change listener that a multi-select dialog is given: it keeps its owner and the
 * kind of owner, as the dialog's other dispatchers do.
 */
public final class SelectionChangeDispatcher implements BaseMultiSelectDialog.ChangeListener {
    public final Object target;
    public final int kind;

    public SelectionChangeDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
