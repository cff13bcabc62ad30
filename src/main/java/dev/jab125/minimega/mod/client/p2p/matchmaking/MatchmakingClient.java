package dev.jab125.minimega.mod.client.p2p.matchmaking;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.call.Error;
import dev.jab125.minimega.call.Ok;
import dev.jab125.minimega.call.Result;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.AdInfoObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.LobbiesObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.featureflags.FeatureFlagsObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.featureflags.SubmitCodeObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.friends.FriendsObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.friends.UpdateFriendsObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.FetchGlideMatchesObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.SubmitGlideMatchObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.s2c.ReceivedGlideMatchesObj;
import dev.jab125.minimega.mod.util.ServiceSettings;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.ParameterizedType;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Duration;
import java.time.Instant;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.SharedConstants;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The client's line to the matchmaking service: sign-in, the lobbies advertised and listed, player
 * info, friends, feature flags and the Glide leaderboards. The service's base URL is the setting
 * {@link ServiceSettings#MATCHMAKING}; without it there is no client. The player signs in as the
 * account the game was started with, and every other call carries the token the sign-in gave.
 */
public class MatchmakingClient {
    private static final int MINIMEGA_PROTOCOL_VERSION = 60501000;
    /** A token this close to running out is renewed by a refresh that is not forced. */
    private static final Duration REFRESH_MARGIN = Duration.ofSeconds(60);
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .serializeNulls()
            .registerTypeAdapter(Identifier.class, new TypeAdapter<Identifier>() {
                @Override
                public void write(JsonWriter out, Identifier value) throws IOException {
                    out.value(value.toString());
                }

                @Override
                public Identifier read(JsonReader in) throws IOException {
                    return Identifier.parse(in.nextString());
                }
            })
            .registerTypeAdapter(Duration.class, new TypeAdapter<Duration>() {
                @Override
                public void write(JsonWriter out, Duration value) throws IOException {
                    out.value(value.toString());
                }

                @Override
                public Duration read(JsonReader in) throws IOException {
                    return Duration.parse(in.nextString());
                }
            })
            .registerTypeAdapterFactory(new TypeAdapterFactory() {
                // An Optional is its value, or null when empty.
                @Override
                @SuppressWarnings("unchecked")
                public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                    if (type.getRawType() != Optional.class || !(type.getType() instanceof ParameterizedType parameterized)) return null;
                    TypeAdapter<Object> value = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(parameterized.getActualTypeArguments()[0]));
                    return (TypeAdapter<T>) new TypeAdapter<Optional<Object>>() {
                        @Override
                        public void write(JsonWriter out, Optional<Object> optional) throws IOException {
                            if (optional == null || optional.isEmpty()) out.nullValue();
                            else value.write(out, optional.get());
                        }

                        @Override
                        public Optional<Object> read(JsonReader in) throws IOException {
                            if (in.peek() == JsonToken.NULL) {
                                in.nextNull();
                                return Optional.empty();
                            }
                            return Optional.of(value.read(in));
                        }
                    };
                }
            })
            .create();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Minimega Matchmaking");
        thread.setDaemon(true);
        return thread;
    });
    private static HttpClient http;

    private final URI base;
    private final UUID uuid;
    private final String name;
    private volatile String token;
    private volatile Instant expiry = Instant.MIN;
    private volatile boolean authing;
    @Nullable
    private volatile MinecraftServer hostedServer;

    private MatchmakingClient(URI base, UUID uuid, String name) {
        this.base = base;
        this.uuid = uuid;
        this.name = name;
    }

    /**
     * A client for the service the setting names, signed in as the game's player once a call
     * needs it; null when no service is set or the game was started without a player.
     */
    @Nullable
    public static MatchmakingClient create() {
        Optional<String> address = ServiceSettings.get(ServiceSettings.MATCHMAKING);
        if (address.isEmpty()) {
            Minimega.LOGGER.info("No matchmaking service is set ({}); online play is off.", ServiceSettings.MATCHMAKING);
            return null;
        }
        String[] arguments = FabricLoader.getInstance().getLaunchArguments(true);
        String username = null;
        UUID id = null;
        for (int i = 0; i + 1 < arguments.length; i++) {
            switch (arguments[i]) {
                case "--username" -> username = arguments[i + 1];
                case "--uuid" -> {
                    String undashed = arguments[i + 1].replace("-", "");
                    if (undashed.length() == 32) id = new UUID(Long.parseUnsignedLong(undashed.substring(0, 16), 16), Long.parseUnsignedLong(undashed.substring(16), 16));
                }
                default -> {
                }
            }
        }
        if (username == null || id == null) {
            Minimega.LOGGER.warn("The game was started without a player (--username, --uuid); online play is off.");
            return null;
        }
        String url = address.get();
        return new MatchmakingClient(URI.create(url.endsWith("/") ? url : url + "/"), id, username);
    }

    /**
     * Sets up the TLS every client speaks to the service with, trusting the JDK's certificate
     * authorities. Runs once, before the first call.
     */
    public static void sslsetup() throws GeneralSecurityException {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init((KeyStore) null);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        http = HttpClient.newBuilder().sslContext(context).connectTimeout(Duration.ofSeconds(10)).build();
    }

    /** Runs a call off the calling thread. */
    public static <T> CompletableFuture<T> async(Supplier<T> call) {
        return CompletableFuture.supplyAsync(call, EXECUTOR);
    }

    /** Runs a call off the calling thread, nobody waiting for it; a failure is logged. */
    public static void asyncG(Runnable call) {
        CompletableFuture.runAsync(call, EXECUTOR).exceptionally(throwable -> {
            Minimega.LOGGER.error("A matchmaking call failed!", throwable);
            return null;
        });
    }

    /** Whether a sign-in is under way. */
    public boolean authing() {
        return authing;
    }

    /** Whether the player is signed in. */
    public boolean isAuthted() {
        return token != null;
    }

    /**
     * Whether the service still serves this version of the mod. A service that cannot be reached
     * says nothing against it.
     */
    public boolean isPlayable() {
        try {
            HttpResponse<String> response = send("GET", "version", null);
            int min = parse(response, MinVersionObj.class).minMinimegaProtocolVersion();
            return MINIMEGA_PROTOCOL_VERSION >= min;
        } catch (IOException e) {
            Minimega.LOGGER.error("Failed to ask the matchmaking service for its version: {}", e.getMessage());
            return true;
        }
    }

    /** {@link #refreshToken(boolean)} when the token is missing or about to run out. */
    public Result<Boolean, IOException> refreshToken() {
        return refreshToken(false);
    }

    /**
     * Signs in again when forced, or when there is no token or it is about to run out. Ok(true)
     * when a new token came, Ok(false) when the old one is kept.
     */
    public synchronized Result<Boolean, IOException> refreshToken(boolean force) {
        if (!force && token != null && Instant.now().plus(REFRESH_MARGIN).isBefore(expiry)) return new Ok<>(false);
        authing = true;
        try {
            return Result.wrapGet(() -> {
                TokenObj answer = parse(send("POST", "auth", new SignInObj(uuid, name)), TokenObj.class);
                token = answer.token();
                expiry = Instant.now().plusSeconds(answer.expiresIn());
                return true;
            });
        } finally {
            authing = false;
        }
    }

    /**
     * The server this player hosts online, which {@link #advertiseServer()} advertises; null once
     * it stops.
     */
    public void setHostedServer(@Nullable MinecraftServer server) {
        this.hostedServer = server;
    }

    /**
     * Lists the hosted server on the service, with its address, versions, minigame and players.
     */
    public Result<Result.Unit, IOException> advertiseServer() {
        return Result.wrapGet(() -> {
            MinecraftServer server = hostedServer;
            MinecraftServerExtension extension = (MinecraftServerExtension) server;
            if (server == null || !extension.mm$p2p()) throw new IOException("No server is hosted online");
            MinigameData data = Objects.requireNonNull(extension.mm$getData(), "The hosted server has no minigame");
            int mode = data.config() instanceof GlideConfig glide ? glide.type().ordinal() : 0;
            AdInfoObj ad = new AdInfoObj(extension.mm$getIp(), extension.mm$getPort(), SharedConstants.VERSION_STRING,
                    ModLoader.getInstance().getModVersion(Minimega.MOD_ID), SharedConstants.getProtocolVersion(), MINIMEGA_PROTOCOL_VERSION,
                    ModLoader.isLegacy4jInstalled(), data.publicGame(), data.minigame().getId(), mode,
                    server.getPlayerList().getPlayers().size(), data.maxPlayers());
            String json = AdInfoObj.CODEC.encodeStart(JsonOps.INSTANCE, ad).getOrThrow(IOException::new).toString();
            check(call("PUT", "lobbies/self", json));
            return Result.UNIT;
        });
    }

    /** Takes this player's server off the list. */
    public Result<Result.Unit, IOException> pullServer() {
        return Result.wrapGet(() -> {
            check(call("DELETE", "lobbies/self", null));
            return Result.UNIT;
        });
    }

    /** The games listed to this player: every public one and their friends' games. */
    public Result<LobbiesObj, IOException> getPublicServers() {
        return Result.wrapGet(() -> parse(call("GET", "lobbies", null), LobbiesObj.class));
    }

    /**
     * What the service knows of a player; null when it knows nothing of them or cannot be asked.
     */
    @Nullable
    public S2CPlayerInfoObj getPlayerInfoNullable(UUID player) {
        try {
            HttpResponse<String> response = call("GET", "players/" + player, null);
            if (response.statusCode() == 404) return null;
            return parse(response, S2CPlayerInfoObj.class);
        } catch (IOException e) {
            Minimega.LOGGER.error("Failed to get the player info of {}: {}", player, e.getMessage());
            return null;
        }
    }

    public Result<FriendsObj, IOException> fetchFriendsList() {
        return Result.wrapGet(() -> parse(call("GET", "friends", null), FriendsObj.class));
    }

    /**
     * Replaces the player's friends list, and answers the service's status code; a 403 (the token
     * ran out) is left to the caller.
     */
    public Result<Integer, IOException> updateFriendsList(UpdateFriendsObj friends) {
        return Result.wrapGet(() -> {
            if (token == null) signIn();
            return send("PUT", "friends", friends).statusCode();
        });
    }

    public Result<FeatureFlagsObj, Exception> fetchFeatureFlags() {
        return Result.wrapGet(() -> parse(call("GET", "features", null), FeatureFlagsObj.class));
    }

    /** Redeems a feature code; an Error with the service's reason when it refuses the code. */
    public Result<Result.Unit, IOException> submitFeatureFlags(SubmitCodeObj code) {
        return Result.wrapGet(() -> {
            check(call("POST", "features", code));
            return Result.UNIT;
        });
    }

    /** Records a finished Glide run of this player's. */
    public Result<Result.Unit, IOException> uploadMatchResult(SubmitGlideMatchObj match) {
        return Result.wrapGet(() -> {
            check(call("POST", "glide/matches", match));
            return Result.UNIT;
        });
    }

    /** A page of a Glide leaderboard; empty when the service has no such board. */
    public Result<Optional<ReceivedGlideMatchesObj>, IOException> getGlideLeaderboard(FetchGlideMatchesObj fetch) {
        return Result.wrapGet(() -> {
            HttpResponse<String> response = call("POST", "glide/leaderboard", fetch);
            if (response.statusCode() == 404) return Optional.empty();
            return Optional.of(parse(response, ReceivedGlideMatchesObj.class));
        });
    }

    private void signIn() throws IOException {
        if (refreshToken(true) instanceof Error<Boolean, IOException>(IOException e)) throw e;
    }

    /**
     * Sends a call that needs the player signed in. A token the service refuses (403, it ran out
     * or the service dropped it) is renewed and the call sent once more.
     */
    private HttpResponse<String> call(String method, String path, @Nullable Object body) throws IOException {
        if (token == null) signIn();
        HttpResponse<String> response = send(method, path, body);
        if (response.statusCode() == 403) {
            signIn();
            response = send(method, path, body);
        }
        return response;
    }

    /** body is JSON text as it is, or an object Gson writes. */
    private HttpResponse<String> send(String method, String path, @Nullable Object body) throws IOException {
        if (http == null) throw new IllegalStateException("MatchmakingClient.sslsetup() has not run");
        HttpRequest.Builder request = HttpRequest.newBuilder(base.resolve(path))
                .timeout(Duration.ofSeconds(10))
                .header("Accept", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body instanceof String json ? json : GSON.toJson(body)));
        if (body != null) request.header("Content-Type", "application/json");
        String current = token;
        if (current != null) request.header("Authorization", "Bearer " + current);
        try {
            return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while calling the matchmaking service");
        }
    }

    /** Fails with the service's reason unless the call succeeded. */
    private static HttpResponse<String> check(HttpResponse<String> response) throws IOException {
        if (response.statusCode() / 100 == 2) return response;
        String reason = "HTTP " + response.statusCode();
        try {
            JsonObject error = GSON.fromJson(response.body(), JsonObject.class);
            if (error != null && error.has("error")) reason = error.get("error").getAsString();
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException ignored) {
            // not JSON: the status says it
        }
        throw new IOException(reason);
    }

    private static <T> T parse(HttpResponse<String> response, Class<T> type) throws IOException {
        check(response);
        try {
            return GSON.fromJson(response.body(), type);
        } catch (JsonParseException e) {
            throw new IOException("The matchmaking service answered something unreadable", e);
        }
    }

    private record SignInObj(UUID uuid, String name) {
    }

    private record TokenObj(String token, long expiresIn) {
    }

    private record MinVersionObj(int minMinimegaProtocolVersion) {
    }
}
