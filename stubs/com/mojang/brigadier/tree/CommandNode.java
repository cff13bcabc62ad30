// Stand-in for brigadier's CommandNode: one node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class CommandNode<S> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private final Command<S> command;

    protected CommandNode(Command<S> command) {
        this.command = command;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children;
    }

    public abstract String getName();

    public CommandNode<S> getChild(String name) {
        return children.stream().filter(child -> child.getName().equals(name)).findFirst().orElse(null);
    }

    /** A child with the same name as an existing one replaces it. */
    public void addChild(CommandNode<S> node) {
        children.removeIf(child -> child.getName().equals(node.getName()));
        children.add(node);
    }

    /** Reads this node's text at the cursor, recording an argument's value under its name. */
    public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;
}
