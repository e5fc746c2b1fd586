/*
 * Forwards each WindowLayoutInfo it accepts to the wrapped producer, casting the untyped value on
 * the way.
 */
package androidx.window.layout;

import channel.ValueProducer;
import consumer.ValueConsumer;

public final class b implements ValueConsumer {

    public final ValueProducer a;

    @Override
    public final void accept(Object obj) {
        this.a.send((WindowLayoutInfo) obj);
    }

    public b(ValueProducer producer) {
        this.a = producer;
    }
}
