/*
 * Mixes into class_4184 so the camera rig can take over placement, and exposes its shadowed
 * members through CameraAccess. At the head of moveBy, the injection checks three conditions:
 * field_18719 is set, the mode is not OFF, and field_18711 is non-null. If all hold, it passes
 * itself, that entity and field_47549 to CameraRig.apply, then cancels the original call. The
 * accessor methods forward to shadowed methods and fields, which lets the rig move the camera from
 * outside.
 */
package com.nornetec.selfiecam.mixin;

import com.nornetec.selfiecam.client.CameraAccess;
import com.nornetec.selfiecam.client.CameraMode;
import com.nornetec.selfiecam.client.CameraRig;
import com.nornetec.selfiecam.client.SelfieCamClient;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4184.class)
public abstract class CameraMixin implements CameraAccess {

    @Shadow private boolean field_18719;
    @Shadow private class_1297 field_18711;
    @Shadow private float field_47549;
    @Shadow private class_243 field_18712;

    // Guards against re-entering the injection when the rig calls moveBy itself.
    @Unique private boolean selfiecam$applying = false;

    @Shadow protected abstract void method_19325(float yaw, float pitch);
    @Shadow protected abstract void method_19322(class_243 pos);
    @Shadow protected abstract void method_19324(float forward, float up, float right);
    @Shadow protected abstract float method_19318(float desired);

    @Inject(method = "moveBy", at = @At("HEAD"), cancellable = true)
    private void selfiecam$placeCamera(float dx, float dy, float dz, CallbackInfo ci) {
        // Returning without cancelling lets the original moveBy run unchanged.
        if (selfiecam$applying || !field_18719) return;
        if (SelfieCamClient.mode() == CameraMode.OFF) return;
        class_1297 focused = field_18711;
        if (focused == null) return;

        selfiecam$applying = true;
        try {
            CameraRig.apply(this, focused, field_47549);
        } finally {
            selfiecam$applying = false;
        }
        // Cancelling only after the rig has placed the camera keeps the original offset from being
        // applied on top.
        ci.cancel();
    }

    @Override
    public void selfiecam$setRotation(float yaw, float pitch) {
        method_19325(yaw, pitch);
    }

    @Override
    public void selfiecam$setPos(class_243 pos) {
        method_19322(pos);
    }

    @Override
    public void selfiecam$moveBy(float forward, float up, float right) {
        method_19324(forward, up, right);
    }

    @Override
    public float selfiecam$clip(float distance) {
        return method_19318(distance);
    }

    @Override
    public class_243 selfiecam$getPos() {
        // Returns the shadowed field reference itself, not a new vector.
        return field_18712;
    }
}
