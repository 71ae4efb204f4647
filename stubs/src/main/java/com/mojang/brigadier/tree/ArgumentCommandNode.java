// Stand-in for brigadier: a named argument node; its type parses the next word or the rest of the line.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;
import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.name = name;
        this.type = type;
    }

    @Override public String getName() { return name; }

    @Override public int match(String rest, Map<String, Object> arguments) throws CommandSyntaxException {
        int space = rest.indexOf(' ');
        // A word runs to the next space here, while brigadier's word() stops at any character
        // except letters, digits and _-.+.
        String token = type.greedy() || space < 0 ? rest : rest.substring(0, space);
        arguments.put(name, type.parse(token));
        return token.length();
    }
}
