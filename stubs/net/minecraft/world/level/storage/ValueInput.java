// Stand-in for Minecraft's ValueInput: what an entity reads back from its save.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.stream.Stream;

public interface ValueInput {
    boolean getBooleanOr(String key, boolean defaultValue);

    float getFloatOr(String key, float defaultValue);

    <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec);

    interface TypedInputList<T> extends Iterable<T> {
        Stream<T> stream();
    }
}
