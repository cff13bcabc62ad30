/*
 * Checks that a victory message relayed through the mod's Discord handler reaches a local webhook
 * with its text and the victory kind. The webhook's address is given to the handler through a
 * system property.
 */
package dev.jab125.minimega.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.jab125.minimega.mod.util.ServiceSettings;

import java.util.List;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

import standin.discord.DiscordWebhook;

class DiscordWebhookHandlerTest {
    @Test
    void relayedMessageReachesTheWebhook() throws Exception {
        try (DiscordWebhook webhook = new DiscordWebhook(0)) {
            System.setProperty(ServiceSettings.DISCORD_WEBHOOK, webhook.uri().toString());
            Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.VICTORY, Component.literal("Steve won Glide on cavern!"));
            // Polls up to 100 times at 50 ms, about five seconds, because the message is expected
            // to arrive some time after the relay call returns.
            for (int i = 0; i < 100 && webhook.messages().isEmpty(); i++) Thread.sleep(50);
            assertEquals(List.of(new DiscordWebhook.Message("Steve won Glide on cavern!", IDiscordHandler.VICTORY)), webhook.messages());
        } finally {
            // The property is cleared even when the test fails, so later tests see no webhook
            // address.
            System.clearProperty(ServiceSettings.DISCORD_WEBHOOK);
        }
    }
}
