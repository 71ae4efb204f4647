// Stand-in for brigadier: builder of a literal node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.LiteralCommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    /**
     * This constructor is public here; brigadier's is protected and reached through literal().
     */
    public LiteralArgumentBuilder(String literal) { this.literal = literal; }

    @Override protected LiteralArgumentBuilder<S> getThis() { return this; }

    @Override public LiteralCommandNode<S> build() {
        return withChildren(new LiteralCommandNode<>(literal, command, requirement));
    }
}
