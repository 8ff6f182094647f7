// Stand-in for Minecraft's Goal: a behaviour that the goal selector starts and stops.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }
    public void start() {}
    public void stop() {}
    public void tick() {}
    public boolean requiresUpdateEveryTick() { return false; }

    /** Flags keep goals of one kind from running together; no two goals here share one. */
    public void setFlags(EnumSet<Flag> flags) {}

    /**
     * Minecraft's Goal.Flag also has JUMP and TARGET; this stub has only these two.
     */
    public enum Flag {
        MOVE, LOOK
    }
}
