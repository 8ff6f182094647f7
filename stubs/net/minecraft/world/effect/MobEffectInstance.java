// Stand-in for Minecraft's MobEffectInstance: an effect that counts down each tick; -1 never ends.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    /**
     * Ambient and visible are dropped here, while the game keeps both.
     */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        return duration == -1 || --duration > 0;
    }

    /** The id, duration and amplifier, as a save keeps them. */
    @Override
    public String toString() {
        return effect.getRegisteredName() + " " + duration + " " + amplifier;
    }
}
