// Stand-in for Minecraft's ValueOutput: what an entity writes into its save.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putBoolean(String key, boolean value);

    void putFloat(String key, float value);

    <T> void store(String key, Codec<T> codec, T value);
}
