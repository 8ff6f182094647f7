// Stand-in for Minecraft's BuiltInRegistries, holding the items and effects that ModConfig's defaults
// and comments name.
package net.minecraft.core.registries;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>();

    static {
        // Only these ten items and the four effects below exist here, so any other vanilla id
        // finds nothing, unlike Minecraft, which registers them all.
        for (String id : List.of("iron_sword", "shield", "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots",
                "turtle_helmet", "totem_of_undying", "diamond_helmet", "bow")) {
            Registry.registerForHolder(ITEM, Identifier.withDefaultNamespace(id), new Item());
        }
        for (String id : List.of("speed", "strength", "resistance", "fire_resistance")) {
            Registry.registerForHolder(MOB_EFFECT, Identifier.withDefaultNamespace(id), new MobEffect());
        }
    }
}
