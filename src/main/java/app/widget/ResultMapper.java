/*
 * Function with two behaviours chosen by mode. Mode 0 accepts a Throwable and maps it to null. Any
 * other mode wraps an EqInfo in a new EqSettings. The two shared instances cover each behaviour.
 */
package app.widget;

import com.oplus.melody.btsdk.protocol.commands.EqInfo;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.function.Function;

import app.equalizer.EqSettings;

public final class ResultMapper implements Function {
    public static final ResultMapper errorHandler = new ResultMapper(0);
    public static final ResultMapper eqInfoMapper = new ResultMapper(1);
    public final int mode;

    public ResultMapper(int mode) {
        this.mode = mode;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // Only 0 is special. Every other mode value takes the EqSettings branch.
        switch (this.mode) {
            case 0:
                // The cast throws ClassCastException if mode 0 is given anything other than a
                // Throwable. A null input passes the cast and still yields null.
                Throwable th = (Throwable) obj;
                int initState = MelodyVideoAnimationView.initState;
                return null;
            default:
                return new EqSettings((EqInfo) obj);
        }
    }
}
