/*
 * Hooks the start of LivingEntity.dropAllDeathLoot and hands the level and damage source to
 * summoners$beforeDropAllDeathLoot when the dying entity implements SummonedMinionHooks.
 */
package dev.gardetec.summoners.mixin;

import dev.gardetec.summoners.accessors.SummonedMinionHooks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the summoner hook before an entity drops its death loot, so the mod's gear is cleared first.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityDeathMixin {
    /**
     * HEAD runs this before any drop is made, and the callback is never cancelled, so the normal
     * drops still follow.
     */
    @Inject(method = "dropAllDeathLoot(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/damagesource/DamageSource;)V", at = @At("HEAD"))
    private void onDropAllDeathLoot(ServerLevel level, DamageSource damageSource, CallbackInfo ci) {
        // At run time this is the dying LivingEntity; one that does not implement the hooks drops
        // its loot untouched.
        if ((Object) this instanceof SummonedMinionHooks hooks) {
            hooks.summoners$beforeDropAllDeathLoot(level, damageSource);
        }
    }
}
