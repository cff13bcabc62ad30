// Stand-in for the matchmaking service: a small HTTP server on this machine that keeps accounts, tokens, lobbies, friends, feature flags, link codes and Glide results.
package standin.matchmaking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.LoopbackHttp;

/**
 * Every call but /version and /auth needs "Authorization: Bearer &lt;token&gt;": 401 without one,
 * 403 when the token is unknown or ran out. Failures answer {"error": reason}.
 * <ul>
 * <li>GET /version: {"min_minimega_protocol_version"}</li>
 * <li>POST /auth {"uuid", "name"}: signs the player in, {"token", "expires_in"} (seconds)</li>
 * <li>PUT /lobbies/self (an advertisement), DELETE /lobbies/self; GET /lobbies: the public
 * lobbies and the caller's friends' ones, advertised within the last 30 seconds</li>
 * <li>GET /players/&lt;uuid&gt;: {"uuid", "name"} (the linked account's name, or null); 404 for a
 * player who never signed in</li>
 * <li>GET, PUT /friends {"friends": [uuid]}</li>
 * <li>GET /features {"features"}; POST /features {"code"}: 400 for an unknown code</li>
 * <li>POST /glide/matches {"map", "duration", "score", "legacy4j"}; POST /glide/leaderboard
 * {"type", "map", "limit", "offset", "legacy4j"}: {"records": [{"rank", "uuid", "name",
 * "duration", "score"}]}, each player's best run, fastest first (score attack: highest score,
 * then fastest)</li>
 * <li>POST /link: {"code"}, a code the player redeems elsewhere to link an account</li>
 * </ul>
 */
public final class MatchmakingService implements AutoCloseable {
    private static final Duration LOBBY_LIFETIME = Duration.ofSeconds(30);
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Duration tokenLifetime;
    private final int minProtocolVersion;
    private final SecureRandom random = new SecureRandom();
    private final Map<UUID, Account> accounts = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<UUID, Lobby> lobbies = new HashMap<>();
    private final Map<String, String> featureCodes = new HashMap<>();
    private final Map<String, UUID> linkCodes = new HashMap<>();
    private final List<Match> matches = new ArrayList<>();
    private int signIns;

    /** Listens on 127.0.0.1 at port (0: any free one). */
    public MatchmakingService(int port, Duration tokenLifetime, int minProtocolVersion) throws IOException {
        this.tokenLifetime = tokenLifetime;
        this.minProtocolVersion = minProtocolVersion;
        server = LoopbackHttp.serve(port, "/", this::handle);
    }

    /** Starts the service: [port] [code=feature ...]; it prints its address. */
    public static void main(String[] args) throws IOException {
        MatchmakingService service = new MatchmakingService(args.length > 0 ? Integer.parseInt(args[0]) : 0, Duration.ofHours(1), 0);
        for (int i = 1; i < args.length; i++) {
            String[] code = args[i].split("=", 2);
            service.addFeatureCode(code[0], code[1]);
        }
        System.out.println("Matchmaking service at " + service.uri());
    }

    public URI uri() {
        return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** A code that turns feature on for whoever redeems it. */
    public synchronized void addFeatureCode(String code, String feature) {
        featureCodes.put(code, feature);
    }

    /** What the account site does: links the player who was given code to an account name. */
    public synchronized boolean redeemLinkCode(String code, String accountName) {
        UUID player = linkCodes.remove(code);
        if (player == null) return false;
        accounts.get(player).linkedName = accountName;
        return true;
    }

    /** How many sign-ins the service answered. */
    public synchronized int signIns() {
        return signIns;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        JsonObject body;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = text.isBlank() ? new JsonObject() : GSON.fromJson(text, JsonObject.class);
        } catch (JsonParseException e) {
            answer(exchange, 400, error("Not JSON"));
            return;
        }
        synchronized (this) {
            Answer answer;
            try {
                answer = route(method, path, body, exchange.getRequestHeaders().getFirst("Authorization"));
            } catch (RuntimeException e) {
                answer = new Answer(400, error("Bad request: " + e.getMessage()));
            }
            answer(exchange, answer.status(), answer.body());
        }
    }

