// Stand-in for Minecraft's Level: its entities, dimension, time of day and rain. Only server levels
// exist here, and only one.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    protected final List<Entity> entities = new ArrayList<>();
    private ResourceKey<Level> dimension = OVERWORLD;
    private long dayTime;
    private float rainLevel;

    /**
     * Always false here, whereas Minecraft's client levels return true.
     */
    public boolean isClientSide() {
        return false;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /** The console moves the one level, with all in it, to another dimension. */
    public void setDimension(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Only the overworld has a sky that day lights up; the night starts at 13000. */
    public boolean isBrightOutside() {
        return dimension == OVERWORLD && dayTime % 24000 < 13000;
    }

    public void setRainLevel(float rainLevel) {
        this.rainLevel = rainLevel;
    }

    public boolean isRaining() {
        return rainLevel > 0.2f;
    }

    /**
     * Always adds and returns true, unlike Minecraft, which can refuse an entity.
     */
    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(e -> type.isInstance(e) && !e.isRemoved() && box.intersects(e.getBoundingBox()))
                .map(type::cast).filter(filter).toList();
    }

    /**
     * A negative distance shrinks the box and finds no player here, while in Minecraft it lifts
     * the limit.
     */
    public Player getNearestPlayer(Entity entity, double distance) {
        return getEntitiesOfClass(Player.class, entity.getBoundingBox().inflate(distance), Player::isAlive).stream()
                .filter(player -> player.distanceToSqr(entity) <= distance * distance)
                .min(Comparator.comparingDouble(player -> player.distanceToSqr(entity))).orElse(null);
    }
}
