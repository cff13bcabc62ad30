// Stand-in for Minecraft's Player: a living entity played by an account, with an inventory.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    /** The menu of the screen the player has open: its own inventory's when none is. */
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(gameProfile.id(), level);
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public NameAndId nameAndId() {
        return new NameAndId(gameProfile.id(), gameProfile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean mayBuild() {
        return true;
    }

    /** Whether the player may place the stack against that face of the block; the stand-in has no per-item placing rules. */
    public boolean mayUseItemAt(BlockPos pos, Direction direction, ItemStack stack) {
        return mayBuild();
    }

    /** Adventure and spectator players may not break blocks; the stand-in has no per-item breaking rules. */
    public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameType) {
        return gameType == GameType.ADVENTURE || gameType == GameType.SPECTATOR;
    }

    @Override
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (this.isInvulnerableTo(level, source)) return;
        setHealth(getHealth() - amount);
    }
}