    private Answer route(String method, String path, JsonObject body, String authorization) {
        if (method.equals("GET") && path.equals("version")) {
            JsonObject version = new JsonObject();
            version.addProperty("min_minimega_protocol_version", minProtocolVersion);
            return new Answer(200, version);
        }
        if (method.equals("POST") && path.equals("auth")) {
            UUID uuid = UUID.fromString(body.get("uuid").getAsString());
            accounts.computeIfAbsent(uuid, Account::new).name = body.get("name").getAsString();
            String token = HexFormat.of().formatHex(randomBytes(16));
            tokens.put(token, new Token(uuid, Instant.now().plus(tokenLifetime)));
            signIns++;
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            answer.addProperty("expires_in", tokenLifetime.toSeconds());
            return new Answer(200, answer);
        }
        if (authorization == null || !authorization.startsWith("Bearer ")) return new Answer(401, error("Not signed in"));
        Token token = tokens.get(authorization.substring("Bearer ".length()));
        if (token == null || !Instant.now().isBefore(token.expiry())) {
            tokens.values().removeIf(t -> !Instant.now().isBefore(t.expiry()));
            return new Answer(403, error("The token is not valid"));
        }
        Account account = accounts.get(token.player());
        switch (method + " " + path) {
            case "PUT lobbies/self" -> {
                if (!body.has("ip") || !body.has("port") || !body.has("minigame")) return new Answer(400, error("An advertisement needs ip, port and minigame"));
                lobbies.put(account.uuid, new Lobby(account.uuid, body, Instant.now()));
                return new Answer(204, null);
            }
            case "DELETE lobbies/self" -> {
                lobbies.remove(account.uuid);
                return new Answer(204, null);
            }
            case "GET lobbies" -> {
                lobbies.values().removeIf(lobby -> lobby.advertised().plus(LOBBY_LIFETIME).isBefore(Instant.now()));
                JsonArray list = new JsonArray();
                for (Lobby lobby : lobbies.values()) {
                    if (lobby.host().equals(account.uuid)) continue;
                    if (!lobby.ad().get("public").getAsBoolean() && !account.friends.contains(lobby.host())) continue;
                    JsonObject listed = lobby.ad().deepCopy();
                    listed.remove("public");
                    list.add(listed);
                }
                JsonObject answer = new JsonObject();
                answer.add("lobbies", list);
                return new Answer(200, answer);
            }
            case "GET friends" -> {
                JsonObject answer = new JsonObject();
                answer.add("friends", uuids(account.friends));
                return new Answer(200, answer);
            }
            case "PUT friends" -> {
                Set<UUID> friends = new LinkedHashSet<>();
                body.getAsJsonArray("friends").forEach(friend -> friends.add(UUID.fromString(friend.getAsString())));
                account.friends = friends;
                return new Answer(204, null);
            }
            case "GET features" -> {
                JsonObject answer = new JsonObject();
                answer.add("features", GSON.toJsonTree(account.features));
                return new Answer(200, answer);
            }
            case "POST features" -> {
                String feature = featureCodes.get(body.get("code").getAsString());
                if (feature == null) return new Answer(400, error("Unknown code"));
                account.features.add(feature);
                return new Answer(204, null);
            }
            case "POST glide/matches" -> {
                JsonElement score = body.get("score");
                matches.add(new Match(account.uuid, body.get("map").getAsString(), Duration.parse(body.get("duration").getAsString()),
                        score == null || score.isJsonNull() ? null : score.getAsInt(), body.get("legacy4j").getAsBoolean()));
                return new Answer(204, null);
            }
            case "POST glide/leaderboard" -> {
                return new Answer(200, leaderboard(body));
            }
            case "POST link" -> {
                String code = HexFormat.of().withUpperCase().formatHex(randomBytes(4));
                linkCodes.put(code, account.uuid);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", code);
                return new Answer(200, answer);
            }
            default -> {
                if (method.equals("GET") && path.startsWith("players/")) {
                    Account player = accounts.get(UUID.fromString(path.substring("players/".length())));
                    if (player == null) return new Answer(404, error("No such player"));
                    JsonObject answer = new JsonObject();
                    answer.addProperty("uuid", player.uuid.toString());
                    answer.add("name", player.linkedName == null ? JsonNull.INSTANCE : GSON.toJsonTree(player.linkedName));
                    return new Answer(200, answer);
                }
                return new Answer(404, error("No such call: " + method + " /" + path));
            }
        }
    }

    private JsonObject leaderboard(JsonObject fetch) {
        boolean scoreAttack = fetch.get("type").getAsString().equals("SCORE_ATTACK");
        String map = fetch.get("map").getAsString();
        boolean legacy4j = fetch.get("legacy4j").getAsBoolean();
        Comparator<Match> order = Comparator.comparing(Match::duration);
        if (scoreAttack) order = Comparator.comparing(Match::score).reversed().thenComparing(Match::duration);
        Map<UUID, Match> best = new HashMap<>();
        for (Match match : matches) {
            if (!match.map().equals(map) || match.legacy4j() != legacy4j || (match.score() != null) != scoreAttack) continue;
            Match old = best.get(match.player());
            if (old == null || order.compare(match, old) < 0) best.put(match.player(), match);
        }
        List<Match> ranked = best.values().stream().sorted(order).toList();
        int offset = fetch.get("offset").getAsInt();
        int limit = fetch.get("limit").getAsInt();
        JsonArray records = new JsonArray();
        for (int i = offset; i < ranked.size() && i < offset + limit; i++) {
            Match match = ranked.get(i);
            JsonObject record = new JsonObject();
            record.addProperty("rank", i + 1);
            record.addProperty("uuid", match.player().toString());
            record.addProperty("name", accounts.get(match.player()).name);
            record.addProperty("duration", match.duration().toString());
            record.add("score", match.score() == null ? JsonNull.INSTANCE : GSON.toJsonTree(match.score()));
            records.add(record);
        }
        JsonObject answer = new JsonObject();
        answer.add("records", records);
        return answer;
    }

    private byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private static JsonArray uuids(Set<UUID> uuids) {
        JsonArray array = new JsonArray();
        uuids.forEach(uuid -> array.add(uuid.toString()));
        return array;
    }

    private static JsonObject error(String reason) {
        JsonObject error = new JsonObject();
        error.addProperty("error", reason);
        return error;
    }

    private static void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private record Answer(int status, JsonObject body) {
    }

    private record Token(UUID player, Instant expiry) {
    }

    private record Lobby(UUID host, JsonObject ad, Instant advertised) {
    }

    private record Match(UUID player, String map, Duration duration, Integer score, boolean legacy4j) {
    }

    private static final class Account {
        final UUID uuid;
        String name;
        String linkedName;
        Set<UUID> friends = new LinkedHashSet<>();
        final Set<String> features = new LinkedHashSet<>();

        Account(UUID uuid) {
            this.uuid = uuid;
        }
    }
}
