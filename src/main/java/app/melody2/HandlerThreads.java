/*
 * A stateless singleton: the private constructor leaves the eagerly built INSTANCE as its only
 * object.
 */
package app.melody2;

/**
 * The one holder that the spatial audio observers name (ObserverDispatcher kind 27 reads its
 * instance before handing the value on); it keeps no state.
 */
public final class HandlerThreads {
    public static final HandlerThreads INSTANCE = new HandlerThreads();

    private HandlerThreads() {
    }
}
