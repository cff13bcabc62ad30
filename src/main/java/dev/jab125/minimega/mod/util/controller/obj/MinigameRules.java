package dev.jab125.minimega.mod.util.controller.obj;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * What players may do to blocks in a minigame's levels, read from its rules JSON.
 */
public record MinigameRules(Permissions placePermissions, Permissions destroyPermissions) {
    public static final Codec<MinigameRules> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Permissions.CODEC.fieldOf("placePermissions").forGetter(MinigameRules::placePermissions),
            Permissions.CODEC.fieldOf("destroyPermissions").forGetter(MinigameRules::destroyPermissions)
    ).apply(instance, MinigameRules::new));

    public record Permissions(Mode mode) {
        public static final Codec<Permissions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.xmap(Mode::valueOf, Mode::name).fieldOf("mode").forGetter(Permissions::mode)
        ).apply(instance, Permissions::new));
    }

    /**
     * WHITELIST allows nothing but what is listed, so a whitelist with no list forbids the action.
     */
    public enum Mode {
        WHITELIST,
        BLACKLIST
    }
}
