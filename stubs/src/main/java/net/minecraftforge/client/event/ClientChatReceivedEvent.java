// Stand-in for Forge 47: a chat line reaching the client; System and Player are its kinds.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class ClientChatReceivedEvent extends Event {
    public static class System extends ClientChatReceivedEvent {
    }

    public static class Player extends ClientChatReceivedEvent {
    }
}
