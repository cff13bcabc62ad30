// Stand-in for Minecraft's KeyEvent: a key pressed or released, with its scan code and modifiers.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    /** Enter, space or the keypad's enter. */
    public boolean isSelection() {
        return key == 257 || key == 32 || key == 335;
    }
}
