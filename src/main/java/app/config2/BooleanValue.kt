/*
 * Wraps a Boolean in the generic ValueWrapper and adds no behaviour of its own.
 */
package app.config2

class BooleanValue(value: Boolean): ValueWrapper<Boolean>(value) {
}
