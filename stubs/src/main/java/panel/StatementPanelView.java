package panel;

import android.content.Context;

/**
 * The vendor UI library's statement panel under the name the statement screen imports
 * (panel.StatementPanelView): the same panel as {@link c4.COUIFullPageStatement}, whose button listener the app implements.
 */
public class StatementPanelView extends c4.COUIFullPageStatement {
    public StatementPanelView(Context context) {
        super(context);
    }
}
