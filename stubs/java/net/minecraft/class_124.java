// Stand-in for Minecraft, which cannot be had here: the game's text colours.
package net.minecraft;

public enum class_124 {
    field_1080("gray"),
    field_1075("aqua"),
    field_1054("yellow"),
    field_1060("green");

    public final String colour;

    class_124(String colour) {
        this.colour = colour;
    }
}
