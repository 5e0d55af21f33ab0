package com.nornetec.selfiecam.client;

import net.minecraft.class_243;

/**
 * Hooks into the camera so the rig can drive its rotation and position.
 */
public interface CameraAccess {
    void selfiecam$setRotation(float yaw, float pitch);
    void selfiecam$setPos(class_243 pos);
    void selfiecam$moveBy(float forward, float up, float right);
    /**
     * Callers negate the returned distance and pass it to moveBy as forward.
     */
    float selfiecam$clip(float maxDistance);
    class_243 selfiecam$getPos();
}
