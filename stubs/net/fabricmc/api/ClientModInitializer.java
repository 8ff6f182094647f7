// Stand-in for Fabric Loader's ClientModInitializer: called after the main entrypoints.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
