// Stand-in for Minecraft's SoundEvents: the sounds that the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent EVOKER_PREPARE_SUMMON = new SoundEvent(Identifier.withDefaultNamespace("entity.evoker.prepare_summon"));
    public static final SoundEvent EVOKER_CAST_SPELL = new SoundEvent(Identifier.withDefaultNamespace("entity.evoker.cast_spell"));
}
