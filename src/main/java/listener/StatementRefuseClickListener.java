/*
 * Forwards every click to the holder's static page call, ignoring the clicked view and the kind,
 * so all links of one holder act alike.
 */
package listener;

import android.view.View;

import ui.dialog.StatementDialogHolder;

/**
 * Click on a link inside the statement text: opens the system's statement page. The kind only
 * tells which link was clicked.
 */
public final class StatementRefuseClickListener implements View.OnClickListener {
    public final StatementDialogHolder holder;
    public final int kind;

    public StatementRefuseClickListener(StatementDialogHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        StatementDialogHolder.showStatementPage(holder);
    }
}
