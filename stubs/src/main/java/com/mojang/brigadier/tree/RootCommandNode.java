// Stand-in for brigadier: the root of the command tree; it only holds the top-level literals.
package com.mojang.brigadier.tree;

import java.util.Map;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true); }

    @Override public String getName() { return ""; }

    @Override public int match(String rest, Map<String, Object> arguments) { return -1; }
}
