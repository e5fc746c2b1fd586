/*
 * Provides one handler for dynamic proxies that answers every call with Unit, so each method of
 * the proxy does nothing. A proxied method whose declared return type cannot hold Unit would fail
 * with ClassCastException at the call.
 */
package androidx.window.embedding;

import kotlin.Unit;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Shared handler that ignores the method and arguments and returns Unit for every call on the
 * proxy.
 */
public final class UnitInvocationHandler implements InvocationHandler {
    /**
     * The handler keeps no state, so this one instance serves all proxies.
     */
    public static final UnitInvocationHandler a = new UnitInvocationHandler();

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return Unit.INSTANCE;
    }
}
