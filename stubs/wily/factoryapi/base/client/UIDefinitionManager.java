// Stand-in for FactoryAPI's UIDefinitionManager: the named targets UI definition files can apply to, such as screen classes.
package wily.factoryapi.base.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class UIDefinitionManager {
    public static final Map<Identifier, Class<?>> NAMED_UI_TARGETS = new HashMap<>();

    public static void registerNamedUITarget(Identifier name, Class<?> target) {
        NAMED_UI_TARGETS.put(name, target);
    }
}
