// Stand-in for Minecraft's GoalSelector: each tick it stops the running goals that can't go on,
// starts the idle ones that can, by priority, and ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    private static final class WrappedGoal {
        final int priority;
        final Goal goal;
        boolean running;

        WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(wrapped -> wrapped.priority));
    }

    public void removeGoal(Goal goal) {
        goals.removeIf(wrapped -> {
            if (wrapped.goal == goal && wrapped.running) goal.stop();
            return wrapped.goal == goal;
        });
    }

    /**
     * Flags are ignored here, unlike Minecraft, where goals sharing a flag never run together.
     */
    public void tick() {
        for (WrappedGoal wrapped : List.copyOf(goals)) {
            if (wrapped.running && !wrapped.goal.canContinueToUse()) {
                wrapped.running = false;
                wrapped.goal.stop();
            } else if (!wrapped.running && wrapped.goal.canUse()) {
                wrapped.running = true;
                wrapped.goal.start();
            }
            if (wrapped.running) wrapped.goal.tick();
        }
    }
}
