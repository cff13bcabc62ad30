// Stand-in for Minecraft's User: the player the game was started as (--username, --uuid).
package net.minecraft.client;

import java.util.UUID;

public record User(String name, UUID profileId) {
    public String getName() {
        return name;
    }

    public UUID getProfileId() {
        return profileId;
    }
}
