package dev.jab125.minimega.mod.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that only means something on the client.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ClientSide {
}
