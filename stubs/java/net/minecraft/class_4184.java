// Stand-in for Minecraft, which cannot be had here: the game's camera. It follows an entity, turns,
// and moves along its own axes (yaw 0 looks toward +Z, yaw 90 toward -X, positive pitch looks down).
package net.minecraft;

public class class_4184 {

    /** Ready: set once the camera has followed an entity. */
    private boolean field_18719;
    /** The focused entity. */
    private class_1297 field_18711;
    /** The tick progress of the frame. */
    private float field_47549;
    /** The position. */
    private class_243 field_18712 = new class_243(0, 0, 0);
    private float yaw, pitch;
    private boolean thirdPerson;

    /** Follows the entity as the game does each frame: its rotation, its eyes, and in third person 4 blocks back. */
    public void update(class_1297 focused, boolean thirdPerson, float tickProgress) {
        field_18719 = true;
        field_18711 = focused;
        field_47549 = tickProgress;
        this.thirdPerson = thirdPerson;
        method_19325(focused.method_5705(tickProgress), focused.method_5695(tickProgress));
        method_19322(focused.eyePos());
        if (thirdPerson) method_19324(-method_19318(4f), 0f, 0f);
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    protected void method_19322(class_243 pos) {
        field_18712 = pos;
    }

    /** Moves along the camera's own axes: forward where it looks, up, and to its right. */
    protected void method_19324(float forward, float up, float right) {
        double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
        // The horizontal look direction; forward and up both lean along it with the pitch.
        double hx = -Math.sin(yawRad), hz = Math.cos(yawRad);
        double along = forward * Math.cos(pitchRad) + up * Math.sin(pitchRad);
        method_19322(field_18712.method_1031(hx * along - hz * right,
                -forward * Math.sin(pitchRad) + up * Math.cos(pitchRad), hz * along + hx * right));
    }

    /** Shortens a distance to free space; the stand-in world is empty, so nothing is in the way. */
    protected float method_19318(float desired) {
        return desired;
    }

    public boolean method_19333() {
        return thirdPerson;
    }

    public class_243 pos() {
        return field_18712;
    }

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }
}
