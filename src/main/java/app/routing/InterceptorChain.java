/*
 * One step of a chain over a list of interceptors. Each chain object points at one index, and a()
 * hands the interceptor at that index a new chain one index further on. Each interceptor then
 * continues the request by calling a() on the chain it was given.
 */
package app.routing;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.Interceptor;

import java.util.List;

public class InterceptorChain implements Interceptor.Chain {
    public final com.oplus.epona.AsyncCallback callback;
    public final List<Interceptor> interceptors;
    public final int index;
    public final boolean isAsync;
    public final Request request;

    public InterceptorChain(List<Interceptor> interceptors, int index, Request request, com.oplus.epona.AsyncCallback callback, boolean isAsync) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.callback = callback;
        this.isAsync = isAsync;
    }

    @Override // com.oplus.epona.Interceptor.Chain
    public void a() {
        // Past the last interceptor, e.g. index 3 in a list of three, nothing is left to handle
        // the request. The callback then gets an error response naming component#action.
        if (this.index >= this.interceptors.size()) {
            String str = this.request.getComponentName() + "#" + this.request.getActionName() + " cannot be proceeded";
            this.callback.b(Response.errorResponse(str));
            return;
        }
        this.interceptors.get(this.index).a(new InterceptorChain(this.interceptors, this.index + 1, this.request, this.callback, this.isAsync));
    }
}
