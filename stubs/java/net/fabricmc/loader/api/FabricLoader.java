// Stand-in for the Fabric loader, which cannot be had here: the config folder, and the mods and
// entrypoints named by each fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The folder config under the directory that the game runs in. */
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    private List<JsonObject> mods;

    /** Every fabric.mod.json on the class path, read once. */
    public List<JsonObject> mods() throws IOException {
        if (mods != null) return mods;
        mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(r).getAsJsonObject());
            }
        }
        return mods;
    }

    /** A new instance of every class that the mods list under this entrypoint key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) throws Exception {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods()) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) continue;
            for (JsonElement name : all.getAsJsonArray(key)) {
                entrypoints.add(Class.forName(name.getAsString()).asSubclass(type)
                        .getDeclaredConstructor().newInstance());
            }
        }
        return entrypoints;
    }
}
