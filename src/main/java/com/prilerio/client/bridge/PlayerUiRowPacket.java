/*
 * Namespace for Row, one player's name, team, kit and six counters as sent in a UI snapshot.
 */
package com.prilerio.client.bridge;

public final class PlayerUiRowPacket {
    private PlayerUiRowPacket() {}

    public record Row(String name, String team, int kills, int deaths, int damage, int assists, int revives, int downs, String kit) {}
}
