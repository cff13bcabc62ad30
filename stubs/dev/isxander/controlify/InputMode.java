// Stand-in for Controlify's InputMode: whether the game is played with keyboard and mouse or a controller.
package dev.isxander.controlify;

public enum InputMode {
    KEYBOARD_MOUSE,
    CONTROLLER;

    public boolean isController() {
        return this == CONTROLLER;
    }
}
