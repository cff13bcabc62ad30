// Stand-in for Controlify's InputBinding: one binding of one controller, down now or not, and whether it was down the tick before.
package dev.isxander.controlify.api.bind;

public final class InputBinding {
    private boolean held;
    private boolean now;
    private boolean prev;

    /** What the controller reports: the binding's input held down or let go. */
    public void setHeld(boolean held) {
        this.held = held;
    }

    /** A new tick of input: what was down becomes the tick before, what is held becomes now. */
    public void update() {
        prev = now;
        now = held;
    }

    public boolean digitalNow() {
        return now;
    }

    public boolean digitalPrev() {
        return prev;
    }

    public boolean justPressed() {
        return now && !prev;
    }
}
