/*
 * Error fallback for setting the headset spatial audio status: it logs the throwable after a fixed
 * message and returns null, so callers get a null SetCommandResult instead of an exception.
 */
package app.zendedex;

import app.common2.BundleFactory;
import app.common2.StringUtils;

import com.oplus.melody.alive.component.zendedex.ZendeDexManager;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.function.Function;

import app.utils.Logger;

public class ZendeDexStatusErrorHandler implements Function<Throwable, SetCommandResult> {
    public ZendeDexStatusErrorHandler(ZendeDexManager zendeDexManager) {
    }

    @Override // java.util.function.Function
    public SetCommandResult apply(Throwable th) {
        Logger.e("ZendeDexManager", StringUtils.appendThrowable(th, BundleFactory.newStringBuilder("set headset spatial audio status exception ")));
        return null;
    }
}
