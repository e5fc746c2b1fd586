package app.channel

interface Sender<E> {
    /**
     * The result is untyped; getOfferResult values in this package are OFFER_SUCCESS or a ClosedChannel
     * itself.
     */
    fun offer(element: E): Any
}
