/*
 * A field annotation that carries an integer index, which is zero when left unset.
 */
package app.annotation

@Target(AnnotationTarget.FIELD)
annotation class FieldIndex(val index: Int = 0)
