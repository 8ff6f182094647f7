// Stand-in for Minecraft's EntityType: a factory and base attributes, registered by id.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import static net.minecraft.world.entity.ai.attributes.Attributes.*;

public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 20, 3, 0.23, 2);
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, 20, 2, 0.25, 0);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, 20, 2, 0.25, 0);
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 10, 0, 0.25, 0);
    public static final EntityType<Player> PLAYER = register("player", Player::new, 20, 1, 0.1, 0);

    private final EntityFactory<T> factory;
    /** The base value of each attribute that this type's entities have. */
    public final Map<Holder<Attribute>, Double> attributes;

    private EntityType(EntityFactory<T> factory, Map<Holder<Attribute>, Double> attributes) {
        this.factory = factory;
        this.attributes = attributes;
    }

    /** An attack damage of 0 means none, as for animals. */
    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, double health, double damage, double speed, double armor) {
        // The game keeps base values in a separate default-attribute table with many more
        // attributes; here each type has four, or five with attack damage.
        EntityType<T> type = new EntityType<>(factory, damage == 0
                ? Map.of(MAX_HEALTH, health, MOVEMENT_SPEED, speed, ARMOR, armor, ARMOR_TOUGHNESS, 0.0)
                : Map.of(MAX_HEALTH, health, ATTACK_DAMAGE, damage, MOVEMENT_SPEED, speed, ARMOR, armor, ARMOR_TOUGHNESS, 0.0));
        Registry.registerForHolder(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(id), type);
        return type;
    }

    public static Identifier getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public static Optional<EntityType<?>> byString(String id) {
        return Optional.ofNullable(Identifier.tryParse(id)).flatMap(BuiltInRegistries.ENTITY_TYPE::getOptional);
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    /**
     * The game returns the translation key, such as entity.minecraft.zombie; this gives the
     * registry id.
     */
    @Override
    public String toString() {
        return getKey(this).toString();
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
