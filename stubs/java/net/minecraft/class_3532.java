// Stand-in for Minecraft, which cannot be had here: the game's maths helpers.
package net.minecraft;

public final class class_3532 {

    private class_3532() {}

    /** Clamps v to min..max. */
    public static float method_15363(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    /** Wraps an angle in degrees to -180..180. */
    public static float method_15393(float degrees) {
        float d = degrees % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
}
