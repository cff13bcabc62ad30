// Stand-in for Controlify's ControlifyEntrypoint: what a mod's "controlify" entrypoint implements.
package dev.isxander.controlify.api.entrypoint;

import dev.isxander.controlify.api.ControlifyApi;

public interface ControlifyEntrypoint {
    void onControlifyPreInit(PreInitContext context);

    void onControlifyInit(InitContext context);

    void onControllersDiscovered(ControlifyApi controlify);
}
