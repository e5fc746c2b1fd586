/*
 * Pairs a database insert with a radar chart update, and each reads the stored fields as different
 * types. apply inserts the ContentValues held in view into the table named by target, using scale
 * as the conflict algorithm. onResult redraws the fragment's radar chart from either a new value
 * list or an animation fraction.
 */
package app.task;

import android.content.ContentValues;

import com.github.mikephil.charting.data.RadarDataSet;

import java.util.List;
import java.util.Objects;

import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.ResultCallback;

public final class ValueConsumer implements androidx.arch.core.util.Function, ResultCallback {

    public final Object view;
    public final Object target;
    public final int scale;

    public ValueConsumer(HearingEnhancementDetectCompleteFragment target, RadarDataSet view, int scale) {
        this.target = target;
        this.view = view;
        this.scale = scale;
    }

    @Override
    public Object apply(Object cb) {
        String str = (String) target;
        int scale = this.scale;
        ContentValues contentValues = (ContentValues) view;
        return ((androidx.sqlite.db.SupportSQLiteDatabase) cb).insert(str, scale, contentValues);
    }

    @Override
    public void onResult(Object cb) {
        // accept expects target to be the fragment and view to be a RadarDataSet.
        HearingEnhancementDetectCompleteFragment fragment = (HearingEnhancementDetectCompleteFragment) target;
        RadarDataSet set = (RadarDataSet) view;
        int scale = this.scale;
        float[] frequencies = HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY;
        Objects.requireNonNull(fragment);
        // A list replaces the data set's values and refreshes it; any type other than List or
        // Float is ignored.
        if (cb instanceof List) {
            set.setColor(2133058976);
            set.setValues((List) cb);
            set.notifyDataSetChanged();
            fragment.radarChart.invalidate();
        } else if (cb instanceof Float) {
            float floatValue = (Float) cb;
            // The fraction scales both alphas: with 0.5 and scale 100, the line alpha is (int)
            // 63.75 = 63 and the fill alpha is 50.
            set.setColor(2133058976, (int) (127.5F * floatValue));
            set.setFillAlpha((int) (floatValue * scale));
            fragment.radarChart.invalidate();
        }
    }
}
