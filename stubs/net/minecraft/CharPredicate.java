// Stand-in for Minecraft's CharPredicate: a test on one character.
package net.minecraft;

@FunctionalInterface
public interface CharPredicate {
    boolean test(char c);
}
