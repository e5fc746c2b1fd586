/*
 * Turns a reply Bundle into a typed value: it reads the "value" string and returns it unchanged
 * when the target class accepts a String, otherwise it parses it as JSON into that class.
 */
package repository.gamesound;

import android.os.Bundle;

import app.utils.JsonUtils;

import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepositoryClientImpl;

import java.util.function.Function;

public final class BundleValueMapper implements Function {
    public final int type;
    public final Class valueClass;

    public BundleValueMapper(Class cls, int i) {
        this.type = i;
        this.valueClass = cls;
    }

    @Override
    public final Object apply(Object obj) {
        // Both branches do the same read and parse, so the type code changes nothing in the
        // result; RemoteGameSoundRepository uses type 0 with String.class, which returns the raw
        // string.
        switch (this.type) {
            case 0:
                Class cls = this.valueClass;
                Object objC = ((Bundle) obj).getString("value");
                if (!cls.isInstance(objC)) {
                    objC = JsonUtils.fromJson((String) objC, cls);
                }
                return objC;
            default:
                Class cls2 = this.valueClass;
                Bundle bundle = (Bundle) obj;
                int i = HearingEnhancementRepositoryClientImpl.initFlag;
                Object objC2 = bundle.getString("value");
                if (!cls2.isInstance(objC2)) {
                    objC2 = JsonUtils.fromJson((String) objC2, cls2);
                }
                return objC2;
        }
    }
}
