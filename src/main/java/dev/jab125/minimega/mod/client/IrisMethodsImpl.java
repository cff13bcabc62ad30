package dev.jab125.minimega.mod.client;

/**
 * Created when Iris is loaded. Iris is not among the mods this build runs with, so the shader
 * hooks in IrisMethods keep their answers (no pack on).
 */
public class IrisMethodsImpl {
    public IrisMethodsImpl() {
    }
}
