/*
 * Supplies fixed sample rows and life states for previewing the Tab board. life marks
 * LongSampleName16 and SampleBlueFour as dead in every mode, and with modeId 0 also SampleRookie,
 * SampleBlueNew and SampleBlueCovert, so five names are dead there against two otherwise.
 */
package com.prilerio.client.hud;

import com.prilerio.client.bridge.PlayerUiRowPacket;
import com.prilerio.client.bridge.TabLifeState;

import java.util.List;

public final class TabSamples {
  public static TabLifeState.Life life(String name, int modeId) {
    boolean dead = name.equals("LongSampleName16") || name.equals("SampleBlueFour")
        || (modeId == 0 && (name.equals("SampleRookie") || name.equals("SampleBlueNew")
        || name.equals("SampleBlueCovert")));
    return dead ? TabLifeState.Life.DEAD : TabLifeState.Life.ALIVE;
  }

  /**
   * The local name heads the five Red rows, followed by five Blue rows and two Spectator rows with
   * all-zero numbers.
   */
  public static List<PlayerUiRowPacket.Row> rows(String localName) {
    return List.of(
        new PlayerUiRowPacket.Row(localName, "Red", 8, 3, 842, 4, 1, 2, "ranger"),
        new PlayerUiRowPacket.Row("SampleAssault", "Red", 6, 4, 615, 2, 0, 1, "assault"),
        new PlayerUiRowPacket.Row("SampleSentry", "Red", 4, 2, 390, 6, 3, 0, "sentry"),
        new PlayerUiRowPacket.Row("LongSampleName16", "Red", 2, 5, 271, 1, 0, 2, "marksman"),
        new PlayerUiRowPacket.Row("SampleRookie", "Red", 1, 3, 94, 0, 0, 0, "flanker"),
        new PlayerUiRowPacket.Row("SampleBlueAce", "Blue", 7, 2, 1024, 3, 0, 2, "sniper"),
        new PlayerUiRowPacket.Row("SampleBlueTwo", "Blue", 5, 4, 530, 2, 1, 1, "breacher"),
        new PlayerUiRowPacket.Row("SampleBlueCovert", "Blue", 3, 5, 287, 5, 2, 0, "covert"),
        new PlayerUiRowPacket.Row("SampleBlueFour", "Blue", 2, 5, 166, 1, 0, 1, "burst"),
        new PlayerUiRowPacket.Row("SampleBlueNew", "Blue", 0, 5, 32, 1, 0, 0, "gunslinger"),
        new PlayerUiRowPacket.Row("SampleSpectator", "Spectator", 0, 0, 0, 0, 0, 0, "none"),
        new PlayerUiRowPacket.Row("SampleObserver", "Spectator", 0, 0, 0, 0, 0, 0, "none"));
  }

  private TabSamples() {}
}
