/*
 * Runs the mod end to end. Each test may write a config/selfiecam.json into a fresh temporary
 * directory, then starts a second JVM with the agent and the test class path, feeds it a script of
 * commands on standard input and checks the lines it prints. Lines starting with "action bar " are
 * the mod's messages. Lines starting with "frame" give the camera position, yaw, pitch, fov,
 * perspective and HUD state. A test that calls play more than once shares one directory, so a
 * later run starts from the config an earlier run left.
 */
package com.nornetec.selfiecam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in game with the mod, as the README's start does (the agent weaves the
 * mixins, then fabric.mod.json's entrypoints run), in a fresh directory, types commands and reads
 * what it prints.
 */
class SelfieCamTest {

    /**
     * A press followed by one tick moves the camera one step along the cycle Selfie, GoPro, Orbit,
     * Off, so four of these return to Off.
     */
    private static final String MODE = "press key.selfiecam.mode\ntick 1";
    /**
     * With easing off, the first frame of a mode already shows its target position, which makes
     * the exact frame strings below comparable.
     */
    private static final String NO_EASE = "{\"smoothCamera\": false}";
    /**
     * The x of 0.35 is the default side offset that the adjust messages show as "side +0.35".
     */
    private static final String SELFIE = "frame pos 0.35 66.18 2.34 yaw 180.0 pitch 10.0 fov 70.0 third hud shown";
    /**
     * This is the player's eye position: the player stands at y 64, plus an eye height of 1.62,
     * giving 65.62.
     */
    private static final String OFF = "frame pos 0.00 65.62 0.00 yaw 0.0 pitch 0.0 fov 70.0 first hud shown";

    @TempDir Path dir;

