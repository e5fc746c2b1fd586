/*
 * Runtime-retained annotation for fields and methods that holds one required name and an optional
 * array of alternate names, which is empty when not given.
 */
package app.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AltName {
    String[] alternate() default {};
    String value();
}
