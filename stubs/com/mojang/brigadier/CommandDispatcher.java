// Stand-in for brigadier's CommandDispatcher: holds the command tree, parses a command line against it and runs the command of the node it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        // Registering the same literal again replaces the old node here, whereas brigadier merges
        // the two nodes' children and commands.
        root.addChild(node);
        return node;
    }

    /** Parses the whole input (without the leading slash) and runs the command it names. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(root, reader, arguments, true);
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, boolean atRoot) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", reader.getCursor());
            return node.getCommand();
        }
        if (!atRoot) {
            if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getCursor());
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException failure = null;
        // Children are tried in insertion order and the first full parse wins, whereas brigadier
        // tries only a matching literal when one exists and skips nodes whose requirement the
        // source fails.
        for (CommandNode<S> child : node.getChildren()) {
            reader.setCursor(start);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getCursor());
                Command<S> command = parse(child, reader, childArguments, false);
                arguments.putAll(childArguments);
                return command;
            } catch (CommandSyntaxException e) {
                // The error of the parse that got furthest is the one reported.
                if (failure == null || e.getCursor() > failure.getCursor()) failure = e;
            }
        }
        throw failure != null ? failure : new CommandSyntaxException("Incorrect argument for command", start);
    }
}
