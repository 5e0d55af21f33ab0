/*
 * Changes the result of getFov after it has been computed. It adds CameraRig.fovOffset() when that
 * offset is nonzero and camera.method_19333() returns true.
 */
package com.nornetec.selfiecam.mixin;

import com.nornetec.selfiecam.client.CameraRig;

import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Widens the field of view by the rig's offset while the camera is in third person.
 */
@Mixin(class_757.class)
public abstract class GameRendererMixin {

    @Inject(
            method = "getFov",
            at = @At("RETURN"),
            cancellable = true
    )
    private void selfiecam$wideLens(class_4184 camera, float tickProgress, boolean changingFov,
                                    CallbackInfoReturnable<Float> cir) {
        float add = CameraRig.fovOffset();
        // When the offset is zero, the method returns before querying the camera and leaves the
        // result untouched.
        if (add == 0f || !camera.method_19333()) return;
        // For example, a base of 70 plus an offset of 25 gives 95, which is passed with the limits
        // 30 and 150 to class_3532.method_15363.
        cir.setReturnValue(class_3532.method_15363(cir.getReturnValue() + add, 30f, 150f));
    }
}
