// Stand-in for Minecraft's Registry: values by id, in registration order; an unknown id finds nothing.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(id, value);
        // A second value under the same id silently replaces the first here, whereas Minecraft's
        // registry throws on a duplicate id.
        registry.byId.put(id, holder);
        return holder;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return get(key.identifier());
    }

    public Optional<T> getOptional(Identifier id) {
        return get(id).map(Holder.Reference::value);
    }

    public Identifier getKey(T value) {
        return byId.values().stream().filter(holder -> holder.value() == value).map(Holder.Reference::id).findFirst().orElse(null);
    }
}
