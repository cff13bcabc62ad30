/*
 * Carries a client's choice to create a party from MinigameData, join publicly by Minigame, or
 * join a friend through FriendData. The choice is held twice: as a JoinType tag and as a nested
 * Either whose side must agree with that tag. The stream codec writes the tag as an int and then
 * the Either, and decoding does not check that the two agree. validate enforces that agreement,
 * and getData validates and then casts the matching branch out.
 */
package dev.jab125.minimega.mod.networking.payload;

import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.joindata.CreateOrJoin;
import dev.jab125.minimega.mod.util.joindata.CreateParty;
import dev.jab125.minimega.mod.util.joindata.JoinParty;
import dev.jab125.minimega.mod.util.joindata.Whatever;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record C2SJoiningChoicePayload(C2SJoiningChoicePayload.JoinType joinType, Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> data) implements CustomPacketPayload {
    public static final Type<C2SJoiningChoicePayload> TYPE = new Type<>(Minimega.id("c2s_joining_choice"));
    /**
     * Each Either writes its own side marker before its value, so a FRIEND choice is encoded as
     * the tag, a right marker, another right marker, and then the FriendData.
     */
    public static final StreamCodec<ByteBuf, C2SJoiningChoicePayload> STREAM_CODEC = StreamCodec.composite(
            JoinType.STREAM_CODEC, C2SJoiningChoicePayload::joinType,
            ByteBufCodecs.either(
                    MinigameData.STREAM_CODEC,
                    ByteBufCodecs.either(
                            ByteBufCodecs.INT.map(Minigame::fromId, Minigame::getId),
                            FriendData.STREAM_CODEC
                    )
            ), C2SJoiningChoicePayload::data,
            C2SJoiningChoicePayload::new
    );

    /**
     * The choice in the form the client keeps it. Whatever travels as a public join of LOBBY,
     * which the server reads back as Whatever.
     */
    public C2SJoiningChoicePayload(CreateOrJoin choice) {
        // eitherOf runs twice and builds two Either objects; for example, JoinParty(m) gives
        // right(left(m)), which joinTypeFromEither turns into PUBLIC.
        this(joinTypeFromEither(eitherOf(choice)), eitherOf(choice));
    }

    private static Either<MinigameData, Either<Minigame<?>, FriendData>> eitherOf(CreateOrJoin choice) {
        // A null choice makes this pattern switch throw NullPointerException, and any CreateOrJoin
        // type not listed here reaches the default case.
        return switch (choice) {
            case CreateParty(MinigameData data) -> Either.left(data);
            case JoinParty(Minigame<?> minigame) -> Either.right(Either.left(minigame));
            case FriendData friend -> Either.right(Either.right(friend));
            case Whatever whatever -> Either.right(Either.left(Minigame.LOBBY));
            default -> throw wrongArg();
        };
    }

    public static enum JoinType {
        CREATE,
        PUBLIC,
        FRIEND;

        public static final StreamCodec<ByteBuf, JoinType> STREAM_CODEC = ByteBufCodecs.INT.map(
                JoinType::fromId, JoinType::getId
        );

        /**
         * The ids are written out explicitly rather than taken from ordinal(), so reordering the
         * constants leaves the wire values unchanged.
         */
        private int getId() {
            return switch (this) {
                case CREATE -> 0;
                case PUBLIC -> 1;
                case FRIEND -> 2;
            };
        }

        /**
         * An unknown id, such as 3, throws IllegalArgumentException while the packet is being
         * decoded.
         */
        private static JoinType fromId(int value) {
            return switch (value) {
                case 0 -> CREATE;
                case 1 -> PUBLIC;
                case 2 -> FRIEND;
                default -> throw wrongArg();
            };
        }
    }
    
    /**
     * On the wire, the friend's UUID comes first and is followed by the minigame's int id.
     */
    public record FriendData(UUID friendUUID, Minigame<?> minigame) implements CreateOrJoin {
        public static final StreamCodec<ByteBuf, FriendData> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, FriendData::friendUUID,
                ByteBufCodecs.INT.map(Minigame::fromId, Minigame::getId),
                FriendData::minigame,
                FriendData::new
        );
    }

    @Override
    public Type<C2SJoiningChoicePayload> type() {
        return TYPE;
    }

    /**
     * A tag that does not match the data's side throws; for example, PUBLIC with left(data) fails
     * at the first orElseThrow. A null tag matches no branch and passes unchecked. The method
     * returns its argument, so it can be used inside a chain.
     */
    public static C2SJoiningChoicePayload validate(C2SJoiningChoicePayload packet) {
        if (packet.joinType() == JoinType.CREATE) {
            packet.data().left().orElseThrow(C2SJoiningChoicePayload::wrongArg);
        } else if (packet.joinType() == JoinType.PUBLIC) {
            packet.data().right().orElseThrow(C2SJoiningChoicePayload::wrongArg).left().orElseThrow(C2SJoiningChoicePayload::wrongArg);
        }  else if (packet.joinType() == JoinType.FRIEND) {
            packet.data().right().orElseThrow(C2SJoiningChoicePayload::wrongArg).right().orElseThrow(C2SJoiningChoicePayload::wrongArg);
        }
        return packet;
    }

    /**
     * The right().get() calls rely on an Either always holding exactly one side, so a missing left
     * means a right is present.
     */
    public static JoinType joinTypeFromEither(Either<MinigameData, Either<Minigame<?>, FriendData>> either) {
        if (either == null) throw wrongArg();
        if (either.left().isPresent()) return JoinType.CREATE;
        if (either.right().get().left().isPresent()) return JoinType.PUBLIC;
        if (either.right().get().right().isPresent()) return JoinType.FRIEND;
        throw wrongArg();
    }

    /**
     * The type is chosen from the object's runtime class, checked in this order; any other object,
     * including null, throws.
     */
    public static JoinType joinTypeFromObj(Object object) {
        if (object instanceof MinigameData) return JoinType.CREATE;
        if (object instanceof Minigame<?>) return JoinType.PUBLIC;
        if (object instanceof FriendData) return JoinType.FRIEND;
        throw wrongArg();
    }

    /**
     * The caller picks T. A T that does not match the stored branch fails with ClassCastException
     * where the caller uses the result, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        C2SJoiningChoicePayload.validate(this);
        if (joinType() == JoinType.CREATE) {
            return (T) data().left().get();
        } else if (joinType() == JoinType.PUBLIC) {
            return (T) data().right().get().left().get();
        } else if (joinType() == JoinType.FRIEND) {
            return (T) data().right().get().right().get();
        }
        // This line is reached only when joinType is null, because validate then returns without
        // checking and none of the comparisons match.
        throw wrongArg();
    }

    /**
     * Unlike the instance method, this one ignores any tag and returns whichever side is present.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getData(Either<MinigameData, Either<Minigame<?>, FriendData>> data) {
        if (data.left().isPresent()) {
            return (T) data.left().get();
        } else if (data.right().isPresent()) {
            if (data.right().get().left().isPresent()) {
                return (T) data.right().get().left().get();
            } else {
                return (T) data.right().get().right().get();
            }
        }
        throw wrongArg();
    }

    /**
     * A new exception is built on each call, which lets the method serve as the supplier for
     * orElseThrow.
     */
    private static IllegalArgumentException wrongArg() {
        return new IllegalArgumentException("Wrong data provided!");
    }
}
