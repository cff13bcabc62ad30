package dev.jab125.minimega.client.screen;

import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.networking.C2SFinishedMapLoadingPayload;
import dev.jab125.minimega.util.Minigame;

import java.util.function.BooleanSupplier;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_333;
import net.minecraft.class_437;

/**
 * Holds the player on a title for the minigame and map until ready reports true, then tells the
 * server loading has finished.
 */
public class MapTransitionScreen extends class_437 {
    /**
     * Public and polled every tick, so it must be non-null and cheap to evaluate.
     */
    public BooleanSupplier ready;
    private final Minigame<?> minigame;
    private final class_2960 mapId;

    public MapTransitionScreen(BooleanSupplier ready, Minigame<?> minigame, class_2960 mapId) {
        super(class_333.field_18967);
        this.ready = ready;
        this.minigame = minigame;
        this.mapId = mapId;
        Minimega.LOGGER.info(":) :) :) :)");
    }

    public boolean method_25422() {
        return false;
    }

    protected boolean method_48262() {
        return false;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        // Centred at half of field_22789 and 50 above half of field_22790. With 854 by 480 that is
        // (427, 190).
        guiGraphics.method_27534(field_22793, class_2561.method_43470(minigame+": "+mapId), field_22789/2, field_22790/2-50, -1);
    }

    @Override
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Replaces the inherited method_25420 with these three calls, in this order.
        this.method_57728(guiGraphics, partialTick);
        this.method_57734(guiGraphics);
        this.method_57735(guiGraphics);
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // The screen closes itself on the first tick where ready returns true.
        if (ready.getAsBoolean()) {
            this.method_25419();
        }
    }

    @Override
    public void method_25419() {
        super.method_25419();
        // Every close sends C2SFinishedMapLoadingPayload after the base close, whether it was
        // triggered by ready or by anything else.
        field_22787.method_1562().method_52787(ClientNetworking.getInstance().play(new C2SFinishedMapLoadingPayload()));
    }
}
