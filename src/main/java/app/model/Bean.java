/*
 * Empty class with no fields or methods, used as BeanRegistry's value type.
 */
package app.model;

public class Bean {
}
