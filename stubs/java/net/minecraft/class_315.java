// Stand-in for Minecraft, which cannot be had here: the game's options.
package net.minecraft;

public class class_315 {

    /** HUD hidden. */
    public boolean field_1842;
    public float fov = 70f;
    private class_5498 perspective = class_5498.field_26664;

    public class_5498 method_31044() {
        return perspective;
    }

    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }
}
