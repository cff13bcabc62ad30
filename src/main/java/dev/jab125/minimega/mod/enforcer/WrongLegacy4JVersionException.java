/*
 * Unchecked exception Enforcer throws when the legacy mod version is not 1.8.5.
 */
package dev.jab125.minimega.mod.enforcer;

public class WrongLegacy4JVersionException extends RuntimeException {
    public WrongLegacy4JVersionException(String message) {
        super(message);
    }
}
