/*
 * Client entry point that registers the hotkeys through KeyCompat and Fabric, then drives
 * everything from an end-of-tick handler. Each tick handles mode, HUD and reset presses, applies
 * held adjustment keys to the config and counts down a debounced save. setMode owns the
 * perspective and HUD state: it saves the perspective when leaving OFF, switches perspective,
 * optionally hides the HUD, restores both on returning to OFF, and resets CameraRig. CameraRig
 * reads the static mode through mode() every frame.
 */
package com.nornetec.selfiecam.client;

import com.nornetec.selfiecam.config.SelfieCamConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_5498;

import org.lwjgl.glfw.GLFW;

public class SelfieCamClient implements ClientModInitializer {

    public static class_304 modeKey;
    public static class_304 closerKey;
    public static class_304 fartherKey;
    public static class_304 upKey;
    public static class_304 downKey;
    public static class_304 leftKey;
    public static class_304 rightKey;
    public static class_304 hudKey;
    public static class_304 resetKey;

    /**
     * Changed only by setMode, and read every frame by CameraRig through mode().
     */
    private static CameraMode mode = CameraMode.OFF;
    /**
     * The perspective that was active when a mode left OFF; it is restored and then cleared on the
     * return to OFF.
     */
    private static class_5498 savedPerspective = null;
    /**
     * True only when setMode itself hid the HUD, so switching a mode off never reveals a HUD the
     * user chose to hide.
     */
    private static boolean hudHiddenByUs = false;
    // Countdown (ticks) until adjustments are saved to disk.
    private static int dirtyTicks = -1;
    // How long an adjustment key has been held, so a held key auto-repeats.
    private static int holdTicks = 0;

    public static CameraMode mode() {
        return mode;
    }

    /**
     * All keys are created before the tick handler is registered, because onTick reads them
     * without null checks.
     */
    @Override
    public void onInitializeClient() {
        // Load the config up front.
        SelfieCamConfig.get();

        modeKey = key("mode", GLFW.GLFW_KEY_V);
        closerKey = key("closer", GLFW.GLFW_KEY_LEFT_BRACKET);
        fartherKey = key("farther", GLFW.GLFW_KEY_RIGHT_BRACKET);
        upKey = key("up", GLFW.GLFW_KEY_UP);
        downKey = key("down", GLFW.GLFW_KEY_DOWN);
        leftKey = key("left", GLFW.GLFW_KEY_LEFT);
        rightKey = key("right", GLFW.GLFW_KEY_RIGHT);
        hudKey = key("hud", GLFW.GLFW_KEY_H);
        resetKey = key("reset", GLFW.GLFW_KEY_R);

        ClientTickEvents.END_CLIENT_TICK.register(SelfieCamClient::onTick);
    }

    /**
     * Category identifier shared by every binding; KeyCompat converts it to whatever form the
     * binding constructor accepts.
     */
    private static final class_2960 CATEGORY =
            class_2960.method_60655("selfiecam", "general");

    /**
     * The translation key is "key.selfiecam." followed by the name, for example
     * "key.selfiecam.mode".
     */
    private static class_304 key(String name, int code) {
        return KeyBindingHelper.registerKeyBinding(
                KeyCompat.create("key.selfiecam." + name, code, CATEGORY));
    }

    private static void onTick(class_310 client) {
        SelfieCamConfig cfg = SelfieCamConfig.get();

        // With no world or player, any active mode is dropped silently, since message would need a
        // player to show anything.
        if (client.field_1687 == null || client.field_1724 == null) {
            if (mode != CameraMode.OFF) setMode(client, CameraMode.OFF, true);
            // The save countdown still runs, so a change made just before leaving is kept.
            if (dirtyTicks >= 0 && --dirtyTicks < 0) {
                cfg.clamp();
                cfg.save();
            }
            return;
        }

        while (modeKey.method_1436()) setMode(client, mode.next(), false);

        // field_1842 is the flag setMode sets to hide the HUD; toggling it here clears
        // hudHiddenByUs, so turning a mode off later leaves the user's choice alone.
        while (hudKey.method_1436()) {
            client.field_1690.field_1842 = !client.field_1690.field_1842;
            // The user asked for it, so the auto-hide shouldn't undo it later.
            hudHiddenByUs = false;
            message(client, "HUD: " + (client.field_1690.field_1842 ? "hidden" : "visible"),
                    class_124.field_1080);
        }

        while (resetKey.method_1436()) {
            // Presses made while OFF are still consumed but change nothing.
            if (mode == CameraMode.OFF) continue;
            switch (mode) {
                case SELFIE -> cfg.resetSelfie();
                case GOPRO -> cfg.resetGopro();
                case ORBIT -> cfg.resetOrbit();
                default -> { }
            }
            // A reset is saved through the same debounce as adjustments.
            markDirty();
            message(client, mode.label + " reset to defaults", class_124.field_1054);
        }

        // When no mode is active or field_1755 is set, holdTicks is reset, so the next press
        // counts as a fresh first press.
        if (mode != CameraMode.OFF && client.field_1755 == null) {
            adjust(client, cfg);
        } else {
            holdTicks = 0;
        }

        // The config is saved once dirtyTicks steps from 0 to -1, about 20 ticks after the last
        // markDirty; -1 means no save is pending.
        if (dirtyTicks >= 0 && --dirtyTicks < 0) {
            cfg.clamp();
            cfg.save();
        }
    }

