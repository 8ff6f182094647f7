/*
 * Drives the mod end to end: the tests write a YAML config and relaunch the mod through
 * StandInLoader so its entrypoints read that file into SummonersMod.MOD_CONFIG. They then summon
 * entities, run console commands, and check saved entity data, sounds, particles and drops. The
 * config file on disk and MOD_CONFIG are shared by every test and replaced by each start, so a
 * test sees only the config it last started with.
 */
package dev.gardetec.summoners;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.StandInLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Main;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The mod's jobs, as the loader stand-in loads it and the console server runs it. */
class SummonersTest {
    /**
     * Relative to the working directory; the mod reads and writes this same file, as the first
     * test shows by deleting it and finding it rewritten.
     */
    private static final Path CONFIG = Path.of("config/SummonersMod.yaml");

    /** Writes the config, loads the mod and makes a world with one player at x 0. */
    private static Main start(String yaml) throws Exception {
        // The file must be written before launch, because launching runs the entrypoints that read
        // it.
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, yaml);
        StandInLoader.launch();
        return new Main();
    }

    private static void run(Main server, String command) {
        // Arguments are split on single spaces, so no argument can contain one.
        server.run(command.split(" "), System.out);
    }

    private static Object saved(Entity entity, String key) {
        return Main.save(entity).values.get(key);
    }

    private static List<Entity> minions(Main server) {
        // Boolean.TRUE.equals is false both for a missing key and for false, so entities without
        // the flag are left out.
        return server.level.getAllEntities().stream().filter(e -> Boolean.TRUE.equals(saved(e, "IsSummonedMinion"))).toList();
    }

    private static ItemStack item(String id) {
        // Only ids in the item registry work; any other id fails the test with
        // NoSuchElementException.
        return new ItemStack(BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).orElseThrow());
    }

    @Test
    void configIsWrittenWithDefaultsAndReadBackWithEdits() throws Exception {
        // Deleting first makes the launch take the missing-file path, which writes the defaults.
        Files.deleteIfExists(CONFIG);
        StandInLoader.launch();
        String written = Files.readString(CONFIG);
        assertTrue(written.contains("# Chance for a monster to be a summoner (0.0 - 1.0)\nsummonerChance: 0.05\n"));
        // Lines of a multi-line comment keep their leading indent after the hash, so the nesting
        // of the example stays readable.
        assertTrue(written.contains("#   minecraft:zombie:\n#     minecraft:strength:\n"));
        // The second launch reads back the file just written, so this checks that the defaults
        // survive the round trip.
        StandInLoader.launch();
        assertEquals(1.2f, SummonersMod.MOD_CONFIG.getMobWeight(EntityType.ZOMBIE));

        // spawnCooldown is left out of this YAML to show that a missing key keeps its default of
        // 200.
        start("maxMinions: 5\nsummonerWeights: {minecraft:zombie: 2.5}\nsummonerEffects:\n  default:\n    minecraft:speed: {duration: 100, amplifier: 2}\n");
        assertEquals(5, SummonersMod.MOD_CONFIG.getMaxMinions());
        assertEquals(2.5f, SummonersMod.MOD_CONFIG.getMobWeight(EntityType.ZOMBIE));
        // Integers inside nested effect maps stay Integer, so they compare equal to 100 and 2.
        assertEquals(Map.of("minecraft:speed", Map.of("duration", 100, "amplifier", 2)), SummonersMod.MOD_CONFIG.getSummonerEffectsForType(EntityType.ZOMBIE));
        assertEquals(200, SummonersMod.MOD_CONFIG.getSpawnCooldown());
    }

    @Test
    void brokenConfigOrLogLevelAbortsTheStart() {
        // An unclosed flow list fails in the parser, 2.5 for an integer key fails conversion, and
        // the word long where a number is expected fails too.
        assertThrows(Exception.class, () -> start("maxMinions: [3\n"));
        assertThrows(Exception.class, () -> start("maxMinions: 2.5\n"));
        assertThrows(Exception.class, () -> start("minionEffects: {minecraft:speed: {duration: long}}\n"));
        // System properties are shared by the whole JVM, so the finally block clears this one
        // before any later test starts.
        System.setProperty("logLevel", "LOUD");
        try {
            // An empty config loads with all defaults, so the failure here comes from the log
            // level alone.
            assertThrows(IllegalArgumentException.class, () -> start(""));
        } finally {
            System.clearProperty("logLevel");
        }
    }

    @Test
    void summonerGetsItsBoostsGearAndEffects() throws Exception {
        // A chance of 1.0 makes every eligible spawn a summoner, which removes randomness from the
        // assertions.
        Main server = start("summonerChance: 1.0\nsummonerHealthMultiplier: 1.5\nsummonerDamageMultiplier: 2.0\nsummonerArmorBoost: 4\n"
                + "summonerToughnessBoost: 2.0\nsummonerEquipment:\n  default: {offhand: minecraft:shield}\n  minecraft:zombie: {helmet: minecraft:diamond_helmet}\n"
                + "summonerEffects:\n  default: {minecraft:fire_resistance: {duration: -1, amplifier: 0}}\n  minecraft:zombie: {minecraft:strength: {duration: 600}}\n");
        LivingEntity zombie = (LivingEntity) server.summon(EntityType.ZOMBIE, 5);
        assertEquals(true, saved(zombie, "IsSummoner"));
        // The zombie's base health of 20 times the 1.5 multiplier gives 30, and current health is
        // raised to the new maximum.
        assertEquals(30, zombie.getMaxHealth());
        assertEquals(30, zombie.getHealth());
        // From the zombie's base values: attack 3 × 2.0 = 6, armor 2 + 4 = 6, and toughness 0 +
        // 2.0 = 2.
        assertEquals(6, zombie.getAttribute(Attributes.ATTACK_DAMAGE).getValue(), 1e-6);
        assertEquals(6, zombie.getAttribute(Attributes.ARMOR).getValue(), 1e-6);
        assertEquals(2, zombie.getAttribute(Attributes.ARMOR_TOUGHNESS).getValue(), 1e-6);
        // The default offhand and the zombie-specific helmet are both applied, so per-type gear
        // adds its slots to the default entries here.
        assertEquals(List.of("offhand minecraft:shield", "head minecraft:diamond_helmet"), saved(zombie, "equipment"));
        // Effects are compared sorted because their order is not fixed; duration -1 is kept, and
        // the missing amplifier becomes 0.
        assertEquals(List.of("minecraft:fire_resistance -1 0", "minecraft:strength 600 0"),
                ((List<?>) saved(zombie, "active_effects")).stream().map(Object::toString).sorted().toList());
    }

    @Test
    void summonerRollFollowsItsRules() throws Exception {
        Main server = start("summonerChance: 1.0\nsummonerWeights: {minecraft:skeleton: 0.0}\n");
        assertEquals(true, saved(server.summon(EntityType.ZOMBIE, 5), "IsSummoner"));
        // The creeper and the pig stay plain under this config as well.
        assertEquals(false, saved(server.summon(EntityType.CREEPER, 5), "IsSummoner"));
        // A weight of 0.0 keeps skeletons out even with a chance of 1.0.
        assertEquals(false, saved(server.summon(EntityType.SKELETON, 5), "IsSummoner"));
        assertEquals(false, saved(server.summon(EntityType.PIG, 5), "IsSummoner"));
        run(server, "dimension minecraft:the_end");
        // With the default dimension settings, a zombie in the End does not become a summoner.
        assertEquals(false, saved(server.summon(EntityType.ZOMBIE, 5), "IsSummoner"));

        // With dimensionWhitelist false the outcome flips: the overworld refuses a summoner and
        // the End allows one.
        server = start("summonerChance: 1.0\ndimensionWhitelist: false\n");
        assertEquals(false, saved(server.summon(EntityType.ZOMBIE, 5), "IsSummoner"));
        run(server, "dimension minecraft:the_end");
        assertEquals(true, saved(server.summon(EntityType.ZOMBIE, 5), "IsSummoner"));

        server = start("summonerChance: 1.0\nonlySummonAtNight: true\nonlySummonWhenRaining: true\n");
        run(server, "weather rain");
        // When both conditions are set, rain alone is not enough; night and rain together are, and
        // night with clear weather again is not.
        assertEquals(false, saved(server.summon(EntityType.ZOMBIE, 5), "IsSummoner"));
        run(server, "time night");
        assertEquals(true, saved(server.summon(EntityType.ZOMBIE, 5), "IsSummoner"));
        run(server, "weather clear");
        assertEquals(false, saved(server.summon(EntityType.ZOMBIE, 5), "IsSummoner"));
    }

    @Test
    void summonerCallsMinionsOnItsCooldownUpToTheCap() throws Exception {
        // With no initial delay the first minion comes on the first tick, then one every 10 ticks
        // until 2 are alive.
        Main server = start("summonerChance: 1.0\ninitialSpawnDelay: 0\nspawnCooldown: 10\nmaxMinions: 2\nminionHealthMultiplier: 2.0\n"
                + "minionEquipmentChance: 1.0\nminionEquipment: {default: {mainhand: minecraft:iron_sword}}\n"
                + "minionEffects: {minecraft:strength: {duration: 600, amplifier: 1}}\n");
        server.summon(EntityType.ZOMBIE, 5);
        run(server, "tick 1");
        Mob minion = (Mob) minions(server).get(0);
        assertEquals(EntityType.ZOMBIE, minion.getType());
        // Forty is the zombie's 20 health doubled by minionHealthMultiplier.
        assertEquals(40, minion.getHealth());
        assertEquals(2.1, minion.getAttribute(Attributes.ATTACK_DAMAGE).getValue(), 1e-6);
        assertEquals(List.of("mainhand minecraft:iron_sword"), saved(minion, "equipment"));
        // Speed 60 1 is added although the config names only strength.
        assertEquals(List.of("minecraft:strength 600 1", "minecraft:speed 60 1"), saved(minion, "active_effects"));
        assertSame(server.player, minion.getTarget());
        // One summon gives one of each evoker sound and 20 poof particles.
        assertEquals(Map.of("minecraft:entity.evoker.cast_spell", 1, "minecraft:entity.evoker.prepare_summon", 1), server.level.sounds);
        assertEquals(20, server.level.particles.get("minecraft:poof"));

        // Nine ticks after the first minion are not enough; the tenth brings the second, and the
        // cap of 2 then holds for 50 more ticks.
        run(server, "tick 9");
        assertEquals(1, minions(server).size());
        run(server, "tick 1");
        assertEquals(2, minions(server).size());
        run(server, "tick 50");
        assertEquals(2, minions(server).size());

        server = start("summonerChance: 1.0\ninitialSpawnDelay: 0\nminionSpawnRange: 4\n");
        // With the player 10 blocks away at x 0 and minionSpawnRange 4, no minion is called in 20
        // ticks.
        server.summon(EntityType.ZOMBIE, 10);
        run(server, "tick 20");
        assertEquals(List.of(), minions(server));
    }

    @Test
    void summonerShowsItsParticlesEachTick() throws Exception {
        Main server = start("summonerChance: 1.0\ninitialSpawnDelay: 5\n");
        // At x 30 the summoner is far from the player; the exact map equality also proves no poof
        // was sent, so no minion was called.
        server.summon(EntityType.ZOMBIE, 30);
        run(server, "tick 10");
        assertEquals(Map.of("minecraft:witch", 30, "minecraft:enchant", 40, "minecraft:enchanted_hit", 40), server.level.particles);
    }

    @Test
    void reloadedSummonerAndMinionKeepTheirState() throws Exception {
        Main server = start("summonerChance: 1.0\ninitialSpawnDelay: 0\nsummonerHealthMultiplier: 1.5\n");
        server.summon(EntityType.ZOMBIE, 5);
        run(server, "tick 1");
        // The checks that follow read the entities as they are after reload, so the summoner's
        // boosted maximum health and the minion's flags are seen after the reload.
        assertEquals(2, server.reload());
        LivingEntity summoner = (LivingEntity) server.level.getAllEntities().get(1);
        assertEquals(true, saved(summoner, "IsSummoner"));
        assertEquals(30, summoner.getMaxHealth());
        Entity minion = minions(server).get(0);
        assertEquals(true, saved(minion, "SummonerStatsApplied"));
        assertEquals(1, ((List<?>) saved(minion, "attributes")).size());
        run(server, "tick 1");
        // One tick after the reload a second minion appears, so the reloaded summoner still calls
        // minions.
        assertEquals(2, minions(server).size());
    }

    @Test
    void deathDropsOnlyGearThatTheModDidNotPutOn() throws Exception {
        Main server = start("summonerChance: 1.0\ninitialSpawnDelay: 0\nminionEquipmentChance: 1.0\n"
                + "summonerEquipment: {default: {offhand: minecraft:shield, helmet: minecraft:diamond_helmet}}\n"
                + "minionEquipment: {default: {mainhand: minecraft:iron_sword, boots: minecraft:iron_boots}}\n");
        LivingEntity summoner = (LivingEntity) server.summon(EntityType.ZOMBIE, 5);
        // The bow is put on after the summon, so the mod did not equip it and it must drop.
        summoner.setItemSlot(EquipmentSlot.MAINHAND, item("minecraft:bow"));
        run(server, "tick 1");
        ((LivingEntity) minions(server).get(0)).setItemSlot(EquipmentSlot.OFFHAND, item("minecraft:shield"));
        ((LivingEntity) server.summon(EntityType.CREEPER, 5)).setItemSlot(EquipmentSlot.HEAD, item("minecraft:iron_helmet"));
        run(server, "kill all");
        // Only the bow, the creeper's helmet and the minion's test-given shield drop; the gear the
        // mod put on stays back. Because one shield drops and the other does not, the check
        // follows who equipped the slot, not the item id. The drops are sorted because their order
        // is not fixed.
        assertEquals(List.of("minecraft:bow", "minecraft:iron_helmet", "minecraft:shield"), server.level.drops.stream().map(Object::toString).sorted().toList());
    }
}
