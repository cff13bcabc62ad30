/*
 * Declares two screen hooks: the query mm$stopTrying and the action mm$stopTrying2.
 */
package dev.jab125.minimega.mod.extension;

public interface ScreenExtension {
     boolean mm$stopTrying();
     void mm$stopTrying2();
}
