// Stand-in for Legacy4J's LegacySprites: the ids of its GUI sprites.
package wily.legacy.util;

import net.minecraft.resources.Identifier;

public class LegacySprites {
    public static final Identifier HEAD_SLOT = Identifier.fromNamespaceAndPath("legacy", "container/head_slot");
    public static final Identifier CHEST_SLOT = Identifier.fromNamespaceAndPath("legacy", "container/chest_slot");
    public static final Identifier LEGS_SLOT = Identifier.fromNamespaceAndPath("legacy", "container/legs_slot");
    public static final Identifier SQUARE_RECESSED_PANEL = Identifier.fromNamespaceAndPath("legacy", "tiles/square_recessed_panel");
    public static final Identifier TICKBOX = Identifier.fromNamespaceAndPath("legacy", "widget/tickbox");
    public static final Identifier TICKBOX_HOVERED = Identifier.fromNamespaceAndPath("legacy", "widget/tickbox_hovered");
    public static final Identifier TICK = Identifier.fromNamespaceAndPath("legacy", "widget/tick");
    public static final Identifier FEET_SLOT = Identifier.fromNamespaceAndPath("legacy", "container/feet_slot");
}
