// Stand-in for Minecraft's MobEffects: the effect that the mod names in code.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = BuiltInRegistries.MOB_EFFECT.get(Identifier.withDefaultNamespace("speed")).orElseThrow();
}
