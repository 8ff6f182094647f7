// Stand-in for Minecraft's DamageSource: the cause of a death.
package net.minecraft.world.damagesource;

public class DamageSource {
}
