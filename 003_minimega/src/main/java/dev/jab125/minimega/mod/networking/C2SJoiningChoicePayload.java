/*
 * Carries a client's choice of how to join a minigame: a join type plus a nested Either holding
 * MinigameData for CREATE, a Minigame for PUBLIC, or FriendData for FRIEND. STREAM_CODEC writes
 * the type and the Either as two separate fields, so a decoded packet can pair a type with the
 * wrong branch. The validate method and the instance getData check that pairing, while the static
 * helpers work out a type or a value from the Either alone.
 */
package dev.jab125.minimega.mod.networking;

import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.MinigameData;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record C2SJoiningChoicePayload(JoinType joinType, Either<MinigameData, Either<Minigame<?>, FriendData>> data) implements class_8710 {
    public static final class_8710.class_9154<C2SJoiningChoicePayload> TYPE = new class_8710.class_9154<>(Minimega.id("c2s_joining_choice"));
    /**
     * Writes the join type first, then the nested Either; each Minigame travels as its int id
     * through Minigame.getId and is rebuilt with Minigame.fromId.
     */
    public static final class_9139<ByteBuf, C2SJoiningChoicePayload> STREAM_CODEC = class_9139.method_56435(
            JoinType.STREAM_CODEC, C2SJoiningChoicePayload::joinType,
            class_9135.method_57995(MinigameData.STREAM_CODEC, class_9135.method_57995(class_9135.field_49675.method_56432(Minigame::fromId, Minigame::getId), FriendData.STREAM_CODEC)), C2SJoiningChoicePayload::data,
            C2SJoiningChoicePayload::new);

    @Override
    public class_8710.class_9154<C2SJoiningChoicePayload> method_56479() {
        return C2SJoiningChoicePayload.TYPE;
    }

    public enum JoinType {
        CREATE, PUBLIC, FRIEND;
        public static final class_9139<ByteBuf, JoinType> STREAM_CODEC = class_9135.field_49675.method_56432(JoinType::fromId, JoinType::getId);

        /**
         * Wire ids are set in this switch rather than taken from ordinal, so reordering the
         * constants keeps the same ids; a new constant needs a case here and in fromId.
         */
        private int getId() {
            return switch (this) {
                case CREATE -> 0;
                case PUBLIC -> 1;
                case FRIEND -> 2;
            };
        }

        private static JoinType fromId(int idInt) {
            return switch (idInt) {
                case 0 -> CREATE;
                case 1 -> PUBLIC;
                case 2 -> FRIEND;
                // An id outside 0 to 2, such as 3, stops decoding with an
                // IllegalArgumentException.
                default -> throw wrongArg();
            };
        }
    }

    /**
     * Encoded as the friend's UUID followed by the minigame's int id.
     */
    public record FriendData(UUID friendUUID, Minigame<?> minigame) {
        public static final class_9139<ByteBuf, FriendData> STREAM_CODEC = class_9139.method_56435(
                class_4844.field_48453, FriendData::friendUUID,
                class_9135.field_49675.method_56432(Minigame::fromId, Minigame::getId), FriendData::minigame,
                FriendData::new
        );
    }

    /**
     * Throws if the branch does not match the join type; for example, PUBLIC with a left
     * MinigameData fails at the first right(). Returns the same packet so the call can wrap a
     * constructor or decoder.
     */
    public static C2SJoiningChoicePayload validate(C2SJoiningChoicePayload packet){
        if (packet.joinType() == JoinType.CREATE){
            packet.data().left().orElseThrow(C2SJoiningChoicePayload::wrongArg);
        } else if (packet.joinType() == JoinType.PUBLIC){
            packet.data().right().orElseThrow(C2SJoiningChoicePayload::wrongArg).left().orElseThrow(C2SJoiningChoicePayload::wrongArg);
        } else if (packet.joinType() == JoinType.FRIEND){
            packet.data().right().orElseThrow(C2SJoiningChoicePayload::wrongArg).right().orElseThrow(C2SJoiningChoicePayload::wrongArg);
        }
        return packet;
    }

    /**
     * A filled left side means CREATE, right-left means PUBLIC and right-right means FRIEND; null
     * input throws.
     */
    public static JoinType joinTypeFromEither(Either<MinigameData, Either<Minigame<?>, FriendData>> either){
        if (either == null) throw wrongArg();
        if (either.left().isPresent()) return JoinType.CREATE;
        else if (either.right().get().left().isPresent()) return JoinType.PUBLIC;
        else if (either.right().get().right().isPresent()) return JoinType.FRIEND;
        throw wrongArg();
    }

    /**
     * Checks the runtime class of one unwrapped value; any other object, including null, throws.
     */
    public static JoinType joinTypeFromObj(Object obj){
        if(obj instanceof MinigameData) return JoinType.CREATE;
        else if(obj instanceof Minigame) return JoinType.PUBLIC;
        else if(obj instanceof C2SJoiningChoicePayload.FriendData) return JoinType.FRIEND;
        throw wrongArg();
    }
    // type erasure
    @SuppressWarnings("unchecked")
    public <T> T getData(){
        // Validating first means each get() below finds a value. The cast is unchecked, so a wrong
        // T shows up as a ClassCastException where the caller uses the result.
        validate(this);
        if (this.joinType() == JoinType.CREATE) return (T) this.data().left().get();
        else if (this.joinType() == JoinType.PUBLIC) return (T) this.data().right().get().left().get();
        else if (this.joinType() == JoinType.FRIEND) return (T) this.data().right().get().right().get();
        throw wrongArg();
    }

    // type erasure
    @SuppressWarnings("unchecked")
    public static <T> T getData(Either<MinigameData, Either<Minigame<?>, FriendData>> data){
        // Unlike the instance method, this ignores the join type and returns whichever innermost
        // value is present.
        if (data.left().isPresent()) return (T) data.left().get();
        else if (data.right().isPresent()){
            if (data.right().get().left().isPresent()) return (T) data.right().get().left().get();
            else return (T) data.right().get().right().get();
        }
        throw wrongArg();
    }

    private static IllegalArgumentException wrongArg() {
        return new IllegalArgumentException("Wrong data provided!");
    }

}
