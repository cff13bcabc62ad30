// Stand-in for Controlify's PreInitContext: handed to entrypoints before controllers are discovered.
package dev.isxander.controlify.api.entrypoint;

public interface PreInitContext {
}
