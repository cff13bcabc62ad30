/*
 * Shows a waiting screen while a minigame map loads and tells the server when it is done. The
 * constructor stores a readiness check, the minigame and the map id. method_25394 draws them as
 * "minigame: mapId". Each call to method_25393 polls ready, and once it reports true, method_25419
 * runs and sends a C2SFinishedMapLoadingPayload. The three boolean overrides all return false.
 */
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

public class MapTransitionScreen extends class_437 {
    /**
     * Public and non-final, so other code can swap in a new condition after construction. It is
     * polled on each method_25393 call, not observed.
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

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    protected boolean method_48262() {
        return false;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int i, int j, float f) {
        super.method_25394(guiGraphics, i, j, f);
        // Centred at half of field_22789 and 50 above half of field_22790, so with 400 by 240 the
        // text sits at (200, 70). Concatenation prints "null" for a null minigame or mapId.
        guiGraphics.method_27534(this.field_22793, class_2561.method_43470("" + minigame + ": " + mapId), this.field_22789 / 2, this.field_22790 / 2 - 50, -1);
    }

    @Override
    public void method_25420(class_332 guiGraphics, int i, int j, float f) {
        method_57728(guiGraphics, f);
        method_57734();
        method_57735(guiGraphics);
    }

    @Override
    public void method_25393() {
        super.method_25393();
        if (ready.getAsBoolean()) {
            this.method_25419();
        }
    }

    @Override
    public void method_25419() {
        super.method_25419();
        // The payload is sent after super.method_25419 returns and is built with no arguments.
        this.field_22787.method_1562().method_52787(ClientNetworking.getInstance().play(new C2SFinishedMapLoadingPayload()));
    }
}
