/*
 * Holds three untyped values and reads them differently depending on which method runs. run treats
 * them as a detail fragment, a data item and a Kotlin IntRef. apply treats them as a table name, a
 * where clause and its arguments, and deletes matching rows from the database passed in.
 */
package app.task;

import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;

import app.renmezo.connect.AnalyticsTracker;
import obtatix.ObtaTixDetailFragment;

public final class BoundAction implements androidx.arch.core.util.Function, AnalyticsTracker.ItemClickListener {

    public final Object owner;
    public final Object data;
    public final Object clickType;

    public BoundAction(Object owner, Object data, Object clickType) {
        this.owner = owner;
        this.data = data;
        this.clickType = clickType;
    }

    @Override
    public void run() {
        ObtaTixDetailFragment fragment = (ObtaTixDetailFragment) owner;
        ObtaTixDTO.ObtaTixData data = (ObtaTixDTO.ObtaTixData) this.data;
        kotlin.jvm.internal.Ref.IntRef status = (kotlin.jvm.internal.Ref.IntRef) clickType;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "$data");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(status, "$clickType");
        if (!fragment.isProcessing()) {
            fragment.applyDress(data);
        }
        // Runs whether or not applyDress was called, so the IntRef holds 9 even when the fragment
        // was busy.
        status.element = 9;
    }

    @Override
    public Object apply(Object cb) {
        String sql = (String) owner;
        String clause = (String) data;
        Object[] objects = (Object[]) clickType;
        // Returns the row count from SupportSQLiteDatabase.delete, boxed as an Integer.
        return ((androidx.sqlite.db.SupportSQLiteDatabase) cb).delete(sql, clause, objects);
    }
}
