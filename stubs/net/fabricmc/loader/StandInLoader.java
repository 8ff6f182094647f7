// Stand-in for Fabric Loader: installed as the JVM's system class loader, it defines the game's and
// the mod's classes itself, child-first, through the real Mixin transformer, and calls the mod's
// entrypoints from fabric.mod.json.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class StandInLoader extends ClassLoader {
    private static final List<String> CHILD_FIRST = List.of("net.minecraft.", "com.mojang.", "dev.gardetec.summoners.");
    private IMixinTransformer transformer;

    static {
        registerAsParallelCapable();
    }

    public StandInLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (CHILD_FIRST.stream().noneMatch(name::startsWith)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            if (transformer == null) transformer = startMixin();
            // Mixin generates classes, such as the copy of a mixin's inner class, that have no bytes of their own.
            byte[] bytes = transformer.transformClassBytes(name, name, StandInMixinService.readClass(name));
            if (bytes == null) throw new ClassNotFoundException(name);
            return defineClass(name, bytes, 0, bytes.length);
        }
    }

    private static IMixinTransformer startMixin() {
        MixinBootstrap.init();
        for (JsonObject mod : mods()) {
            if (mod.has("mixins")) mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
        }
        try {
            // gotoPhase is not public; without it the configurations added above are never applied.
            var gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return StandInMixinService.transformerFactory.createTransformer();
    }

    /** Each fabric.mod.json on the class path. */
    private static List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    mods.add(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return mods;
    }

    /** Calls every main entrypoint, then every client one, as Fabric does on a client that runs its own world. */
    public static void launch() throws ReflectiveOperationException {
        for (String kind : List.of("main", "client")) {
            for (JsonObject mod : mods()) {
                if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(kind)) continue;
                for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                    // Each launch makes new instances and runs them again, unlike Fabric, which
                    // runs entrypoints once per start.
                    Object entrypoint = Class.forName(entry.getAsString(), true, getSystemClassLoader()).getConstructor().newInstance();
                    if (entrypoint instanceof ModInitializer main) main.onInitialize();
                    if (entrypoint instanceof ClientModInitializer client) client.onInitializeClient();
                }
            }
        }
    }
}
