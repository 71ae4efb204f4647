// Stand-in for Minecraft 1.20.1's vanilla `function`, `tag` and `gamerule` commands, which the mod's kits and rules meet.
package net.minecraftforge.fml.loading;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

final class VanillaCommands {
    private VanillaCommands() {}

    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("function").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("name", StringArgumentType.word()).executes(c -> {
                    CommandSourceStack source = c.getSource();
                    var lines = source.m_81377_().m_129890_().m_136118_(new ResourceLocation(StringArgumentType.getString(c, "name")));
                    if (lines.isEmpty()) {
                        source.m_81352_(Component.m_237113_("Unknown function " + StringArgumentType.getString(c, "name")));
                        return 0;
                    }
                    for (String line : lines.get()) source.m_81377_().m_129892_().m_230957_(source, line);
                    return lines.get().size();
                })));
        // Unlike vanilla's tag command, the target is one word, either @s or a player's name, with
        // no selectors and no list subcommand.
        dispatcher.register(Commands.m_82127_("tag").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("target", StringArgumentType.word())
                        .then(Commands.m_82127_("add").then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(c -> target(c).m_20049_(StringArgumentType.getString(c, "name")) ? 1 : 0)))
                        .then(Commands.m_82127_("remove").then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(c -> target(c).m_20137_(StringArgumentType.getString(c, "name")) ? 1 : 0)))));
        dispatcher.register(Commands.m_82127_("gamerule").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("rule", StringArgumentType.word())
                        .then(Commands.m_82129_("value", StringArgumentType.word()).executes(VanillaCommands::gamerule))));
    }

    // `gamerule <rule> <true|false>` on the level of the one running it (the overworld for the console).
    private static int gamerule(CommandContext<CommandSourceStack> c) {
        // Only boolean rules are looked up and a value is always required; vanilla also sets
        // integer rules and reports the current value when none is given.
        GameRules.Key<GameRules.BooleanValue> key = GameRules.KEYS.get(StringArgumentType.getString(c, "rule"));
        if (key == null) {
            c.getSource().m_81352_(Component.m_237113_("Unknown game rule " + StringArgumentType.getString(c, "rule")));
            return 0;
        }
        Entity entity = c.getSource().m_81373_();
        Level level = entity != null ? entity.m_9236_() : c.getSource().m_81377_().m_129880_(Level.f_46428_);
        level.m_46469_().m_46170_(key).m_46246_(Boolean.parseBoolean(StringArgumentType.getString(c, "value")), c.getSource().m_81377_());
        return 1;
    }

    private static Entity target(CommandContext<CommandSourceStack> c) {
        String name = StringArgumentType.getString(c, "target");
        return name.equals("@s") ? c.getSource().m_81373_() : Launcher.player(name);
    }
}
