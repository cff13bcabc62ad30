package dev.jab125.minimega.networking;

import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * joinType and data are encoded separately, so decoding does not check that they agree; callers
 * should run validate before trusting the pairing.
 */
public record C2SJoiningChoicePayload(JoinType joinType, Either<MinigameData, Either<Minigame<?>, FriendData>> data) implements class_8710 {
	public static final class_8710.class_9154<C2SJoiningChoicePayload> TYPE = new class_8710.class_9154(Minimega.id("c2s_joining_choice"));
	/**
	 * Wire order is the join type id, then the nested Either; minigames travel as their int id
	 * through Minigame.fromId and getId.
	 */
	public static final class_9139<ByteBuf, C2SJoiningChoicePayload> STREAM_CODEC = class_9139.method_56435(JoinType.STREAM_CODEC, C2SJoiningChoicePayload::joinType, class_9135.<ByteBuf, MinigameData, Either<Minigame<?>, FriendData>>method_57995(MinigameData.STREAM_CODEC, class_9135.<ByteBuf, Minigame<?>, FriendData>method_57995(class_9135.field_49675.method_56432(Minigame::fromId, Minigame::getId), FriendData.STREAM_CODEC)), C2SJoiningChoicePayload::data, C2SJoiningChoicePayload::new);

    public class_8710.class_9154<C2SJoiningChoicePayload> method_56479() {
        return TYPE;
    }

	/**
	 * Throws IllegalArgumentException unless data has the shape joinType requires: left for
	 * CREATE, right-left for PUBLIC, right-right for FRIEND. Returns s for chaining.
	 */
	public static C2SJoiningChoicePayload validate(C2SJoiningChoicePayload s) {
		if (s.joinType() == JoinType.CREATE) {
			s.data().left().orElseThrow(C2SJoiningChoicePayload::wrongArg);
		} else if (s.joinType() == JoinType.PUBLIC) {
			s.data().right().orElseThrow(C2SJoiningChoicePayload::wrongArg).left().orElseThrow(C2SJoiningChoicePayload::wrongArg);
		} else if (s.joinType() == JoinType.FRIEND) {
			s.data().right().orElseThrow(C2SJoiningChoicePayload::wrongArg).right().orElseThrow(C2SJoiningChoicePayload::wrongArg);
		}
		return s;
	}

    /**
     * Infers the join type from which branch is filled; null input throws instead of defaulting.
     */
    public static JoinType joinTypeFromEither(Either<MinigameData, Either<Minigame<?>, FriendData>> either) {
        if (either == null) {
            throw wrongArg();
        } else if (either.left().isPresent()) {
            return JoinType.CREATE;
        } else if (either.right().get().left().isPresent()) {
            return JoinType.PUBLIC;
        } else if (either.right().get().right().isPresent()) {
            return JoinType.FRIEND;
        } else {
            throw wrongArg();
        }
    }

	/**
	 * Order matters only if a type ever matched several branches; anything else, including null,
	 * throws.
	 */
	public static JoinType joinTypeFromObj(Object o) {
		if (o instanceof MinigameData) {
			return JoinType.CREATE;
		} else if (o instanceof Minigame<?>) {
			return JoinType.PUBLIC;
		} else if (o instanceof FriendData) {
			return JoinType.FRIEND;
		} else {
			throw wrongArg();
		}
	}

    /**
     * T is unchecked: a caller expecting the wrong type gets a ClassCastException at its own
     * assignment, not here.
     */
    public <T> T getData() {
        validate(this); // to ensure safety
		if (joinType() == JoinType.CREATE) {
			return (T) data().left().get();
		} else if (joinType() == JoinType.PUBLIC) {
			return (T) data().right().get().left().get();
		} else if (joinType() == JoinType.FRIEND) {
			return (T) data().right().get().right().get();
		} else {
			throw wrongArg();
		}
    }

    /**
     * Ignores any join type and picks by shape alone, so it works on an Either with no payload
     * attached.
     */
    public static <T> T getData(Either<MinigameData, Either<Minigame<?>, FriendData>> data) {
        if (data.left().isPresent()) {
            return (T) data.left().get();
        } else if (data.right().isPresent()) {
			if (data.right().get().left().isPresent()) {
				return (T) data.right().get().left().get();
			} else {
				return (T) data.right().get().right().get();
			}
        } else throw wrongArg();
    }

	private static IllegalArgumentException wrongArg() {
		return new IllegalArgumentException("Wrong data provided!");
	}

    public static enum JoinType {
        CREATE, PUBLIC, FRIEND;

        /**
         * Ids are explicit, so reordering the constants keeps the wire format; getId and fromId
         * must stay inverse.
         */
        public static final class_9139<ByteBuf, JoinType> STREAM_CODEC = class_9135.field_49675.method_56432(JoinType::fromId, JoinType::getId);

        private int getId() {
            return switch (this) {
                case CREATE -> 0;
                case PUBLIC -> 1;
                case FRIEND -> 2;
                default -> throw new MatchException(null, null);
            };
        }

        private static JoinType fromId(int id) {
            return switch (id) {
                case 0 -> CREATE;
                case 1 -> PUBLIC;
                case 2 -> FRIEND;
                // An unknown id from the wire fails decoding with IllegalArgumentException.
                default -> throw wrongArg();
            };
        }
    }

    public record FriendData(UUID friendUUID, Minigame<?> minigame) {
        /**
         * Encoded as the UUID followed by the minigame's int id.
         */
        public static final class_9139<ByteBuf, FriendData> STREAM_CODEC = class_9139.method_56435(class_4844.field_48453, FriendData::friendUUID, class_9135.field_49675.method_56432(Minigame::fromId, Minigame::getId), FriendData::minigame, FriendData::new);
    }
}
