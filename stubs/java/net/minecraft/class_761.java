// Stand-in for Minecraft, which cannot be had here: the game's world renderer.
package net.minecraft;

public class class_761 {

    /** Schedules a terrain update; the stand-in world is empty, so there is nothing to rebuild. */
    public void method_3292() {}
}
