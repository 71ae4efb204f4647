// Stand-in for brigadier: parses one argument token; a greedy type takes the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String token) throws CommandSyntaxException;

    default boolean greedy() { return false; }
}
