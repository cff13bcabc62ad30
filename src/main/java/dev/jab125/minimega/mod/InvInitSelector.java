package dev.jab125.minimega.mod;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.selectors.ElementNode;
import org.spongepowered.asm.mixin.injection.selectors.ISelectorContext;
import org.spongepowered.asm.mixin.injection.selectors.ITargetSelector;
import org.spongepowered.asm.mixin.injection.selectors.ITargetSelectorDynamic;
import org.spongepowered.asm.mixin.injection.selectors.MatchResult;
import org.spongepowered.asm.mixin.injection.selectors.TargetSelector;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;
import org.spongepowered.asm.util.Annotations;
import org.spongepowered.asm.util.asm.IAnnotationHandle;

/**
 * The {@code @Minimega:InvInit} method selector, for injectors into code another mod's mixin
 * merged into the target class, whose name that mixin's build decides. It selects the first
 * merged method of the target class that came from a mixin of another mod and holds what the
 * injector looks for: the {@code target} of an INVOKE or FIELD point, every method and field a
 * MIXINEXTRAS:EXPRESSION point's {@code @Definition}s name, or, for a point with no target (HEAD,
 * TAIL, RETURN), the handler's own arguments before its callback. One method at most; none is
 * allowed here, the injector's {@code require} decides whether that fails.
 */
@ITargetSelectorDynamic.SelectorId(namespace = "Minimega", value = "InvInit")
public final class InvInitSelector implements ITargetSelectorDynamic {
    private static final String DEFINITION = "Lcom/llamalad7/mixinextras/expression/Definition;";
    private static final String DEFINITIONS = "Lcom/llamalad7/mixinextras/expression/Definitions;";
    private static final String CALLBACK_INFO = "Lorg/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static boolean registered;

    private final ISelectorContext context;

    private InvInitSelector(ISelectorContext context) {
        this.context = context;
    }

    /** Registers the selector with Mixin once; each mixin config plugin whose mixins use it calls this. */
    public static synchronized void register() {
        if (registered) return;
        TargetSelector.register(InvInitSelector.class, "Minimega");
        registered = true;
    }

    /** Called by Mixin for each {@code @Minimega:InvInit} it reads. */
    public static InvInitSelector parse(String input, ISelectorContext context) {
        return new InvInitSelector(context);
    }

    @Override
    public ITargetSelector next() {
        return null;
    }

    @Override
    public ITargetSelector configure(Configure request, String... args) {
        return this;
    }

    @Override
    public ITargetSelector validate() {
        return this;
    }

    @Override
    public ITargetSelector attach(ISelectorContext context) {
        return this;
    }

    @Override
    public int getMinMatchCount() {
        return 0;
    }

    @Override
    public int getMaxMatchCount() {
        return 1;
    }

    @Override
    public <TNode> MatchResult match(ElementNode<TNode> node) {
        MethodNode method = node.getMethod();
        if (method == null) return MatchResult.NONE;
        AnnotationNode merged = Annotations.getVisible(method, MixinMerged.class);
        if (merged == null || Annotations.<String>getValue(merged, "mixin", "").startsWith("dev.jab125.minimega.")) return MatchResult.NONE;
        for (IAnnotationHandle at : injector().getAnnotationList("at")) {
            if (!holds(method, at)) return MatchResult.NONE;
        }
        return MatchResult.EXACT_MATCH;
    }

    private boolean holds(MethodNode method, IAnnotationHandle at) {
        String point = at.getValue("value", "");
        String target = at.getValue("target", "");
        if (point.equals("MIXINEXTRAS:EXPRESSION")) {
            for (String member : definedMembers()) {
                if (!contains(method, member)) return false;
            }
            return true;
        }
        if (!target.isEmpty()) return contains(method, target);
        // No instruction to look for: the handler takes the target's arguments, then its callback.
        List<Type> handlerArgs = new ArrayList<>(List.of(Type.getArgumentTypes(handler().desc)));
        while (!handlerArgs.isEmpty() && !handlerArgs.getLast().getDescriptor().startsWith(CALLBACK_INFO)) handlerArgs.removeLast();
        if (!handlerArgs.isEmpty()) handlerArgs.removeLast();
        return handlerArgs.equals(List.of(Type.getArgumentTypes(method.desc)));
    }

    private boolean contains(MethodNode method, String member) {
        ITargetSelector selector = TargetSelector.parse(member, context);
        for (AbstractInsnNode insn : method.instructions) {
            if (selector.match(ElementNode.of(insn)).isMatch()) return true;
        }
        return false;
    }

    /** The methods and fields the handler's {@code @Definition}s name. */
    private List<String> definedMembers() {
        List<AnnotationNode> annotations = new ArrayList<>();
        MethodNode handler = handler();
        if (handler.visibleAnnotations != null) annotations.addAll(handler.visibleAnnotations);
        if (handler.invisibleAnnotations != null) annotations.addAll(handler.invisibleAnnotations);
        List<AnnotationNode> definitions = new ArrayList<>();
        for (AnnotationNode annotation : annotations) {
            if (annotation.desc.equals(DEFINITION)) definitions.add(annotation);
            if (annotation.desc.equals(DEFINITIONS)) definitions.addAll(Annotations.getValue(annotation, "value", List.<AnnotationNode>of()));
        }
        List<String> members = new ArrayList<>();
        for (AnnotationNode definition : definitions) {
            members.addAll(Annotations.getValue(definition, "method", List.<String>of()));
            members.addAll(Annotations.getValue(definition, "field", List.<String>of()));
        }
        return members;
    }

    private IAnnotationHandle injector() {
        ISelectorContext c = context;
        while (c.getParent() != null && c.getAnnotation().getAnnotationList("at").isEmpty()) c = c.getParent();
        return c.getAnnotation();
    }

    private MethodNode handler() {
        ISelectorContext c = context;
        while (!(c.getMethod() instanceof MethodNode) && c.getParent() != null) c = c.getParent();
        return (MethodNode) c.getMethod();
    }
}
