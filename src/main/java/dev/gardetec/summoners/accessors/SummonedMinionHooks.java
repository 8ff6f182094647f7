/*
 * Declares a single hook method that receives the server level and the damage source.
 */
package dev.gardetec.summoners.accessors;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;

public interface SummonedMinionHooks {
    void summoners$beforeDropAllDeathLoot(ServerLevel level, DamageSource damageSource);
}
