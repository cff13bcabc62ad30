package dev.jab125.minimega.mod.client.gui.bar;

import dev.jab125.minimega.mod.party.PlayerSlotObj;

import java.util.List;

/**
 * The party bar: the slots of the party the player is in, as last sent by the server.
 */
public class FourJBar {
    public static List<PlayerSlotObj> payload = List.of();
}
