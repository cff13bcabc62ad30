// Stand-in for Controlify's InitContext: handed to entrypoints once Controlify is set up.
package dev.isxander.controlify.api.entrypoint;

public interface InitContext {
}
