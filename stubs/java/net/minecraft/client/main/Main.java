// Stand-in for Minecraft, which cannot be had here: the game's start. It makes the client, calls
// every main and then every client entrypoint, lists the key bindings, then runs commands typed
// one a line on standard input (see the README).
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_4184;

/**
 * Ignores its arguments, unlike Minecraft's own Main, which parses launch options such as the
 * username and game directory before it starts the game; here control stays in this method, where
 * each entrypoint runs once, key names are looked up in every mod's en_us.json, and each command
 * then acts directly on the client's fields.
 */
public final class Main {

    private Main() {}

    public static void main(String[] args) throws Exception {
        class_310 client = new class_310();
        FabricLoader loader = FabricLoader.getInstance();
        for (ModInitializer mod : loader.getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
        for (ClientModInitializer mod : loader.getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }

        Map<String, String> names = new HashMap<>();
        for (JsonObject mod : loader.mods()) {
            String lang = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
            try (InputStream in = ClassLoader.getSystemResourceAsStream(lang)) {
                if (in != null) names.putAll(new Gson().fromJson(
                        new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
            }
        }
        for (class_304 key : class_304.REGISTERED.values()) {
            System.out.println("key " + key.translationKey + " \"" + names.get(key.translationKey) + "\" in \""
                    + names.get(key.category.translationKey()) + "\"");
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] word = line.trim().split("\\s+");
            try {
                switch (word[0]) {
                    case "press" -> {
                        key(word[1]).setPressed(true);
                        key(word[1]).setPressed(false);
                    }
                    case "hold" -> key(word[1]).setPressed(true);
                    case "release" -> key(word[1]).setPressed(false);
                    case "tick" -> {
                        for (int i = Integer.parseInt(word[1]); i > 0; i--) client.tick();
                    }
                    case "frame" -> frame(client);
                    case "look" -> {
                        client.field_1724.yaw = Float.parseFloat(word[1]);
                        client.field_1724.pitch = Float.parseFloat(word[2]);
                    }
                    case "leave" -> client.leave();
                    case "join" -> client.join();
                    case "screen" -> client.field_1755 = word[1].equals("open") ? new Object() : null;
                    case "pause" -> client.paused = word[1].equals("on");
                    case "" -> { }
                    default -> System.out.println("unknown command: " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + line + ": " + e);
            }
        }
    }

    private static class_304 key(String translationKey) {
        class_304 key = class_304.REGISTERED.get(translationKey);
        if (key == null) throw new IllegalArgumentException("no key binding " + translationKey);
        return key;
    }

    private static void frame(class_310 client) {
        class_1297 entity = client.method_1560();
        if (entity == null) {
            System.out.println("frame: no world");
            return;
        }
        float fov = client.field_1773.render(entity, 1f);
        class_4184 camera = client.field_1773.camera;
        class_243 pos = camera.pos();
        System.out.printf(Locale.ROOT, "frame pos %.2f %.2f %.2f yaw %.1f pitch %.1f fov %.1f %s hud %s%n",
                pos.x(), pos.y(), pos.z(), camera.yaw(), camera.pitch(), fov,
                camera.method_19333() ? "third" : "first", client.field_1690.field_1842 ? "hidden" : "shown");
    }
}
