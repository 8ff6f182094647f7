// Stand-in for Minecraft's server: loads the mod through the loader stand-in, makes a world with one
// player, and runs the commands that it reads from standard input, printing what happened.
package net.minecraft.server;

import com.mojang.serialization.Codec;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.fabricmc.loader.StandInLoader;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Main {
    public final ServerLevel level = new ServerLevel();
    public final Player player = EntityType.PLAYER.create(level, EntitySpawnReason.COMMAND);

    public Main() {
        player.setPos(0, 64, 0);
        level.addFreshEntity(player);
    }

    public static void main(String[] args) throws Exception {
        try {
            StandInLoader.launch();
        } catch (Exception e) {
            System.out.println("The mod failed to load: " + e);
            System.exit(1);
        }
        Main server = new Main();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && server.run(line.trim().split("\\s+"), System.out); ) {
        }
    }

    /** Runs one command; false after stop. */
    public boolean run(String[] command, PrintStream out) {
        String argument = command.length > 1 ? command[1] : "";
        switch (command[0]) {
            case "summon" -> EntityType.byString(argument).ifPresentOrElse(type -> out.println(describe(
                    summon(type, command.length > 2 ? Double.parseDouble(command[2]) : 5))), () -> out.println("Unknown entity type"));
            case "tick" -> {
                level.particles.clear();
                level.sounds.clear();
                for (int i = 0; i < Integer.parseInt(argument); i++) level.tick();
                out.println("particles " + level.particles + " sounds " + level.sounds);
            }
            case "list" -> level.getAllEntities().forEach(entity -> out.println(describe(entity)));
            case "time" -> level.setDayTime(argument.equals("night") ? 13000 : 1000);
            case "weather" -> level.setRainLevel(argument.equals("rain") ? 1 : 0);
            case "dimension" -> Stream.of(Level.OVERWORLD, Level.NETHER, Level.END).filter(key -> key.identifier().equals(Identifier.tryParse(argument)))
                    .findFirst().ifPresentOrElse(level::setDimension, () -> out.println("Unknown dimension"));
            case "reload" -> out.println("Reloaded " + reload() + " entities");
            case "kill" -> {
                level.drops.clear();
                for (Entity entity : List.copyOf(level.getAllEntities())) {
                    if (entity instanceof LivingEntity living && !(entity instanceof Player)
                            && (argument.equals("all") || argument.equals("" + entity.getId()))) living.kill(level);
                }
                level.tick();
                out.println("drops " + level.drops);
            }
            case "stop" -> {
                return false;
            }
            default -> out.println("Commands: summon <entity id> [distance], tick <n>, list, time day|night, weather clear|rain, "
                    + "dimension <id>, reload, kill <n>|all, stop");
        }
        return true;
    }

    /** As the game's summon command does: the distance east of the player, then finalizeSpawn. */
    public Entity summon(EntityType<?> type, double distance) {
        Entity entity = type.create(level, EntitySpawnReason.COMMAND);
        // The game's summon command takes a position and defaults to the caller's own; here the
        // entity goes the given distance along x from the player, 5 blocks unless a third word is
        // given.
        entity.setPos(player.getX() + distance, player.getY(), player.getZ());
        if (entity instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), EntitySpawnReason.COMMAND, null);
        level.addFreshEntity(entity);
        return entity;
    }

    /** Saves every entity but the player and loads each into a fresh one, as a restart does. */
    public int reload() {
        List<Entity> entities = level.getAllEntities();
        entities.replaceAll(entity -> {
            if (entity instanceof Player) return entity;
            Entity fresh = entity.getType().create(level, EntitySpawnReason.LOAD);
            fresh.load(save(entity));
            return fresh;
        });
        return entities.size() - 1;
    }

    public static Save save(Entity entity) {
        Save save = new Save();
        entity.saveWithoutId(save);
        return save;
    }

    public static String describe(Entity entity) {
        String line = "#" + entity.getId() + " " + entity.getType() + String.format(" at (%.1f, %.1f, %.1f)", entity.getX(), entity.getY(), entity.getZ());
        if (entity instanceof LivingEntity living) {
            line += " health " + living.getHealth() + "/" + living.getMaxHealth();
            Map<String, AttributeInstance> shown = new LinkedHashMap<>();
            shown.put("armor", living.getAttribute(Attributes.ARMOR));
            shown.put("toughness", living.getAttribute(Attributes.ARMOR_TOUGHNESS));
            shown.put("speed", living.getAttribute(Attributes.MOVEMENT_SPEED));
            shown.put("damage", living.getAttribute(Attributes.ATTACK_DAMAGE));
            for (var attribute : shown.entrySet()) {
                line += " " + attribute.getKey() + " " + (attribute.getValue() == null ? "-" : String.format("%.2f", attribute.getValue().getValue()));
            }
        }
        if (entity instanceof Mob mob && mob.getTarget() != null) line += " target #" + mob.getTarget().getId();
        return line + "\n    saved " + save(entity).values;
    }

    /** An entity's save, kept in memory as the plain values that its codecs give. */
    public static class Save implements ValueOutput, ValueInput {
        /**
         * The game's save is a tree of NBT tags; this keeps each key's codec output in a map in
         * memory.
         */
        public final Map<String, Object> values = new LinkedHashMap<>();

        @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
        @Override public void putFloat(String key, float value) { values.put(key, value); }
        @Override public <T> void store(String key, Codec<T> codec, T value) { values.put(key, codec.encode(value)); }
        /**
         * A value of another type under the key throws a ClassCastException here, where the game's
         * input gives the default instead.
         */
        @Override public boolean getBooleanOr(String key, boolean defaultValue) { return (Boolean) values.getOrDefault(key, defaultValue); }
        @Override public float getFloatOr(String key, float defaultValue) { return (Float) values.getOrDefault(key, defaultValue); }

        @Override
        public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) {
            List<T> list = values.containsKey(key) ? codec.listOf().decode(values.get(key)) : List.of();
            return new TypedInputList<>() {
                public Iterator<T> iterator() { return list.iterator(); }
                public Stream<T> stream() { return list.stream(); }
            };
        }
    }
}
