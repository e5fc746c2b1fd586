/*
 * Base type for component setup, whose init hook takes a Context and may throw any exception to
 * its caller.
 */
package app.businesscenter;

import android.content.Context;

public abstract class ComponentInitializer {
    public abstract void init(Context ctx) throws Exception;
}
