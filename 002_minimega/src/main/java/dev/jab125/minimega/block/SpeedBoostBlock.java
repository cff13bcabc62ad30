/*
 * Places the block that hosts a SpeedBoostBlockEntity. method_10123 creates that entity through
 * ModBlockEntityTypes.SPEED_BOOST, and method_31645 gives the world a ticker that forwards each
 * tick to SpeedBoostBlockEntity.tick. The block also carries one boolean state property,
 * class_2741.field_12508, which two of its methods test.
 */
package dev.jab125.minimega.block;

import com.mojang.serialization.MapCodec;

import dev.jab125.minimega.block.entity.SpeedBoostBlockEntity;
import dev.jab125.minimega.init.ModBlockEntityTypes;

import net.minecraft.class_10225;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3737;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

public class SpeedBoostBlock extends class_2237 implements class_3737 {
    /**
     * CODEC rebuilds the block from its settings through the constructor, and method_53969 returns
     * it.
     */
    public static final MapCodec<SpeedBoostBlock> CODEC = method_54094(SpeedBoostBlock::new);
    public SpeedBoostBlock(class_4970.class_2251 settings) {
        super(settings.method_9624());
        // The default state sets class_2741.field_12508 to false, so new states skip the branches
        // below that test it.
        this.method_9590(this.method_9595().method_11664().method_11657(class_2741.field_12508, false));
    }

    @Override
    protected class_265 method_9549(class_2680 blockState, class_1922 blockGetter, class_2338 blockPos, class_3726 collisionContext) {
        return super.method_9549(blockState, blockGetter, blockPos, collisionContext);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> blockStateBuilder) {
        // The constructor and the methods below read this property, so it must be registered here.
        blockStateBuilder.method_11667(class_2741.field_12508);
    }

    @Override
    protected class_2680 method_9559(class_2680 blockState, class_4538 levelReader, class_10225 scheduledTickAccess, class_2338 blockPos, class_2350 direction, class_2338 blockPos2, class_2680 blockState2, class_5819 randomSource) {
        // A tick of class_3612.field_15910 is scheduled at this position only when the property is
        // true, delayed by what method_15789 returns for this level. The rest of the update is
        // left to super.
        if (blockState.method_11654(class_2741.field_12508))
            scheduledTickAccess.method_64312(blockPos, class_3612.field_15910, class_3612.field_15910.method_15789(levelReader));
        return super.method_9559(blockState, levelReader, scheduledTickAccess, blockPos, direction, blockPos2, blockState2, randomSource);
    }

    @Override
    protected class_3610 method_9545(class_2680 blockState) {
        // A true property reports the class_3612.field_15910 state built by method_15729(false);
        // otherwise the base class decides.
        return blockState.method_11654(class_2741.field_12508) ? class_3612.field_15910.method_15729(false) : super.method_9545(blockState);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 blockState, class_2591<T> blockEntityType) {
        // The lambda casts to SpeedBoostBlockEntity, so it may only run for
        // ModBlockEntityTypes.SPEED_BOOST, the type that method_31618 compares the requested one
        // against.
        return method_31618(blockEntityType, ModBlockEntityTypes.SPEED_BOOST, (tickLevel, tickPos, tickState, tickEntity) -> {
            SpeedBoostBlockEntity.tick(tickLevel, tickPos, tickState, (SpeedBoostBlockEntity) tickEntity);
        });
    }

    @Override
    protected MapCodec<SpeedBoostBlock> method_53969() {
        return CODEC;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 blockPos, class_2680 blockState) {
        return ModBlockEntityTypes.SPEED_BOOST.method_11032(blockPos, blockState);
    }
}
