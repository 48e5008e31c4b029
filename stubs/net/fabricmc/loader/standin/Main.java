// Plain stand-in for Fabric Loader's start: reads each fabric.mod.json on the class path and calls
// onInitialize of each "main" entrypoint. Run it with MixinAgent so that the mods' mixins are woven.
package net.fabricmc.loader.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ModInitializer;

public final class Main {
    public static void main(String[] args) throws Exception {
        for (JsonObject mod : mods()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("main")) continue;
            for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
                // Only string entrypoints; Fabric Loader also accepts objects with an adapter and
                // a value.
                Class<?> type = Class.forName(entrypoint.getAsString());
                ((ModInitializer) type.getConstructor().newInstance()).onInitialize();
            }
        }
    }

    /** Every fabric.mod.json on the class path. */
    static List<JsonObject> mods() throws IOException {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return mods;
    }
}
