// Stand-in for Controlify's ControlifyApi: the way other mods reach Controlify.
package dev.isxander.controlify.api;

import dev.isxander.controlify.Controlify;
import dev.isxander.controlify.InputMode;

public interface ControlifyApi {
    InputMode currentInputMode();

    static ControlifyApi get() {
        return Controlify.instance();
    }
}
