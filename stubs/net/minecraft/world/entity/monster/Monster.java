// Stand-in for Minecraft's Monster: a hostile mob, which targets the nearest player within 16 blocks,
// as the game's target goals do.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class Monster extends Mob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    public void aiStep() {
        // Minecraft sets targets through target goals instead; its Monster does not do this in
        // aiStep.
        if (getTarget() == null || !getTarget().isAlive()) setTarget(level().getNearestPlayer(this, 16));
        super.aiStep();
    }
}
