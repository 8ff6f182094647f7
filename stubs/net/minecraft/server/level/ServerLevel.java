// Stand-in for Minecraft's ServerLevel: ticks its entities and tallies the particles and sounds sent
// and the items dropped, none of which is drawn or played.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    public final Map<String, Integer> particles = new TreeMap<>();
    public final Map<String, Integer> sounds = new TreeMap<>();
    public final List<ItemStack> drops = new ArrayList<>();

    public List<Entity> getAllEntities() {
        return entities;
    }

    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    /**
     * The game returns how many players it sent to; this returns count and sends nothing.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                        double xDist, double yDist, double zDist, double speed) {
        particles.merge(BuiltInRegistries.PARTICLE_TYPE.getKey(type.getType()).toString(), count, Integer::sum);
        return count;
    }

    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
        sounds.merge(sound.location().toString(), 1, Integer::sum);
    }

    /**
     * The game derives this from difficulty, time and local inhabited time; this one is empty.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance();
    }
}
