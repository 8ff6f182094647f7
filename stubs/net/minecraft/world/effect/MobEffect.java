// Stand-in for Minecraft's MobEffect; its id is its key in BuiltInRegistries.MOB_EFFECT.
package net.minecraft.world.effect;

public class MobEffect {
}
