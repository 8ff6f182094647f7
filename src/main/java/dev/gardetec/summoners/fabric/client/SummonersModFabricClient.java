/*
 * Fabric client entry point; its client initializer performs no setup of its own.
 */
package dev.gardetec.summoners.fabric.client;

import net.fabricmc.api.ClientModInitializer;

public final class SummonersModFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
