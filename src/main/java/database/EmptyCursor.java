/*
 * A MatrixCursor built with zero columns, so it holds no columns and no rows.
 */
package database;

import android.database.MatrixCursor;

public class EmptyCursor extends MatrixCursor {
    public static final int EMPTY_COUNT = 0;
    public static final int EMPTY_ID = 0;

    protected EmptyCursor() {
        super(new String[0]);
    }
}
