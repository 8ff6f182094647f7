/*
 * Fabric entry point that delegates all mod startup to the shared SummonersMod.init routine.
 */
package dev.gardetec.summoners.fabric;

import net.fabricmc.api.ModInitializer;

public final class SummonersModFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        dev.gardetec.summoners.SummonersMod.init();
    }
}
