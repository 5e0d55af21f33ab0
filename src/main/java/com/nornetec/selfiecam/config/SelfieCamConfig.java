/*
 * Holds the camera tuning values as public fields and persists them as pretty-printed JSON in the
 * loader's config directory. get() loads one shared instance on its first call. load() reads the
 * file with Gson and clamps the result. If the file is missing, unreadable or yields null, load()
 * builds defaults and writes them back. The reset methods restore one group in memory only, so a
 * caller must call save() afterwards to persist the change.
 */
package com.nornetec.selfiecam.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nornetec.selfiecam.SelfieCam;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * All tuning values, persisted as a small JSON file in the config folder.
 */
public final class SelfieCamConfig {

    /**
     * Resolved once when the class initialises, so FabricLoader must already be available by then.
     */
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("selfiecam.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // --- Selfie ---
    public float selfieDistance = 2.4f;
    /**
     * clamp() repeats each field default as its NaN fallback, so a changed default has to be
     * updated in both places.
     */
    public float selfieHeight = 0.15f;
    public float selfieSide = 0.35f;
    public float selfieTilt = 10f;       // degrees
    // --- GoPro ---
    public float goproBack = 1.1f;
    public float goproUp = 0.35f;
    public float goproSide = 0.45f;
    public float goproFovAdd = 25f;      // degrees added to the field of view

    // --- Orbit ---
    public float orbitDistance = 4f;
    public float orbitPitch = 18f;       // degrees
    public float orbitSpeed = 14f;
    public float orbitTargetY = -0.4f;

    // --- General ---
    public boolean hideHudInModes = false;
    public boolean smoothCamera = true;
    public boolean showMessages = true;

    private static SelfieCamConfig instance;

    public static SelfieCamConfig get() {
        // The first call may read or write the disk, and every later call returns the same object.
        if (instance == null) instance = load();
        return instance;
    }

    private static SelfieCamConfig load() {
        if (Files.exists(PATH)) {
            try (Reader r = Files.newBufferedReader(PATH)) {
                // Gson builds the object through the no-argument constructor, so any key missing
                // from the file keeps its field initializer value.
                SelfieCamConfig c = GSON.fromJson(r, SelfieCamConfig.class);
                // Gson returns null for an empty file; that case falls through to the defaults
                // below.
                if (c != null) {
                    c.clamp();
                    return c;
                }
            } catch (Exception e) {
                // After a failed read the code continues to the defaults, and save() then
                // overwrites the unreadable file.
                SelfieCam.LOGGER.warn("Could not read {} - using defaults ({})", PATH, e.toString());
            }
        }
        SelfieCamConfig c = new SelfieCamConfig();
        c.save();
        return c;
    }

    /** Resets the selfie values to their defaults. */
    public void resetSelfie() {
        // A fresh instance is the source of the defaults, so a reset always matches the field
        // initializers.
        SelfieCamConfig d = new SelfieCamConfig();
        selfieDistance = d.selfieDistance;
        selfieHeight = d.selfieHeight;
        selfieSide = d.selfieSide;
        selfieTilt = d.selfieTilt;
    }

    public void resetGopro() {
        SelfieCamConfig d = new SelfieCamConfig();
        goproBack = d.goproBack;
        goproUp = d.goproUp;
        goproSide = d.goproSide;
        goproFovAdd = d.goproFovAdd;
    }

    public void resetOrbit() {
        SelfieCamConfig d = new SelfieCamConfig();
        orbitDistance = d.orbitDistance;
        orbitPitch = d.orbitPitch;
        orbitSpeed = d.orbitSpeed;
        orbitTargetY = d.orbitTargetY;
    }

    /** Brings loaded values back into range; NaN falls back to the default. */
    public void clamp() {
        // For example, a stored selfieDistance of 20 becomes 8, and NaN becomes 2.4.
        selfieDistance = range(selfieDistance, 0.5f, 8f, 2.4f);
        selfieHeight = range(selfieHeight, -1.5f, 2f, 0.15f);
        selfieSide = range(selfieSide, -2f, 2f, 0.35f);
        selfieTilt = range(selfieTilt, -60f, 60f, 10f);
        goproBack = range(goproBack, 0.2f, 4f, 1.1f);
        goproUp = range(goproUp, -1f, 2f, 0.35f);
        goproSide = range(goproSide, -2f, 2f, 0.45f);
        goproFovAdd = range(goproFovAdd, -20f, 60f, 25f);
        orbitDistance = range(orbitDistance, 1f, 16f, 4f);
        orbitPitch = range(orbitPitch, -60f, 80f, 18f);
        orbitSpeed = range(orbitSpeed, -90f, 90f, 14f);
        orbitTargetY = range(orbitTargetY, -2f, 2f, -0.4f);
    }

    private static float range(float v, float min, float max, float def) {
        // NaN has to be checked first: v < min is false for NaN, and Math.min(max, NaN) returns
        // NaN, so NaN would otherwise pass through.
        if (Float.isNaN(v)) return def;
        // Infinities end up at the bounds: negative infinity becomes min and positive infinity
        // becomes max.
        return v < min ? min : Math.min(max, v);
    }

    public void save() {
        try {
            // The folder is created first so that writing does not fail when the config directory
            // does not exist yet.
            Files.createDirectories(PATH.getParent());
            try (Writer w = Files.newBufferedWriter(PATH)) {
                // Gson skips static fields by default, so PATH, GSON and instance are not written;
                // only the tuning and general fields are.
                GSON.toJson(this, w);
            }
        } catch (IOException e) {
            // A failed save is only logged, and the values stay unchanged in memory.
            SelfieCam.LOGGER.warn("Could not save {} ({})", PATH, e.toString());
        }
    }
}
