// Stand-in for Minecraft's Tag: a saved value; only a string tag reads as a string.
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
    default Optional<String> asString() {
        return Optional.empty();
    }
}
