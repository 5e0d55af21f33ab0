/*
 * Camera modes with display labels, in the order the mode hotkey cycles through them.
 */
package com.nornetec.selfiecam.client;

/**
 * The four modes the hotkey cycles through.
 */
public enum CameraMode {
    OFF("Off"),
    SELFIE("Selfie"),
    GOPRO("GoPro"),
    ORBIT("Orbit");

    public final String label;

    CameraMode(String label) {
        this.label = label;
    }

    public CameraMode next() {
        CameraMode[] v = values();
        // Example: ORBIT has ordinal 3, so (3 + 1) % 4 = 0 and the cycle wraps back to OFF.
        return v[(ordinal() + 1) % v.length];
    }
}
