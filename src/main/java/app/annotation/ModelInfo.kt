/*
 * A class annotation that carries a config code string and an integer type, which default to empty
 * and zero.
 */
package app.annotation

@Target(AnnotationTarget.CLASS)
annotation class ModelInfo(val configCode: String = "", val type: Int = 0)
