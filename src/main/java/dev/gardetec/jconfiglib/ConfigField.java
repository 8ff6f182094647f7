package dev.gardetec.jconfiglib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that ConfigLoader reads from and writes to the config file, under the field's own
 * name; the comment is written above it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigField {
    /**
     * An empty comment writes no lines; each line of a longer one gets its own "# ".
     */
    String comment() default "";
}
