/*
 * Holds the summoner mod's tunable settings as annotated fields with built-in defaults, read
 * through getters. Per-type lookups key every list and map by the entity type's registry id
 * string, such as "minecraft:zombie". The equipment maps and the summoner-effect map carry a
 * "default" entry, and type-specific entries are layered over it by key; each lookup builds a
 * fresh unmodifiable merged map. Dimension filtering switches between allow-list and block-list on
 * one flag, and mob types with no listed weight get 1.0.
 */
package dev.gardetec.summoners.config;

import dev.gardetec.jconfiglib.ConfigField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ModConfig {

    @ConfigField(comment = "Chance for a monster to be a summoner (0.0 - 1.0)")
    private float summonerChance = 0.05f;

    /**
     * At 20 ticks per second, the default 200 ticks is a 10-second cooldown.
     */
    @ConfigField(comment = "Cooldown between summons in ticks (20 ticks = 1 second)")
    private int spawnCooldown = 200;

    /**
     * The default 300 ticks is a 15-second delay.
     */
    @ConfigField(comment = "Initial delay before first summon in ticks")
    private int initialSpawnDelay = 300;

    @ConfigField(comment = "Maximum minions per summoner")
    private int maxMinions = 3;

    @ConfigField(comment = "Range to detect targets and spawn minions in blocks")
    private int minionSpawnRange = 16;

    @ConfigField(comment = "Only summon at night (true/false)")
    private boolean onlySummonAtNight = false;

    @ConfigField(comment = "Only summon when raining (true/false)")
    private boolean onlySummonWhenRaining = false;

    /**
     * isMobExempt matches entries against the full namespaced id string, so an entry without its
     * namespace, such as "creeper", never matches.
     */
    @ConfigField(comment = "Per-mob disable list for summoner behavior.\n" +
            "Example:\n" +
            "  - minecraft:creeper\n" +
            "  - minecraft:enderman\n" +
            "If a mob id is listed here, that mob will NOT be a summoner.")
    private List<String> exemptMobTypes = new ArrayList<>(Arrays.asList(
            "minecraft:creeper",
            "minecraft:enderman",
            "minecraft:shulker",
            "minecraft:ghast",
            "minecraft:slime",
            "minecraft:magma_cube",
            "minecraft:warden",
            "minecraft:elder_guardian",
            "minecraft:ender_dragon",
            "minecraft:wither"));

    /**
     * isDimensionAllowed compares entries to the dimension id string. With dimensionWhitelist
     * true, an empty list rejects every dimension; with it false, an empty list allows every
     * dimension.
     */
    @ConfigField(comment = "Allowed dimensions for summoners.\n" +
            "Example:\n" +
            "  - minecraft:overworld\n" +
            "  - minecraft:the_nether")
    private List<String> allowedDimensions = new ArrayList<>(Arrays.asList(
            "minecraft:overworld",
            "minecraft:the_nether"));

    @ConfigField(comment = "true = only allow listed dimensions, false = block listed dimensions")
    private boolean dimensionWhitelist = true;

    /**
     * getMobWeight reads this map and falls back to 1.0 for any unlisted type. Wrapping Map.of in
     * a HashMap keeps the default map mutable.
     */
    @ConfigField(comment = "Weight modifiers for summoner chance by mob type.\n" +
            "Higher = more likely to be summoner. Default: 1.0\n" +
            "Example:\n" +
            "  minecraft:zombie: 1.2\n" +
            "  minecraft:skeleton: 0.5")
    private Map<String, Float> summonerWeights = new HashMap<>(Map.of(
            "minecraft:zombie", 1.2f,
            "minecraft:skeleton", 0.5f,
            "minecraft:spider", 0.8f,
            "minecraft:husk", 1.3f,
            "minecraft:stray", 1.4f,
            "minecraft:zombified_piglin", 0.7f,
            "minecraft:drowned", 0.9f,
            "minecraft:pillager", 1.5f));

    @ConfigField(comment = "Minion health multiplier (1.0 = normal, 0.5 = half health, 2.0 = double health)")
    private float minionHealthMultiplier = 1.0f;

    @ConfigField(comment = "Minion damage multiplier (1.0 = normal, 0.5 = half damage, 2.0 = double damage)")
    private float minionDamageMultiplier = 0.7f;

    @ConfigField(comment = "Minion speed multiplier (1.0 = normal, 0.5 = slower, 2.0 = faster)")
    private float minionSpeedMultiplier = 1.0f;

    /**
     * The default is a single empty mutable "default" entry, so until slots are configured,
     * getMinionEquipmentForType returns an empty map for every type.
     */
    @ConfigField(comment = "Minion equipment, configurable per mob type.\n" +
            "Default entry (used for any mob type not explicitly listed):\n" +
            "  default:\n" +
            "    mainhand: minecraft:iron_sword\n" +
            "    offhand: minecraft:shield\n" +
            "    helmet: minecraft:iron_helmet\n" +
            "    chestplate: minecraft:iron_chestplate\n" +
            "    leggings: minecraft:iron_leggings\n" +
            "    boots: minecraft:iron_boots\n\n" +
            "Type-specific override example:\n" +
            "  minecraft:zombie:\n" +
            "    offhand: minecraft:shield\n" +
            "    helmet: minecraft:turtle_helmet\n\n" +
            "Allowed slots: mainhand, offhand, helmet, chestplate, leggings, boots.")
    private Map<String, Map<String, String>> minionEquipment = new HashMap<>(Map.of(
            "default", new HashMap<>()));

    @ConfigField(comment = "Chance for minions to spawn with equipment (0.0 - 1.0)")
    private float minionEquipmentChance = 0.0f;

    /**
     * Inner maps hold "duration" and "amplifier". Unlike summonerEffects, there is no per-type
     * level and no merge; getMinionEffects returns this map itself.
     */
    @ConfigField(comment = "Minion potion effects applied on spawn (global for all minion types).\n" +
            "Example:\n" +
            "  minecraft:strength:\n" +
            "    duration: 600\n" +
            "    amplifier: 0\n" +
            "  minecraft:resistance:\n" +
            "    duration: 600\n" +
            "    amplifier: 0")
    private Map<String, Map<String, Integer>> minionEffects = new HashMap<>();

    @ConfigField(comment = "Summoner health multiplier (1.0 = normal, 1.5 = 50% more health)")
    private float summonerHealthMultiplier = 1.0f;

    @ConfigField(comment = "Summoner damage multiplier (1.0 = normal, 1.5 = 50% more damage)")
    private float summonerDamageMultiplier = 1.0f;

    @ConfigField(comment = "Summoner speed multiplier (1.0 = normal, 1.2 = 20% faster)")
    private float summonerSpeedMultiplier = 1.0f;

    @ConfigField(comment = "Summoner armor boost (added to base armor, can be negative)")
    private int summonerArmorBoost = 0;

    @ConfigField(comment = "Summoner toughness boost (added to base toughness)")
    private float summonerToughnessBoost = 0.0f;

    @ConfigField(comment = "Summoner equipment, configurable per mob type.\n" +
            "Default entry (used for any mob type not explicitly listed):\n" +
            "  default:\n" +
            "    offhand: minecraft:shield\n\n" +
            "Type-specific override example:\n" +
            "  minecraft:zombie:\n" +
            "    offhand: minecraft:totem_of_undying\n" +
            "    helmet: minecraft:diamond_helmet\n\n" +
            "Allowed slots: mainhand, offhand, helmet, chestplate, leggings, boots.")
    private Map<String, Map<String, String>> summonerEquipment = new HashMap<>(Map.of(
            "default", new HashMap<>()));

    /**
     * The default "default" entry and its inner map are built with Map.of and are immutable.
     * getSummonerEffectsForType copies each inner map into a new HashMap, so its result never
     * shares them.
     */
    @ConfigField(comment = "Summoner potion effects applied when mob becomes summoner.\n" +
            "Default effects (applied to all summoners):\n" +
            "  default:\n" +
            "    minecraft:fire_resistance:\n" +
            "      duration: -1\n" +
            "      amplifier: 0\n" +
            "    minecraft:resistance:\n" +
            "      duration: 600\n" +
            "      amplifier: 0\n\n" +
            "Type-specific effects (added on top of default, overwrites if duplicate key):\n" +
            "  minecraft:zombie:\n" +
            "    minecraft:strength:\n" +
            "      duration: 600\n" +
            "      amplifier: 1\n" +
            "    minecraft:speed:\n" +
            "      duration: -1\n" +
            "      amplifier: 0\n\n" +
            "A duration of -1 means infinite.")
    private Map<String, Map<String, Map<String, Integer>>> summonerEffects = new HashMap<>(Map.of(
            "default", Map.of(
                    "minecraft:fire_resistance",
                    Map.of("duration", -1, "amplifier", 0))));

    public float getSummonerChance() {
        return summonerChance;
    }

    public int getSpawnCooldown() {
        return spawnCooldown;
    }

    public int getInitialSpawnDelay() {
        return initialSpawnDelay;
    }

    public int getMaxMinions() {
        return maxMinions;
    }

    public int getMinionSpawnRange() {
        return minionSpawnRange;
    }

    public boolean isOnlySummonAtNight() {
        return onlySummonAtNight;
    }

    public boolean isOnlySummonWhenRaining() {
        return onlySummonWhenRaining;
    }

    /**
     * Like the other collection getters in this class, this returns the live field rather than a
     * copy, so a caller's changes alter what the lookup methods see.
     */
    public List<String> getExemptMobTypes() {
        return exemptMobTypes;
    }

    public List<String> getAllowedDimensions() {
        return allowedDimensions;
    }

    public boolean isDimensionWhitelist() {
        return dimensionWhitelist;
    }

    public Map<String, Float> getSummonerWeights() {
        return summonerWeights;
    }

    public float getMinionHealthMultiplier() {
        return minionHealthMultiplier;
    }

    public float getMinionDamageMultiplier() {
        return minionDamageMultiplier;
    }

    public float getMinionSpeedMultiplier() {
        return minionSpeedMultiplier;
    }

    public float getMinionEquipmentChance() {
        return minionEquipmentChance;
    }

    public Map<String, Map<String, Integer>> getMinionEffects() {
        return minionEffects;
    }

    public float getSummonerHealthMultiplier() {
        return summonerHealthMultiplier;
    }

    public float getSummonerDamageMultiplier() {
        return summonerDamageMultiplier;
    }

    public float getSummonerSpeedMultiplier() {
        return summonerSpeedMultiplier;
    }

    public int getSummonerArmorBoost() {
        return summonerArmorBoost;
    }

    public float getSummonerToughnessBoost() {
        return summonerToughnessBoost;
    }

    public Map<String, Map<String, String>> getMinionEquipmentMap() {
        return minionEquipment;
    }

    /**
     * Gets the minion equipment for a specific mob type.
     * Merges the default configuration with any type-specific overrides.
     */
    public Map<String, String> getMinionEquipmentForType(EntityType<?> type) {
        // The copy of the "default" slot map, or an empty map if there is none, comes first;
        // putAll then lets the type's slots win per key while unlisted default slots remain. For
        // example, default {mainhand: iron_sword, offhand: shield} plus zombie {offhand:
        // totem_of_undying} gives the zombie {mainhand: iron_sword, offhand: totem_of_undying}.
        Map<String, String> merged = new HashMap<>(minionEquipment.getOrDefault("default", Collections.emptyMap()));
        String key = EntityType.getKey(type).toString();
        if (minionEquipment.containsKey(key)) {
            merged.putAll(minionEquipment.get(key));
        }
        // Nothing is cached: every call returns a new read-only map, so later changes to
        // minionEquipment show up on the next call.
        return Collections.unmodifiableMap(merged);
    }

    public Map<String, Map<String, String>> getSummonerEquipmentMap() {
        return summonerEquipment;
    }

    /**
     * Gets the summoner equipment for a specific mob type.
     * Merges the default configuration with any type-specific overrides.
     */
    public Map<String, String> getSummonerEquipmentForType(EntityType<?> type) {
        // Uses the same merge as getMinionEquipmentForType, but over summonerEquipment: default
        // slots first, then type-specific slots overwriting by slot name.
        Map<String, String> merged = new HashMap<>(summonerEquipment.getOrDefault("default", Collections.emptyMap()));
        String key = EntityType.getKey(type).toString();
        if (summonerEquipment.containsKey(key)) {
            merged.putAll(summonerEquipment.get(key));
        }
        return Collections.unmodifiableMap(merged);
    }

    public Map<String, Map<String, Map<String, Integer>>> getSummonerEffectsMap() {
        return summonerEffects;
    }

    /**
     * Gets the summoner effects for a specific mob type.
     * Merges the default effects with any type-specific overrides/additions.
     */
    public Map<String, Map<String, Integer>> getSummonerEffectsForType(EntityType<?> type) {
        Map<String, Map<String, Integer>> merged = new HashMap<>();

        // Add default effects
        Map<String, Map<String, Integer>> defaultEffects = summonerEffects.getOrDefault("default",
                Collections.emptyMap());
        // Each inner effect map is copied rather than reused, so the merged result shares no map
        // with the config, including the immutable Map.of defaults.
        for (Map.Entry<String, Map<String, Integer>> entry : defaultEffects.entrySet()) {
            merged.put(entry.getKey(), new HashMap<>(entry.getValue()));
        }

        // Add/override with type-specific
        String key = EntityType.getKey(type).toString();
        if (summonerEffects.containsKey(key)) {
            Map<String, Map<String, Integer>> specific = summonerEffects.get(key);
            for (Map.Entry<String, Map<String, Integer>> entry : specific.entrySet()) {
                // A type entry for an effect already in the defaults replaces that effect's whole
                // duration/amplifier map; the fields are not merged. For example, default
                // resistance {duration 600, amplifier 0} plus zombie resistance {amplifier 1}
                // leaves the zombie with resistance {amplifier 1} and no duration key.
                merged.put(entry.getKey(), new HashMap<>(entry.getValue()));
            }
        }

        // Only the outer map is read-only; the inner per-effect copies are ordinary HashMaps.
        return Collections.unmodifiableMap(merged);
    }

    public boolean isMobExempt(EntityType<?> type) {
        // Requires an exact match on the namespaced id, such as "minecraft:creeper"; List.contains
        // scans the list on each call.
        return exemptMobTypes.contains(EntityType.getKey(type).toString());
    }

    public boolean isDimensionAllowed(Level level) {
        // Yields the dimension key's id string, such as "minecraft:the_nether", in the same form
        // as the allowedDimensions entries.
        String dimension = level.dimension().identifier().toString();

        // With the flag true, a dimension is allowed only if it is listed; with it false, only if
        // it is not listed. Using the default list, "minecraft:the_end" is rejected when the flag
        // is true and allowed when it is false, while the overworld and nether flip the other way.
        return dimensionWhitelist
                ? allowedDimensions.contains(dimension)
                : !allowedDimensions.contains(dimension);
    }

    public float getMobWeight(EntityType<?> type) {
        // Unlisted types get 1.0, and a zombie gets 1.2 under the defaults. The weight is returned
        // as is; this class never combines it with summonerChance.
        return summonerWeights.getOrDefault(EntityType.getKey(type).toString(), 1.0f);
    }
}
