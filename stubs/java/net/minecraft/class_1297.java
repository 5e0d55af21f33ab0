// Stand-in for Minecraft, which cannot be had here: the game's entity. It does not move between
// ticks, so the tick progress changes nothing.
package net.minecraft;

public class class_1297 {

    public double x, y, z;
    public float yaw, pitch;
    public float eyeHeight = 1.62f;

    public float method_36454() {
        return yaw;
    }

    public float method_5705(float tickProgress) {
        return yaw;
    }

    public float method_5695(float tickProgress) {
        return pitch;
    }

    public class_243 eyePos() {
        return new class_243(x, y + eyeHeight, z);
    }
}
