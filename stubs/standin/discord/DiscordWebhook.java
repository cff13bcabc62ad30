// Stand-in for a Discord webhook: a small HTTP server on this machine that keeps the messages posted to it.
package standin.discord;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.LoopbackHttp;

/**
 * Takes POSTs to /api/webhooks/&lt;id&gt;/&lt;token&gt; as Discord does: a JSON body with "content"
 * or "embeds" (each with a "description" and a "color"), answered 204; anything else 400.
 */
public final class DiscordWebhook implements AutoCloseable {
    private final HttpServer server;
    private final List<Message> messages = new ArrayList<>();

    /** Listens on 127.0.0.1 at port (0: any free one). */
    public DiscordWebhook(int port) throws IOException {
        server = LoopbackHttp.serve(port, "/api/webhooks/", this::handle);
    }

    /** Starts the webhook: [port]; it prints its URL and each message it is sent. */
    public static void main(String[] args) throws IOException {
        DiscordWebhook webhook = new DiscordWebhook(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Discord webhook at " + webhook.uri());
    }

    public URI uri() {
        return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/api/webhooks/1/standin");
    }

    /** The messages posted so far, oldest first. */
    public synchronized List<Message> messages() {
        return List.copyOf(messages);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            answer(exchange, 405, "{\"message\": \"405: Method Not Allowed\", \"code\": 0}");
            return;
        }
        List<Message> posted = new ArrayList<>();
        try {
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (body.has("content")) posted.add(new Message(body.get("content").getAsString(), null));
            if (body.has("embeds")) {
                for (JsonElement element : body.getAsJsonArray("embeds")) {
                    JsonObject embed = element.getAsJsonObject();
                    posted.add(new Message(embed.get("description").getAsString(), embed.has("color") ? embed.get("color").getAsInt() : null));
                }
            }
        } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
            answer(exchange, 400, "{\"message\": \"Cannot send an empty message\", \"code\": 50006}");
            return;
        }
        if (posted.isEmpty()) {
            answer(exchange, 400, "{\"message\": \"Cannot send an empty message\", \"code\": 50006}");
            return;
        }
        synchronized (this) {
            messages.addAll(posted);
        }
        posted.forEach(message -> System.out.println("[Discord webhook] " + message));
        exchange.sendResponseHeaders(204, -1);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One message: its text and its side bar's colour, null when it has none. */
    public record Message(String text, Integer color) {
    }
}
