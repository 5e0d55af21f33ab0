/*
 * Places the camera each frame for the active mode. apply reads the mode from SelfieCamClient and
 * eases cached offsets toward the config targets. It then rotates the camera, sets its position
 * and pulls it back through CameraAccess by the distance clip returns. The cur* fields, orbitYaw
 * and the frame clock are static state kept across frames and zeroed whenever the mode changes:
 * either SelfieCamClient calls onModeChanged, or apply finds that the mode differs from lastMode.
 * fovOffset exposes the eased FOV only in GOPRO.
 */
package com.nornetec.selfiecam.client;

import com.nornetec.selfiecam.config.SelfieCamConfig;

import net.minecraft.class_1297;
import net.minecraft.class_156;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * Camera-transform math for the active camera mode.
 */
public final class CameraRig {

    private CameraRig() {}

    /**
     * Eased values are zeroed on each mode change, so with smoothing on a newly entered mode
     * glides out from the starting position instead of appearing at full offset.
     */
    private static float curDistance, curUp, curSide, curTilt, curFov;
    private static float orbitYaw;
    /**
     * -1 means there is no previous frame, so the next apply uses a fixed 0.05 s step instead of a
     * measured one.
     */
    private static long lastFrameMs = -1L;
    private static CameraMode lastMode = CameraMode.OFF;

    static void onModeChanged(CameraMode mode, class_1297 focused) {
        lastMode = mode;
        lastFrameMs = -1L;
        curDistance = curUp = curSide = curTilt = curFov = 0;
        if (mode == CameraMode.ORBIT) {
            // The orbit starts from the focused entity's method_36454 value, or from 0 when there
            // is no entity.
            orbitYaw = focused != null ? focused.method_36454() : 0;
        }
    }

    /** FOV offset for the current mode. */
    public static float fovOffset() {
        return SelfieCamClient.mode() == CameraMode.GOPRO ? curFov : 0f;
    }

    public static void apply(CameraAccess cam, class_1297 focused, float tickProgress) {
        CameraMode mode = SelfieCamClient.mode();
        if (mode == CameraMode.OFF) return;

        // This catches a mode change that did not go through onModeChanged, so cached offsets
        // never carry over from one mode into another.
        if (mode != lastMode) onModeChanged(mode, focused);

        SelfieCamConfig cfg = SelfieCamConfig.get();
        class_310 client = class_310.method_1551();
        long now = class_156.method_658();
        // Seconds since the previous frame, passed through method_15363 with bounds 0 and 0.1; the
        // first frame after a reset uses 0.05 instead.
        float dt = lastFrameMs < 0 ? 0.05f
                : class_3532.method_15363((now - lastFrameMs) / 1000f, 0f, 0.1f);
        lastFrameMs = now;
        // Exponential ease-out, so a changed setting glides instead of snapping.
        float ease = cfg.smoothCamera ? 1f - (float) Math.exp(-dt * 9) : 1f;

        float yawE = focused.method_5705(tickProgress);
        float pitchE = focused.method_5695(tickProgress);
        // The camera position before this mode moves it; each branch sets the camera back to this
        // point and offsets from there.
        class_243 eye = cam.selfiecam$getPos();

        switch (mode) {
            case SELFIE -> {
                // Each lerp covers the ease fraction of the remaining gap: at dt 0.05, ease = 1 −
                // e^−0.45 ≈ 0.36, so a target of 2.0 starting from 0 reaches about 0.72 on this
                // frame.
                curDistance = lerp(curDistance, cfg.selfieDistance, ease);
                curUp = lerp(curUp, cfg.selfieHeight, ease);
                curSide = lerp(curSide, cfg.selfieSide, ease);
                curTilt = lerp(curTilt, cfg.selfieTilt, ease);
                // The tilt plus a quarter of the player's pitch, mirrored.
                float pitch = class_3532.method_15363(curTilt - pitchE * 0.25f, -85f, 85f);
                // The yaw is turned 180° from yawE, so the camera faces the opposite way to the
                // focused entity.
                cam.selfiecam$setRotation(yawE + 180f, pitch);
                cam.selfiecam$setPos(eye);
                // The camera moves back by the distance clip allows for curDistance, then up and
                // sideways by the eased offsets.
                cam.selfiecam$moveBy(-cam.selfiecam$clip(curDistance), curUp, curSide);
            }
            case GOPRO -> {
                curDistance = lerp(curDistance, cfg.goproBack, ease);
                curUp = lerp(curUp, cfg.goproUp, ease);
                curSide = lerp(curSide, cfg.goproSide, ease);
                curFov = lerp(curFov, cfg.goproFovAdd, ease);
                // GoPro mounted on the head: rides on top, looking where you look.
                cam.selfiecam$setRotation(yawE, pitchE);
                cam.selfiecam$setPos(eye);
                cam.selfiecam$moveBy(-cam.selfiecam$clip(curDistance), curUp, curSide);
            }
            case ORBIT -> {
                curDistance = lerp(curDistance, cfg.orbitDistance, ease);
                curTilt = lerp(curTilt, cfg.orbitPitch, ease);
                curUp = lerp(curUp, cfg.orbitTargetY, ease);
                // The yaw advances only while method_1493 is false, by orbitSpeed scaled by dt,
                // and the result is wrapped by method_15393.
                if (!client.method_1493()) {
                    orbitYaw = class_3532.method_15393(orbitYaw + cfg.orbitSpeed * dt);
                }
                cam.selfiecam$setRotation(orbitYaw, curTilt);
                // Orbit around the eye position, raised by the target height.
                cam.selfiecam$setPos(eye.method_1031(0, curUp, 0));
                // No up or side offset is added here, because the height was already applied to
                // the pivot point.
                cam.selfiecam$moveBy(-cam.selfiecam$clip(curDistance), 0, 0);
            }
            default -> { }
        }
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