    private static void adjust(class_310 client, SelfieCamConfig cfg) {
        // Each axis is +1, -1 or 0; holding both opposite keys cancels to 0.
        int dist = axis(fartherKey, closerKey);
        int vert = axis(upKey, downKey);
        int horiz = axis(rightKey, leftKey);
        if (dist == 0 && vert == 0 && horiz == 0) {
            holdTicks = 0;
            return;
        }

        // First press nudges once; a key held for 8 ticks or more repeats every tick.
        holdTicks++;
        // Worked through: holdTicks 1 applies a step, 2 to 7 skip, and 8 onward apply one step
        // every tick.
        if (holdTicks != 1 && holdTicks < 8) return;

        String info = switch (mode) {
            case SELFIE -> {
                // Each applied tick steps distance by 0.1 and height and side by 0.05; clamp runs
                // before formatting, so the message shows the stored values.
                cfg.selfieDistance += dist * 0.1f;
                cfg.selfieHeight += vert * 0.05f;
                cfg.selfieSide += horiz * 0.05f;
                cfg.clamp();
                yield String.format("Selfie  distance %.1f  height %+.2f  side %+.2f",
                        cfg.selfieDistance, cfg.selfieHeight, cfg.selfieSide);
            }
            case GOPRO -> {
                cfg.goproBack += dist * 0.05f;
                cfg.goproUp += vert * 0.05f;
                cfg.goproSide += horiz * 0.05f;
                cfg.clamp();
                yield String.format("GoPro  back %.2f  up %+.2f  side %+.2f  (FOV +%.0f)",
                        cfg.goproBack, cfg.goproUp, cfg.goproSide, cfg.goproFovAdd);
            }
            case ORBIT -> {
                // Orbit uses larger steps: 0.2 for distance, and 2 for pitch and speed.
                cfg.orbitDistance += dist * 0.2f;
                cfg.orbitPitch += vert * 2f;
                cfg.orbitSpeed += horiz * 2f;
                cfg.clamp();
                yield String.format("Orbit  distance %.1f  pitch %.0f\u00b0  speed %.0f\u00b0/s",
                        cfg.orbitDistance, cfg.orbitPitch, cfg.orbitSpeed);
            }
            // OFF yields null, so nothing is marked dirty and no message is shown.
            default -> null;
        };
        if (info != null) {
            markDirty();
            message(client, info, class_124.field_1075);
        }
    }

    private static int axis(class_304 plus, class_304 minus) {
        return (plus.method_1434() ? 1 : 0) - (minus.method_1434() ? 1 : 0);
    }

    private static void markDirty() {
        // ~1 second of quiet holding = one disk write.
        dirtyTicks = 20;
    }

    private static void setMode(class_310 client, CameraMode newMode, boolean silent) {
        SelfieCamConfig cfg = SelfieCamConfig.get();
        CameraMode old = mode;
        mode = newMode;

        // The perspective is saved only when leaving OFF, so cycling between active modes keeps
        // the original perspective for the final restore.
        if (old == CameraMode.OFF && newMode != CameraMode.OFF) {
            // Remember the user's perspective, then switch to third person.
            savedPerspective = client.field_1690.method_31044();
            switchPerspective(client, class_5498.field_26665);
            // The HUD is hidden only if the config asks for it and it is not already hidden, so
            // hudHiddenByUs is never set for a HUD the user hid.
            if (cfg.hideHudInModes && !client.field_1690.field_1842) {
                client.field_1690.field_1842 = true;
                hudHiddenByUs = true;
            }
        } else if (newMode == CameraMode.OFF) {
            // Restores the saved perspective, or field_26664 if none was saved.
            switchPerspective(client, savedPerspective != null
                    ? savedPerspective : class_5498.field_26664);
            savedPerspective = null;
            if (hudHiddenByUs) {
                client.field_1690.field_1842 = false;
                hudHiddenByUs = false;
            }
        } else if (client.field_1690.method_31044().method_31034()) {
            // Stay out of first person while a camera mode is active.
            switchPerspective(client, class_5498.field_26665);
        }

        // This also updates CameraRig's lastMode, so apply does not reset a second time, and the
        // orbit yaw starts from the current method_1560 entity.
        CameraRig.onModeChanged(newMode, client.method_1560());

        // silent is true only for the forced drop to OFF in onTick.
        if (!silent) {
            String hint = switch (newMode) {
                case SELFIE -> "  [ ] distance   \u2191\u2193 height   \u2190\u2192 side";
                case GOPRO -> "  [ ] back   \u2191\u2193 up   \u2190\u2192 side";
                case ORBIT -> "  [ ] distance   \u2191\u2193 pitch   \u2190\u2192 speed";
                default -> "";
            };
            message(client, "Camera: " + newMode.label + hint,
                    newMode == CameraMode.OFF ? class_124.field_1080 : class_124.field_1060);
        }
    }

    /**
     * Switches the perspective, refreshing the renderer's camera entity when
     * crossing the first/third-person boundary, and schedules a terrain update.
     */
    private static void switchPerspective(class_310 client, class_5498 target) {
        class_5498 before = client.field_1690.method_31044();
        if (before == target) return;
        client.field_1690.method_31043(target);
        // method_3167 is called only when method_31034 differs between the old and new
        // perspectives; it receives method_1560 when the target's value is true, and null
        // otherwise.
        if (before.method_31034() != target.method_31034()) {
            client.field_1773.method_3167(
                    target.method_31034() ? client.method_1560() : null);
        }
        client.field_1769.method_3292();
    }

    private static void message(class_310 client, String text, class_124 colour) {
        // Nothing is shown without a player or when showMessages is off.
        if (client.field_1724 != null && SelfieCamConfig.get().showMessages) {
            client.field_1724.method_7353(
                    class_2561.method_43470(text).method_27692(colour), true);
        }
    }
}
