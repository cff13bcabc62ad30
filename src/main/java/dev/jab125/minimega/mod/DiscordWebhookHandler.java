/*
 * Builds a webhook JSON body that holds one embed per message and sends it as a POST. A transport
 * failure or a non-2xx reply is logged, not thrown. The webhook setting is looked up on every
 * call.
 */
package dev.jab125.minimega.mod;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.jab125.minimega.mod.util.ServiceSettings;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Optional;

import net.minecraft.network.chat.Component;

/**
 * Posts each relayed message to the Discord webhook the setting
 * {@link ServiceSettings#DISCORD_WEBHOOK} names, as an embed with the colour as its side bar; with
 * none set, the message goes to the log. Posting does not hold up the server.
 */
public class DiscordWebhookHandler implements IDiscordHandler {
    /**
     * All posts share this one client, and the 10-second connect timeout limits each connection
     * attempt.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    @Override
    public void relaySystemMessageToDiscord(int color, Component message) {
        Optional<String> webhook = ServiceSettings.get(ServiceSettings.DISCORD_WEBHOOK);
        // With no webhook set, the text goes to the info log and no request is made.
        if (webhook.isEmpty()) {
            Minimega.LOGGER.info("[Discord] {}", message.getString());
            return;
        }
        // The body is {"embeds":[{"description":text,"color":color}]}, and color is sent as a
        // decimal int. For example, SYSTEM 0x95A5A6 is sent as 9807270.
        JsonObject embed = new JsonObject();
        embed.addProperty("description", message.getString());
        embed.addProperty("color", color);
        JsonArray embeds = new JsonArray();
        embeds.add(embed);
        JsonObject body = new JsonObject();
        body.add("embeds", embeds);
        // URI.create throws IllegalArgumentException on a malformed setting. This happens before
        // the async send, so it reaches the caller.
        HttpRequest request = HttpRequest.newBuilder(URI.create(webhook.get()))
                .timeout(Duration.ofSeconds(10))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                .build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString()).whenComplete((response, throwable) -> {
            if (throwable != null) {
                Minimega.LOGGER.error("Failed to relay \"{}\" to Discord: {}", message.getString(), throwable.toString());
            } else if (response.statusCode() / 100 != 2) {
                Minimega.LOGGER.error("Discord refused \"{}\": HTTP {} {}", message.getString(), response.statusCode(), response.body());
            }
        });
    }
}
