// Stand-in for Minecraft, which cannot be had here: the game's utilities.
package net.minecraft;

public final class class_156 {

    private class_156() {}

    /** A millisecond clock, as the game measures frame times. */
    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }
}