    /**
     * A null config writes nothing, so a file left by an earlier play in the same test stays in
     * place.
     */
    private String play(String config, String... commands) throws Exception {
        Path file = dir.resolve("config/selfiecam.json");
        if (config != null) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        // Uses the running JVM's own java binary and the test's class path. The directory is set
        // to dir so that the relative config folder lands in the temporary directory, and stderr
        // is merged into the output so stack traces are checked too.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:" + System.getProperty("agent"), "-cp", System.getProperty("surefire.test.class.path"),
                "net.minecraft.client.main.Main").directory(dir.toFile()).redirectErrorStream(true).start();
        game.getOutputStream().write(String.join("\n", commands).getBytes(StandardCharsets.UTF_8));
        // Closing stdin marks the end of the script.
        game.getOutputStream().close();
        // readAllBytes returns only once the game's output ends, so waitFor checks that the
        // process has actually exited.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(game.waitFor(30, TimeUnit.SECONDS));
        // "\tat " catches any printed stack trace, such as one from the agent's transformer.
        assertFalse(out.contains("\tat ") || out.contains("error: "), out);
        return out;
    }

    private static List<String> lines(String out, String prefix) {
        return out.lines().filter(l -> l.startsWith(prefix)).toList();
    }

    private static List<String> messages(String out) {
        return lines(out, "action bar ");
    }

    /**
     * The name is used as a regex, so callers can skip fields: "pos -?[\\d.]+ -?[\\d.]+" passes
     * over x and y and captures z, turning "pos 0.00 67.16 7.85" into 7.85.
     */
    private static float value(String frame, String name) {
        Matcher m = Pattern.compile(name + " (-?[\\d.]+)").matcher(frame);
        assertTrue(m.find(), frame);
        return Float.parseFloat(m.group(1));
    }

    private String config() throws Exception {
        return Files.readString(dir.resolve("config/selfiecam.json"));
    }

    // --- One test a job ---

    @Test
    void startLogsRegistersNineKeysAndWritesDefaults() throws Exception {
        // With no config and no commands, the mod must create the config file with its defaults.
        String out = play(null);
        assertTrue(out.contains("SelfieCam initialized."), out);
        List<String> keys = lines(out, "key key.selfiecam.");
        assertEquals(9, keys.size(), out);
        keys.forEach(k -> assertTrue(k.matches("key \\S+ \"[^\"]+\" in \"SelfieCam\"") && !k.contains("null"), k));
        assertTrue(config().contains("\"selfieDistance\": 2.4,") && config().contains("\"orbitSpeed\": 14.0,"));
    }

    @Test
    void modeKeyCyclesWithMessagesAndRestoresPerspective() throws Exception {
        String out = play(null, MODE, "frame", MODE, MODE, MODE, "frame");
        assertEquals(List.of(
                "action bar (green) Camera: Selfie  [ ] distance   \u2191\u2193 height   \u2190\u2192 side",
                "action bar (green) Camera: GoPro  [ ] back   \u2191\u2193 up   \u2190\u2192 side",
                "action bar (green) Camera: Orbit  [ ] distance   \u2191\u2193 pitch   \u2190\u2192 speed",
                "action bar (gray) Camera: Off"), messages(out));
        List<String> frames = lines(out, "frame");
        assertTrue(frames.get(0).endsWith("third hud shown"));
        assertEquals(OFF, frames.get(1));
    }

    @Test
    void hudKeyTogglesAndModesHideAShownHud() throws Exception {
        String out = play(null, "press key.selfiecam.hud\ntick 1\nframe", "press key.selfiecam.hud\ntick 1\nframe");
        assertEquals(List.of("action bar (gray) HUD: hidden", "action bar (gray) HUD: visible"), messages(out));
        // Token 13 of a frame line is the HUD state: frame, pos, x, y, z, yaw, value, pitch,
        // value, fov, value, perspective, hud, state.
        assertEquals(List.of("hidden", "shown"), lines(out, "frame").stream().map(f -> f.split(" ")[13]).toList());

        // With auto-hide on, entering Selfie hides the HUD and going Off shows it again.
        out = play("{\"hideHudInModes\": true}", MODE, "frame", MODE, MODE, MODE, "frame");
        assertEquals(List.of("hidden", "shown"), lines(out, "frame").stream().map(f -> f.split(" ")[13]).toList());
    }

    @Test
    void selfieFacesThePlayerFromTheFront() throws Exception {
        // The look command sets the player's pitch to 40, so the selfie tilt of 10 becomes 10 -
        // 40/4 = 0.
        String out = play(NO_EASE, MODE, "frame", "look 0 40", "frame");
        List<String> frames = lines(out, "frame");
        assertEquals(SELFIE, frames.get(0));
        // The tilt less a quarter of the player's pitch.
        assertEquals(0f, value(frames.get(1), "pitch"));
    }

    @Test
    void goproRidesBehindTheHeadWithAWiderLensOnlyInGopro() throws Exception {
        String out = play(NO_EASE, MODE, MODE, "frame", MODE, "frame", MODE, "frame");
        List<String> frames = lines(out, "frame");
        // y 65.97 is 65.62 plus up 0.35, and z -1.10 is back 1.10. At yaw 0 the camera's right
        // points to -X, so side 0.45 gives x -0.45. fov 95 is 70 plus 25.
        assertEquals("frame pos -0.45 65.97 -1.10 yaw 0.0 pitch 0.0 fov 95.0 third hud shown", frames.get(0));
        // Orbit is back at the plain 70, so the wider lens belongs to GoPro alone.
        assertEquals(70f, value(frames.get(1), "fov"));
        assertEquals(OFF, frames.get(2));
    }

    @Test
    void orbitCirclesAtItsDistancePitchAndHeight() throws Exception {
        // The first frame of a mode moves 0.05 s: 30 degrees a second turn it by 1.5.
        String out = play("{\"smoothCamera\": false, \"orbitSpeed\": 30}", MODE, MODE, MODE, "frame", "frame");
        List<String> frames = lines(out, "frame");
        assertEquals("frame pos 0.10 66.46 -3.80 yaw 1.5 pitch 18.0 fov 70.0 third hud shown", frames.get(0));
        // The second frame's turn depends on elapsed time, so only a range is checked: 3 degrees
        // is 0.1 s at 30 degrees a second.
        float turned = value(frames.get(1), "yaw") - 1.5f;
        assertTrue(turned >= 0 && turned <= 3f, frames.get(1));
    }

    @Test
    void adjustKeysNudgeTheActiveModeWithinItsRange() throws Exception {
        // Starting at 7.95, so that one nudge farther runs into the top of the range.
        String out = play("{\"selfieDistance\": 7.95}", MODE, "hold key.selfiecam.farther\ntick 1",
                "release key.selfiecam.farther\ntick 1", "hold key.selfiecam.left\ntick 1", "release key.selfiecam.left",
                MODE, "hold key.selfiecam.down\ntick 1");
        // Farther stops at 8.0 instead of 8.05. Left takes side from 0.35 to 0.30, and down takes
        // GoPro's up from 0.35 (the 65.97 above) to 0.30.
        assertEquals(List.of(
                "action bar (aqua) Selfie  distance 8.0  height +0.15  side +0.35",
                "action bar (aqua) Selfie  distance 8.0  height +0.15  side +0.30",
                "action bar (aqua) GoPro  back 1.10  up +0.30  side +0.45  (FOV +25)"),
                messages(out).stream().filter(m -> m.contains("(aqua)")).toList());
    }

    @Test
    void resetKeyRestoresTheActiveModesDefaults() throws Exception {
        String out = play(NO_EASE, MODE, "hold key.selfiecam.up\ntick 1", "release key.selfiecam.up",
                "press key.selfiecam.reset\ntick 1", "frame");
        // The messages are 0 for the mode, 1 for the height nudge and 2 for the reset.
        assertEquals("action bar (yellow) Selfie reset to defaults", messages(out).get(2));
        // Matching SELFIE shows that the raised height was undone.
        assertEquals(SELFIE, lines(out, "frame").get(0));
    }

    @Test
    void leavingTheWorldGoesOffSilentlyAndRestoresPerspectiveAndHud() throws Exception {
        // Only the Selfie message appears, so leaving turns the camera Off without a message.
        // After rejoining, the frame is first person with the HUD shown even though auto-hide was
        // on.
        String out = play("{\"hideHudInModes\": true}", MODE, "leave", "tick 1", "join", "tick 1", "frame");
        assertEquals(List.of("action bar (green) Camera: Selfie  [ ] distance   \u2191\u2193 height   \u2190\u2192 side"),
                messages(out));
        assertEquals(OFF, lines(out, "frame").get(0));
    }

    @Test
    void handEditedConfigIsUsedAndClamped() throws Exception {
        String out = play("{\"smoothCamera\": false, \"selfieDistance\": 99, \"selfieHeight\": NaN, \"selfieSide\": 0}",
                MODE, "frame");
        // A distance of 99 is brought into range (the adjust test shows 8.0 as the top), and side
        // 0 gives x 0.00.
        assertEquals("frame pos 0.00 67.16 7.85 yaw 180.0 pitch 10.0 fov 70.0 third hud shown",
                lines(out, "frame").get(0));
    }

    // --- The rules the jobs rest on ---

    @Test
    void emptyOrMalformedConfigGivesDefaultsAndIsRewritten() throws Exception {
        // Both an empty file and truncated JSON must be replaced with the default file.
        for (String broken : List.of("", "{\"selfieDistance\": 3")) {
            play(broken);
            assertTrue(config().contains("\"selfieDistance\": 2.4,"), broken);
        }
    }

    @Test
    void heldKeyNudgesOnTicksOneAndEightOnward() throws Exception {
        // Ten held ticks give four nudges, one on tick 1 and one on each of ticks 8, 9 and 10.
        // Token 5 of "action bar (aqua) Selfie  distance 2.5" is the distance.
        String out = play(null, MODE, "hold key.selfiecam.farther", "tick 10");
        assertEquals(List.of("2.5", "2.6", "2.7", "2.8"), messages(out).stream()
                .filter(m -> m.contains("(aqua)")).map(m -> m.split("\\s+")[5]).toList());
    }

    @Test
    void changesAreSavedTwentyTicksAfterTheLast() throws Exception {
        // Each adjust is five ticks, with the nudge on the first.
        String adjust = "hold key.selfiecam.farther\ntick 1\nrelease key.selfiecam.farther\ntick 4";
        // The mode press takes tick 1 and the nudges land on ticks 2 and 7. Fifteen more ticks end
        // on tick 26, one short of 20 after the last nudge, so 2.4 is still on disk.
        play(null, MODE, adjust, adjust, "tick 15");
        assertTrue(config().contains("\"selfieDistance\": 2.4,"));
        // This run starts from the file the run above left at 2.4, and sixteen ticks reach tick
        // 27, so two nudges of 0.1 are saved.
        play(null, MODE, adjust, adjust, "tick 16");
        assertTrue(config().contains("\"selfieDistance\": 2.6"), config());
        // The nudge lands on tick 2 and 16 ticks after leaving reach tick 22, so the save still
        // happens after the world is gone.
        play("{}", MODE, adjust, "leave", "tick 16");
        assertTrue(config().contains("\"selfieDistance\": 2.5"), config());
    }

    @Test
    void resetInOffIsConsumedAndChangesNothing() throws Exception {
        String out = play("{\"smoothCamera\": false, \"selfieDistance\": 5}", "press key.selfiecam.reset\ntick 1",
                MODE, "frame");
        // The only message is the mode's, so the reset said nothing.
        assertEquals(1, messages(out).size());
        // z 4.9 comes from the configured distance 5, so the reset left it unchanged.
        assertEquals(4.9f, value(lines(out, "frame").get(0), "pos -?[\\d.]+ -?[\\d.]+"));
    }

    @Test
    void adjustKeysDoNothingWhileAScreenIsOpen() throws Exception {
        String out = play(null, MODE, "screen open", "hold key.selfiecam.farther", "tick 10");
        // Ten held ticks produce no nudge message, leaving only the mode message.
        assertEquals(1, messages(out).size());
    }

    @Test
    void autoHideRestoresOnlyTheHudItHid() throws Exception {
        // The HUD was hidden by its key before any mode, so a full cycle back to Off must leave it
        // hidden.
        String out = play("{\"hideHudInModes\": true}", "press key.selfiecam.hud\ntick 1", MODE, MODE, MODE, MODE, "frame");
        assertTrue(lines(out, "frame").get(0).endsWith("first hud hidden"));
    }

    @Test
    void orbitStandsStillWhilePaused() throws Exception {
        String out = play("{\"orbitSpeed\": 90}", "pause on", MODE, MODE, MODE, "frame", "frame");
        // Even at 90 degrees a second, both frames stay at yaw 0 while paused.
        lines(out, "frame").forEach(f -> assertEquals(0f, value(f, "yaw"), f));
    }

    @Test
    void showMessagesFalseSilencesEveryMessage() throws Exception {
        String out = play("{\"showMessages\": false}", MODE, "hold key.selfiecam.farther\ntick 1",
                "press key.selfiecam.reset\ntick 1", "press key.selfiecam.hud\ntick 1");
        // Mode, nudge, reset and HUD toggle would each normally print a message.
        assertEquals(List.of(), messages(out));
    }

    @Test
    void smoothCameraEasesOverFrames() throws Exception {
        String out = play(null, MODE, "frame");
        // The first frame closes about a third of the way out to 2.34.
        float z = value(lines(out, "frame").get(0), "pos -?[\\d.]+ -?[\\d.]+");
        assertTrue(z > 0.5f && z < 1.2f, out);
    }
}
