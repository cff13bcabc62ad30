package dev.jab125.minimega.block;

import java.util.function.BiConsumer;

import net.minecraft.class_1297;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_9904;

import org.jetbrains.annotations.Nullable;

/**
 * Every overridden hook below sets its position to the default state of class_2246.field_10124.
 * The block therefore does not stay once any of these hooks fires.
 */
public class RingBlock extends class_2248 {
    public RingBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9615(class_2680 blockState, class_1937 level, class_2338 blockPos, class_2680 newState, boolean movedByPiston) {
        level.method_8501(blockPos, class_2246.field_10124.method_9564());
    }

    @Override
    protected void method_9514(class_2680 blockState, class_3218 serverLevel, class_2338 blockPos, class_5819 randomSource) {
        serverLevel.method_8501(blockPos, class_2246.field_10124.method_9564());
    }

    @Override
    protected void method_9588(class_2680 blockState, class_3218 serverLevel, class_2338 blockPos, class_5819 randomSource) {
        serverLevel.method_8501(blockPos, class_2246.field_10124.method_9564());
    }

    @Override
    public void method_9554(class_1937 level, class_2680 blockState, class_2338 blockPos, class_1297 entity, double fallDistance) {
        // Any landing clears the block; fallDistance and the entity are ignored.
        level.method_8501(blockPos, class_2246.field_10124.method_9564());
    }

    @Override
    protected void method_9612(class_2680 blockState, class_1937 level, class_2338 blockPos, class_2248 block, @Nullable class_9904 orientation, boolean movedByPiston) {
        level.method_8501(blockPos, class_2246.field_10124.method_9564());
    }

    @Override
    protected void method_55124(class_2680 blockState, class_3218 serverLevel, class_2338 blockPos, class_1927 explosion, BiConsumer<class_1799, class_2338> dropConsumer) {
        serverLevel.method_8501(blockPos, class_2246.field_10124.method_9564());
    }

    @Override
    protected void method_19286(class_1937 level, class_2680 blockState, class_3965 blockHitResult, class_1676 projectile) {
        // This hook gets no position parameter, so the position is taken from the hit result.
        level.method_8501(blockHitResult.method_17777(), class_2246.field_10124.method_9564());
    }

    @Override
    protected boolean method_9558(class_2680 blockState, class_4538 levelReader, class_2338 blockPos) {
        // False for every state and position, with no exceptions.
        return false;
    }
}
