/*
 * Adds a nullable field to the mixed-in target class that holds either minigame data or, nested, a
 * minigame or friend data. The setter stores it and the 0-suffixed getter reads it without side
 * effects. The plain getter reads through that getter, then nulls the field.
 */
package dev.jab125.minimega.mixin;

import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.extension.ClientInformationExtension;
import dev.jab125.minimega.networking.C2SJoiningChoicePayload;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;

import net.minecraft.class_8791;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_8791.class)
public class ClientInformationMixin implements ClientInformationExtension {

    /**
     * Null until set, and null again after each plain-getter read; the Unique marker keeps the
     * name from clashing with fields of the target.
     */
    @Unique
    private Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> data;

    @Override
    public void mm$setMinigameData(Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> data) {
        this.data = data;
    }

    @Override
    public Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> mm$getMinigameData0() {
        return data;
    }

    // Returns the stored data and clears it, so it is consumed only once.
    @Override
    public Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> mm$getMinigameData() {
        Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> minigameData = mm$getMinigameData0();
        data = null;
        return minigameData;
    }
}
