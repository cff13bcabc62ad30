// Stand-in for Minecraft's Commands: which side's commands a resource load selects.
package net.minecraft.commands;

public class Commands {
    public enum CommandSelection {
        INTEGRATED
    }
}
