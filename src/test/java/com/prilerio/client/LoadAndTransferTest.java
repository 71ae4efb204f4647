/*
 * Drives the mod through the Host harness, which runs scripted lines and returns the log lines
 * they produced, and checks what the mod registers and how its transfer command behaves. The first
 * test checks that server commands, a client command, two keys and the kit menu's screen exist
 * once a player has logged in. The second uses ops, tags and a vanilla client to check who may run
 * /gambittransfer and what payload and chat it sends. The third checks that the client's own
 * player keeps its connection after the transfer notice.
 */
package com.prilerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.prilerio.client.kit.KitMenus;
import com.prilerio.client.kit.KitScreen;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.Launcher;

class LoadAndTransferTest {
    @Test
    void forgeLoadsTheMod() {
        Host.run("login LoadA");
        // Each listed server command must be a child of the command tree's root; the command name
        // is the failure message, so a missing one is named.
        for (String command : List.of("gambittransfer", "gambitmenu", "gambitprofileview", "kits", "kit",
                "gambitkitrespawn", "gambitkitresolve", "gambitui", "gambithud", "gambitvoteui"))
            assertNotNull(Launcher.server.m_129892_().m_82094_().getRoot().getChild(command), command);
        // uitest is looked up in the client's command tree, not the server's.
        assertNotNull(Launcher.CLIENT_COMMANDS.getRoot().getChild("uitest"));
        // Sorting the key codes in descending order makes the check independent of registration
        // order, and exactly two keys must exist.
        assertEquals(List.of(67, 66), Launcher.KEYS.stream().map(k -> k.key).sorted((a, b) -> b - a).toList());
        var inventory = Launcher.client.f_91074_.m_150109_();
        // Building the kit menu with window id 1 and passing it to MenuScreens must produce a
        // KitScreen, so the menu type has to be bound to that screen.
        assertTrue(MenuScreens.create(KitMenus.KIT.get().create(1, inventory), inventory,
                Component.m_237113_("Kits")) instanceof KitScreen);
    }

    @Test
    void transferSendsTheConnectPayload() {
        Host.run("login TransferOp", "login TransferVan vanilla", "login TransferTag", "op TransferOp");
        List<String> out = Host.run("as TransferOp /gambittransfer lobby-2");
        // The transfer is a payload on the bungeecord:main channel carrying Connect and the target
        // name.
        assertTrue(out.contains("[payload → TransferOp] bungeecord:main Connect lobby-2"), out.toString());
        assertTrue(out.contains("[chat → TransferOp] [Gambit] Connecting to lobby-2…"), out.toString());

        // Refused without op or tag; the tag grants one use, and a vanilla client gets no notice.
        assertTrue(Host.run("as TransferVan /gambittransfer lobby-2").get(0).startsWith("[cmd TransferVan] Unknown command"));
        // With the tag the first run connects and the second is refused again, so the tag allows
        // one use; arena+2 reaches the payload as arena2 because the plus sign is dropped.
        out = Host.run("tag TransferVan add gambit_transfer_authorized", "as TransferVan /gambittransfer arena+2",
                "as TransferVan /gambittransfer arena+2");
        assertEquals("[payload → TransferVan] bungeecord:main Connect arena2", out.get(0));
        assertFalse(out.stream().anyMatch(l -> l.contains("transfer_chat")), out.toString());
        assertTrue(out.get(2).startsWith("[cmd TransferVan] Unknown command"), out.toString());

        // A target made only of plus signs is stripped to nothing and is reported as having no
        // target.
        assertEquals(List.of("[chat → TransferOp] [Gambit] No target server configured."),
                Host.run("as TransferOp /gambittransfer ++"));
    }

    @Test
    void clientKeepsItsConnectionAfterTheNotice() {
        Host.run("login TransferClient");
        // The client's player may have been logged in by an earlier test, so its name is read
        // rather than assumed.
        String client = Launcher.clientPlayer.m_36316_().getName();
        Host.run("op " + client, "/gambittransfer lobby-3");
        // preserve() must return true after the notice.
        assertTrue(TransferChatClient.preserve());
    }
}
