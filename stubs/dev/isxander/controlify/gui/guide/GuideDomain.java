// Stand-in for Controlify's GuideDomain: facts registered in code, rules read from assets/<namespace>/guides/<path>.json, and the guide lines the rules whose facts hold give.
package dev.isxander.controlify.gui.guide;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.isxander.controlify.api.guide.Fact;
import dev.isxander.controlify.api.guide.FactCtx;
import dev.isxander.controlify.platform.client.resource.ControlifyReloadListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

public class GuideDomain<T extends FactCtx> implements ControlifyReloadListener {
    private final Identifier id;
    private final Map<Identifier, Fact<T>> facts = new HashMap<>();
    private boolean frozen;
    private List<Rule> rules = List.of();
    private PrecomputedLines leftGuides = PrecomputedLines.EMPTY;
    private PrecomputedLines rightGuides = PrecomputedLines.EMPTY;

    public GuideDomain(Identifier id) {
        this.id = id;
    }

    public void registerFact(Fact<? super T> fact) {
        if (frozen) throw new IllegalStateException("Cannot register facts after the domain " + id + " has been frozen");
        if (facts.containsKey(fact.id())) throw new IllegalArgumentException("Fact " + fact.id() + " already exists in domain " + id);
        facts.put(fact.id(), new Fact<T>(fact.id(), fact.provider()::test));
    }

    public boolean freeze() {
        if (frozen) return false;
        frozen = true;
        return true;
    }

    /** Works out the facts in the context and builds the lines of the rules they permit; true when the lines changed. */
    public boolean updateGuides(T context, Font font) {
        if (!frozen) throw new IllegalStateException("Cannot update guides before the domain " + id + " has been frozen");
        Map<Identifier, Boolean> resolved = new HashMap<>();
        facts.forEach((factId, fact) -> resolved.put(factId, fact.provider().test(context)));
        PrecomputedLines.Builder left = new PrecomputedLines.Builder();
        PrecomputedLines.Builder right = new PrecomputedLines.Builder();
        for (Rule rule : rules) {
            if (rule.require().stream().allMatch(resolved::get) && rule.forbid().stream().noneMatch(resolved::get)) {
                int width = font.width(rule.then());
                (rule.right() ? right : left).addLine(rule.then(), width, font.lineHeight, 0, width);
            }
        }
        PrecomputedLines newLeft = left.build();
        PrecomputedLines newRight = right.build();
        boolean changed = !newLeft.equals(leftGuides) || !newRight.equals(rightGuides);
        leftGuides = newLeft;
        rightGuides = newRight;
        return changed;
    }

    public PrecomputedLines leftGuides() {
        return leftGuides;
    }

    public PrecomputedLines rightGuides() {
        return rightGuides;
    }

    @Override
    public Identifier getReloadId() {
        return id.withPrefix("reload/");
    }

    /** Reads the domain's rules file; each fact a rule names must have been registered. */
    @Override
    public CompletableFuture<Void> reload(SharedState sharedState, Executor prepareExecutor, Executor applyExecutor) {
        return CompletableFuture.supplyAsync(() -> read(sharedState.resourceManager().getResource(id.withPath(path -> "guides/" + path + ".json"))), prepareExecutor)
                .thenAcceptAsync(read -> {
                    if (!frozen) throw new IllegalStateException("Cannot apply domain " + id + " before it has been frozen");
                    for (Rule rule : read) {
                        for (Identifier fact : rule.require()) if (!facts.containsKey(fact)) throw new IllegalStateException("Fact " + fact + " is not registered in domain " + id);
                        for (Identifier fact : rule.forbid()) if (!facts.containsKey(fact)) throw new IllegalStateException("Fact " + fact + " is not registered in domain " + id);
                    }
                    rules = read;
                }, applyExecutor);
    }

    private static List<Rule> read(Optional<Resource> resource) {
        List<Rule> read = new ArrayList<>();
        if (resource.isEmpty()) return read;
        try (Reader reader = new InputStreamReader(resource.get().open(), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("rules")) {
                JsonObject rule = element.getAsJsonObject();
                JsonObject then = rule.getAsJsonObject("then");
                read.add(new Rule(rule.get("where").getAsString().equals("right"), ids(rule, "require"), ids(rule, "forbid"),
                        then.has("translate") ? Component.translatable(then.get("translate").getAsString()) : Component.literal(then.get("text").getAsString())));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return read;
    }

    private static Set<Identifier> ids(JsonObject rule, String key) {
        if (!rule.has(key)) return Set.of();
        Set<Identifier> ids = new HashSet<>();
        rule.getAsJsonArray(key).forEach(id -> ids.add(Identifier.parse(id.getAsString())));
        return ids;
    }

    private record Rule(boolean right, Set<Identifier> require, Set<Identifier> forbid, Component then) {
    }
}
