// Stand-in for brigadier: holds the command tree and runs a command line by walking it.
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

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return walk(root, input, input, source, new HashMap<>());
    }

    // Literals are tried before arguments; a matching literal or a parsed argument commits to its branch.
    private int walk(CommandNode<S> node, String rest, String input, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        if (rest.isEmpty()) {
            if (node.getCommand() == null)
                throw new CommandSyntaxException((node == root ? "Unknown command: " : "Incomplete command: ") + input);
            return node.getCommand().run(new CommandContext<>(source, args));
        }
        CommandSyntaxException error = null;
        for (int pass = 0; pass < 2; pass++) {
            for (CommandNode<S> child : node.getChildren()) {
                if ((child instanceof LiteralCommandNode) != (pass == 0) || !child.canUse(source)) continue;
                Map<String, Object> next = new HashMap<>(args);
                int length;
                try {
                    length = child.match(rest, next);
                } catch (CommandSyntaxException e) {
                    error = e;
                    continue;
                }
                if (length < 0) continue;
                // The first child that matches is committed to with no backtracking, so a later
                // failure in that branch is not retried with other children, as brigadier's parser
                // would do.
                return walk(child, rest.substring(Math.min(rest.length(), length + 1)), input, source, next);
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown command: " + input);
    }
}
