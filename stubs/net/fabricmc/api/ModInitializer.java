// Stand-in for Fabric Loader's ModInitializer: the loader stand-in calls it once at start.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
