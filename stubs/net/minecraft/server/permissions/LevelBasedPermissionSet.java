// Stand-in for Minecraft's LevelBasedPermissionSet: the permissions of an operator level.
package net.minecraft.server.permissions;

public record LevelBasedPermissionSet(int level) implements PermissionSet {
    public static final LevelBasedPermissionSet GAMEMASTER = new LevelBasedPermissionSet(2);
}
