package panel;

import android.content.Context;

/**
 * The vendor UI library's statement panel under the name the statement screen imports
 * (panel.StatementPanelView): the same panel as {@link c4.f_2}, whose button listener the app implements.
 */
public class StatementPanelView extends c4.f_2 {
    public StatementPanelView(Context context) {
        super(context);
    }
}
