// Stand-in for Minecraft, which cannot be had here: the game's renderer, reduced to the camera and
// the field of view.
package net.minecraft;

public class class_757 {

    private final class_310 client;
    public final class_4184 camera = new class_4184();

    class_757(class_310 client) {
        this.client = client;
    }

    /** Called when the camera entity is set; the stand-in has no post-processing effect to swap. */
    public void method_3167(class_1297 entity) {}

    /** Renders one frame: the camera follows the entity, then the FOV is asked for. */
    public float render(class_1297 entity, float tickProgress) {
        camera.update(entity, !client.field_1690.method_31044().method_31034(), tickProgress);
        return method_3196(camera, tickProgress, true);
    }

    /** The field of view of the frame. */
    private float method_3196(class_4184 camera, float tickProgress, boolean changingFov) {
        return client.field_1690.fov;
    }
}
