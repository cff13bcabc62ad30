package dev.jab125.minimega.mod.util.controller;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.element.__ROOT__;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.MinigameFoodConstant;
import dev.jab125.minimega.mod.util.controller.obj.MinigameRules;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * A level's minigame state, attached to the level: the controller of each minigame the level
 * runs, which one is active, the lobby's data and the level's rule file.
 */
public class MinigamesController {
    /**
     * The state as data: which minigame is active, by its id.
     */
    public static final Codec<MinigamesController> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.<Minigame<?>>xmap(Minigame::fromId, Minigame::getId).fieldOf("activeMinigame").forGetter(MinigamesController::getActiveMinigame)
    ).apply(instance, activeMinigame -> {
        MinigamesController controller = new MinigamesController();
        controller.activeMinigame = activeMinigame;
        return controller;
    }));
    /**
     * What the players' clients get of a level's state: the active minigame, the lobby's data and
     * each controller's own saved state, which it reads back on the client.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, MinigamesController> SYNC_CODEC = new StreamCodec<>() {
        @Override
        public MinigamesController decode(RegistryFriendlyByteBuf buf) {
            MinigamesController controller = new MinigamesController();
            controller.activeMinigame = Minigame.fromId(ByteBufCodecs.VAR_INT.decode(buf));
            controller.minigameData = ByteBufCodecs.optional(MinigameData.STREAM_CODEC).decode(buf).orElse(null);
            for (int i = ByteBufCodecs.VAR_INT.decode(buf); i > 0; i--) {
                Minigame<?> minigame = Minigame.fromId(ByteBufCodecs.VAR_INT.decode(buf));
                AbstractMinigameController<?> minigameController = minigame.createController(controller);
                minigameController.readNbt(ByteBufCodecs.COMPOUND_TAG.decode(buf));
                controller.controllers.put(minigame, minigameController);
            }
            return controller;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, MinigamesController controller) {
            ByteBufCodecs.VAR_INT.encode(buf, controller.activeMinigame.getId());
            ByteBufCodecs.optional(MinigameData.STREAM_CODEC).encode(buf, Optional.ofNullable(controller.minigameData));
            ByteBufCodecs.VAR_INT.encode(buf, controller.controllers.size());
            controller.controllers.forEach((minigame, minigameController) -> {
                ByteBufCodecs.VAR_INT.encode(buf, minigame.getId());
                CompoundTag tag = new CompoundTag();
                minigameController.writeNbt(tag);
                ByteBufCodecs.COMPOUND_TAG.encode(buf, tag);
            });
        }
    };
    public static final AttachmentType<MinigamesController> ATTACHMENT_TYPE = AttachmentRegistry.create(Minimega.id("minigames_controller"), builder -> builder.initializer(MinigamesController::new).syncWith(SYNC_CODEC, AttachmentSyncPredicate.all()));

    private final Map<Minigame<?>, AbstractMinigameController<?>> controllers = new LinkedHashMap<>();
    private Level level;
    private Minigame<?> activeMinigame = Minigame.NONE;
    private MinigameData minigameData;
    private __ROOT__ gameRules;

    public static MinigamesController getMinigameController(Level level) {
        MinigamesController controller = level.getAttachedOrCreate(ATTACHMENT_TYPE);
        controller.level = level;
        return controller;
    }

    public static __ROOT__ getGameRules(Level level) {
        return getMinigameController(level).gameRules;
    }

    /**
     * Makes minigame the level's active one, with its controller reading the rule file of the map
     * the level was opened from.
     */
    public <T extends AbstractMinigameController<?>> T setup(Minigame<T> minigame, MinigameData data, __ROOT__ rules, Identifier cosmeticId) {
        this.minigameData = data;
        this.gameRules = rules;
        this.activeMinigame = minigame;
        T controller = minigame.createController(this);
        controller.setCosmeticId(cosmeticId);
        controller.accept(rules);
        controllers.put(minigame, controller);
        dirty();
        return controller;
    }

    /**
     * The controller of that minigame, or null when the level does not run it.
     */
    @SuppressWarnings("unchecked")
    public <T extends AbstractMinigameController<?>> T getController(Minigame<T> minigame) {
        return (T) controllers.get(minigame);
    }

    public <T extends AbstractMinigameController<?>> Optional<T> getControllerOpt(Minigame<T> minigame) {
        return Optional.ofNullable(getController(minigame));
    }

    public Minigame<?> getActiveMinigame() {
        return activeMinigame;
    }

    private Optional<AbstractMinigameController<?>> active() {
        return Optional.ofNullable(controllers.get(activeMinigame));
    }

    public MinigameData getMinigameData() {
        return minigameData;
    }

    public ServerLevel getLevel() {
        return level instanceof ServerLevel serverLevel ? serverLevel : null;
    }

    public boolean isClient() {
        return level == null || level.isClientSide();
    }

    public ServerPlayer[] getPlayersFor(Level level) {
        return level instanceof ServerLevel serverLevel ? serverLevel.players().toArray(ServerPlayer[]::new) : new ServerPlayer[0];
    }

    public boolean hasPlayers() {
        return getPlayersFor(level).length > 0;
    }

    public boolean isActive() {
        return activeMinigame != Minigame.NONE;
    }

    public boolean glideActive() {
        return activeMinigame == Minigame.GLIDE;
    }

    public boolean isLobby() {
        return activeMinigame == Minigame.LOBBY;
    }

    public boolean canAcceptNewPlayers() {
        return active().map(AbstractMinigameController::canAcceptNewPlayers).orElse(false);
    }

    public MinigameRules getRules() {
        return active().map(AbstractMinigameController::<RuntimeException>getRules).orElse(null);
    }

    public MinigameAbilities minigameAbilities() {
        return active().map(AbstractMinigameController::minigameAbilities).orElseGet(MinigameAbilities::new);
    }

    /** Whether the active minigame hides the inventory's three main rows; a level with no minigame keeps them. */
    public boolean isSmallInventory() {
        return active().map(controller -> controller.minigameAbilities().smallInventory).orElse(false);
    }

    /**
     * Whether the active minigame lets players hurt each other; a level with no minigame leaves it
     * to the game.
     */
    public boolean pvpEnabled() {
        return active().map(controller -> controller.minigameAbilities().pvpEnabled).orElse(true);
    }

    public int getFoodConstantI(MinigameFoodConstant constant) {
        return minigameAbilities().getFoodConstantI(constant);
    }

    public float getFoodConstantF(MinigameFoodConstant constant) {
        return minigameAbilities().getFoodConstantF(constant);
    }

    public void tick() {
        active().ifPresent(AbstractMinigameController::tick);
    }

    /**
     * Marks the state as changed, so the level sends it to its players again.
     */
    public void dirty() {
        if (level != null) level.setAttached(ATTACHMENT_TYPE, this);
    }
}
