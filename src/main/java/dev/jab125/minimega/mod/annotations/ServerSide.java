package dev.jab125.minimega.mod.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that only means something on the server; crashesOnCall says whether calling it
 * elsewhere fails rather than doing nothing.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ServerSide {
    boolean crashesOnCall() default true;
}
