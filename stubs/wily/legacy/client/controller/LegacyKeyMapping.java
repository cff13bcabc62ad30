// Stand-in for Legacy4J's LegacyKeyMapping: a key mapping's controller binding.
package wily.legacy.client.controller;

public interface LegacyKeyMapping {
    ControllerBinding<?> getBinding();
}
