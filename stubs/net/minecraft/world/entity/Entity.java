// Stand-in for Minecraft's Entity: id, type, level, position, tick count, removal and the save that
// wraps each subclass's own data. Nothing moves in the stand-in world.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    private final int id = nextId++;
    private final EntityType<?> type;
    private final Level level;
    private final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private boolean removed;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() { return id; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public RandomSource getRandom() { return random; }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public boolean isRemoved() { return removed; }

    public boolean isAlive() {
        return !removed;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /**
     * Ignored here; the game stores this velocity and moves the entity by it.
     */
    public void setDeltaMovement(double x, double y, double z) {
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(getX()), (int) Math.floor(getY()), (int) Math.floor(getZ()));
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    /**
     * A fixed 0.6 by 1.95 box for every type; the game sizes it from the type's dimensions.
     */
    public AABB getBoundingBox() {
        return new AABB(getX() - 0.3, getY(), getZ() - 0.3, getX() + 0.3, getY() + 1.95, getZ() + 0.3);
    }

    public void tick() {
        tickCount++;
    }

    public void discard() {
        removed = true;
    }

    /**
     * Only records the stack; the game spawns an item entity in the world.
     */
    public void spawnAtLocation(ServerLevel level, ItemStack stack) {
        level.drops.add(stack);
    }

    public void saveWithoutId(ValueOutput output) {
        output.store("Pos", Codec.DOUBLE.listOf(), List.of(getX(), getY(), getZ()));
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        List<Double> pos = input.listOrEmpty("Pos", Codec.DOUBLE).stream().toList();
        setPos(pos.get(0), pos.get(1), pos.get(2));
        readAdditionalSaveData(input);
    }

    protected abstract void addAdditionalSaveData(ValueOutput output);

    protected abstract void readAdditionalSaveData(ValueInput input);
}
