/*
 * Turns some hostile mobs into summoners that spawn boosted copies of their own type as minions,
 * acting only on the server and only for Monster instances. When a monster finishes spawning, a
 * roll driven by the config may make it a summoner: it gets stronger attributes, equipment and
 * effects, and a spawn goal is added to its AI. The goal fires when the summoner has a live target
 * in range, its cooldown has run out and too few minions are near it. Each AI step the summoner
 * shows particles and counts its cooldown down. Each new minion is flagged before its own
 * finalizeSpawn, so it gets minion modifiers instead of a summoner roll. One shared flag keeps
 * stat changes from applying twice, and the flags and the slots filled by this mod are saved with
 * the entity and cleared before death loot drops.
 */
package dev.gardetec.summoners.mixin;

import com.mojang.serialization.Codec;
import dev.gardetec.summoners.SummonersMod;
import dev.gardetec.summoners.accessors.SummonedMinionAccess;
import dev.gardetec.summoners.accessors.SummonedMinionHooks;
import dev.gardetec.summoners.config.ModConfig;

import java.util.EnumSet;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixed into every Mob, so each mob carries these fields, but only Monster instances ever become
 * summoners or minions; other mobs keep the defaults, and onSave still writes those defaults.
 */
@Mixin(Mob.class)
public abstract class MonsterSummonerMixin extends LivingEntity implements SummonedMinionAccess, SummonedMinionHooks {
    /**
     * The summon goal is added to and removed from this selector directly, at priority 3.
     */
    @Shadow protected GoalSelector goalSelector;

    @Unique
    private static final Logger SUMMONER_LOGGER = LoggerFactory.getLogger("SummonersMod");
    /**
     * Set by the spawn roll or from save data; callers outside the death hook read it through
     * isSummoner(), which also requires the mob to be alive.
     */
    @Unique private boolean summoner = false;
    /**
     * Set through setSummonedMinion before the minion's own finalizeSpawn; while it is true the
     * mob can never become a summoner.
     */
    @Unique private boolean summonedMinion = false;
    /**
     * One gate shared by summoner boosts and minion modifiers, so whichever set applies first
     * blocks the other set and any repeat; it is saved so a reload does not stack the permanent
     * modifiers again.
     */
    @Unique private boolean statsApplied = false;
    /**
     * Ticks left before the next summon. onAiStep counts it down only while the mob is a live
     * summoner on the server, and it is not saved, so after a reload it starts at 0.
     */
    @Unique private int spawnCooldown = 0;

    /**
     * Fixed modifier ids let modifyAttribute replace an earlier modifier with the same id instead
     * of adding a second one.
     */
    @Unique
    private static final Identifier SUMMONER_HEALTH_ID = Identifier.fromNamespaceAndPath("summoners", "summoner_health");
    @Unique
    private static final Identifier SUMMONER_DAMAGE_ID = Identifier.fromNamespaceAndPath("summoners", "summoner_damage");
    @Unique
    private static final Identifier SUMMONER_SPEED_ID = Identifier.fromNamespaceAndPath("summoners", "summoner_speed");
    @Unique
    private static final Identifier SUMMONER_ARMOR_ID = Identifier.fromNamespaceAndPath("summoners", "summoner_armor");
    @Unique
    private static final Identifier SUMMONER_TOUGH_ID = Identifier.fromNamespaceAndPath("summoners", "summoner_toughness");
    @Unique
    private static final Identifier MINION_HEALTH_ID = Identifier.fromNamespaceAndPath("summoners", "minion_health");
    @Unique
    private static final Identifier MINION_DAMAGE_ID = Identifier.fromNamespaceAndPath("summoners", "minion_damage");
    @Unique
    private static final Identifier MINION_SPEED_ID = Identifier.fromNamespaceAndPath("summoners", "minion_speed");

    /**
     * Save key for the list of slot names that this mod filled.
     */
    @Unique
    private static final String EQUIPMENT_SLOTS_KEY = "SummonersModEquipmentSlots";

    /**
     * Created lazily and then reused, so removeGoal can find the same instance that was added.
     */
    @Unique
    private SummonerSpawnGoal summonerGoal;
    /**
     * EquipmentSlot names of the slots filled by applyEquipment, without duplicates; emptied
     * before death loot and written by onSave.
     */
    @Unique
    private ListTag modEquipmentSlots = new ListTag();

    protected MonsterSummonerMixin(EntityType<? extends Mob> entityType, Level level) { super(entityType, level); }

    /**
     * Runs after vanilla spawn setup, so the mob's attributes and default gear already exist when
     * boosts are layered on top.
     */
    @Inject(method = "finalizeSpawn(Lnet/minecraft/world/level/ServerLevelAccessor;Lnet/minecraft/world/DifficultyInstance;Lnet/minecraft/world/entity/EntitySpawnReason;Lnet/minecraft/world/entity/SpawnGroupData;)Lnet/minecraft/world/entity/SpawnGroupData;", at = @At("TAIL"))
    private void onFinalizeSpawn(ServerLevelAccessor serverLevelAccessor, DifficultyInstance difficultyInstance,
                                 EntitySpawnReason entitySpawnReason,
                                 @Nullable SpawnGroupData spawnGroupData,
                                 CallbackInfoReturnable<SpawnGroupData> cir) {
        Mob thisMob = (Mob) (Object) this;
        if (thisMob.level().isClientSide()) return;
        if (!(thisMob instanceof Monster)) return;

        // Minions skip the summoner roll entirely; because setSummonedMinion already applied their
        // stats, this call is normally a no-op.
        if (summonedMinion) {
            applyMinionState();
            return;
        }

        boolean shouldBeSummoner = evaluateSummonerCandidate(thisMob);
        applySummonerState(shouldBeSummoner);

        if (summoner) {
            // The first summon waits this many ticks of the onAiStep countdown.
            spawnCooldown = SummonersMod.MOD_CONFIG.getInitialSpawnDelay();
        }
    }

    @Unique
    private boolean evaluateSummonerCandidate(Mob mob) {
        // Checks run in order and any failure rejects the mob before a random number is drawn.
        if (SummonersMod.MOD_CONFIG.isMobExempt(mob.getType())) return false;
        if (!SummonersMod.MOD_CONFIG.isDimensionAllowed(mob.level())) return false;
        if (SummonersMod.MOD_CONFIG.isOnlySummonAtNight() && mob.level().isBrightOutside()) return false;
        if (SummonersMod.MOD_CONFIG.isOnlySummonWhenRaining() && !mob.level().isRaining()) return false;

        float baseChance = SummonersMod.MOD_CONFIG.getSummonerChance();
        float weight = SummonersMod.MOD_CONFIG.getMobWeight(mob.getType());
        // nextFloat() is in [0, 1), so with a chance of 0.05 and a weight of 2.0 the mob becomes a
        // summoner about 10% of the time; a weight of 0 rules it out.
        return mob.getRandom().nextFloat() < baseChance * weight;
    }

    @Unique
    private void applySummonerState(boolean shouldBeSummoner) {
        // A minion can never become a summoner, even if the roll succeeded.
        boolean finalState = shouldBeSummoner && !summonedMinion;
        this.summoner = finalState;

        if (finalState) {
            if (summonerGoal == null) {
                summonerGoal = new SummonerSpawnGoal();
            }
            // Removing the goal before adding it keeps the same goal from being registered twice
            // when this runs again, for example after onLoad.
            goalSelector.removeGoal(summonerGoal);
            goalSelector.addGoal(3, summonerGoal);
            applySummonerBoosts((Mob) (Object) this);
        } else {
            if (summonerGoal != null) {
                goalSelector.removeGoal(summonerGoal);
            }
        }
    }

    @Unique
    private void applySummonerBoosts(Mob mob) {
        // Setting the flag first makes the boosts run at most once per entity, even though
        // applySummonerState can be reached again.
        if (statsApplied) return;
        statsApplied = true;
        ModConfig config = SummonersMod.MOD_CONFIG;

        // The config holds a full multiplier, and 1 is taken away to get the modifier amount: a
        // multiplier of 2.0 becomes +1.0 of ADD_MULTIPLIED_TOTAL, which doubles max health, while
        // a multiplier of 1.0 gives 0 and is skipped.
        modifyAttribute(mob, Attributes.MAX_HEALTH,      SUMMONER_HEALTH_ID, "Summoner health boost",      config.getSummonerHealthMultiplier() - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // Raising max health leaves current health as it was, so the summoner is topped up.
        mob.setHealth(mob.getMaxHealth());
        // ADD_MULTIPLIED_BASE scales only the base value: a base of 3 damage with a multiplier of
        // 1.5 gives an amount of 0.5, so 1.5 damage is added.
        modifyAttribute(mob, Attributes.ATTACK_DAMAGE,  SUMMONER_DAMAGE_ID, "Summoner damage boost",  config.getSummonerDamageMultiplier() - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        modifyAttribute(mob, Attributes.MOVEMENT_SPEED, SUMMONER_SPEED_ID, "Summoner speed boost", config.getSummonerSpeedMultiplier() - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        // Armor and toughness are flat additions, so the config value is used as it is.
        modifyAttribute(mob, Attributes.ARMOR,           SUMMONER_ARMOR_ID, "Summoner armor",           config.getSummonerArmorBoost(),       AttributeModifier.Operation.ADD_VALUE);
        modifyAttribute(mob, Attributes.ARMOR_TOUGHNESS, SUMMONER_TOUGH_ID, "Summoner toughness",     config.getSummonerToughnessBoost(),   AttributeModifier.Operation.ADD_VALUE);

        // A chance of 1.0 makes every valid configured slot get its item.
        applyEquipment(mob, config.getSummonerEquipmentForType(mob.getType()), 1.0f);
        applyEffects(mob, config.getSummonerEffectsForType(mob.getType()));
    }

    @Unique private void applyMinionState() {
        // Applies the minion modifiers only once; applyMinionModifiers sets the same flag, so both
        // guards agree.
        if (this.summonedMinion && !statsApplied) {
            applyMinionModifiers((Monster) (Object) this, SummonersMod.MOD_CONFIG);
            statsApplied = true;
        }
    }

    @Unique
    private void applyMinionModifiers(Monster minion, ModConfig config) {
        if (statsApplied) return;
        statsApplied = true;

        modifyAttribute(minion, Attributes.MAX_HEALTH,      MINION_HEALTH_ID, "Minion health",      config.getMinionHealthMultiplier() - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        modifyAttribute(minion, Attributes.ATTACK_DAMAGE,  MINION_DAMAGE_ID, "Minion damage",  config.getMinionDamageMultiplier() - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        modifyAttribute(minion, Attributes.MOVEMENT_SPEED, MINION_SPEED_ID, "Minion speed", config.getMinionSpeedMultiplier() - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

        // Whether a minion gets equipment is decided by one roll for all its slots, not one roll
        // per slot.
        if (minion.getRandom().nextFloat() < config.getMinionEquipmentChance()) {
            applyEquipment(minion, config.getMinionEquipmentForType(minion.getType()), 1.0f);
        }

        // Minion effects come from a single list used for every mob type, unlike summoner effects,
        // which are chosen by type.
        applyEffects(minion, config.getMinionEffects());
    }

    @Unique private static void modifyAttribute(LivingEntity entity, Holder<Attribute> attr,
                                                Identifier id, String name, double amount,
                                                AttributeModifier.Operation op) {
        AttributeInstance instance = entity.getAttribute(attr);
        // Mobs without this attribute and amounts of 0 leave the attribute untouched.
        if (instance == null || amount == 0) return;
        // Removing by id first means that calling this again replaces the modifier instead of
        // colliding with the one already applied.
        instance.removeModifier(id);
        instance.addPermanentModifier(new AttributeModifier(id, amount, op));
    }

    @Inject(method = "aiStep()V", at = @At("TAIL"))
    private void onAiStep(CallbackInfo ci) {
        Mob mob = (Mob) (Object) this;
        // The dead and the client side are both filtered out here, so the particles and the
        // cooldown countdown run only for live summoners on the server.
        if (!(mob instanceof Monster) || !isSummoner() || mob.level().isClientSide()) return;

        ServerLevel serverLevel = (ServerLevel) mob.level();
        Vec3 pos = mob.position();

        // Witch particles circling above the head
        for (int i = 0; i < 3; i++) {
            // The angle grows by 0.1 rad per tick, so each particle circles about once every 63
            // ticks; 3 × 2.094 is about 6.28, so the three particles sit roughly a third of a turn
            // apart.
            double angle = (mob.tickCount * 0.1 + i * 2.094) % (Math.PI * 2);
            double radius = 0.8;
            double x = pos.x + Math.cos(angle) * radius;
            double z = pos.z + Math.sin(angle) * radius;
            // The height bobs by up to 0.3 around 1.5 blocks above the feet, and each particle is
            // offset in phase by i.
            double y = pos.y + 1.5 + Math.sin(mob.tickCount * 0.05 + i) * 0.3;
            serverLevel.sendParticles(ParticleTypes.WITCH, x, y, z, 1, 0, 0, 0, 0);
        }

        // Ground particles, showing whether a summon is ready
        boolean canSummon = spawnCooldown <= 0;
        // Eight particles sit an eighth of a turn (π/4) apart on a ring of radius 0.6, just above
        // the ground.
        for (int i = 0; i < 8; i++) {
            double angle = (mob.tickCount * 0.1 + i * (Math.PI / 4)) % (Math.PI * 2);
            double radius = 0.6;
            double x = pos.x + Math.cos(angle) * radius;
            double z = pos.z + Math.sin(angle) * radius;
            // canSummon is read before the decrement below, so the tick on which the cooldown
            // reaches 0 still shows the waiting particles.
            if (canSummon) {
                serverLevel.sendParticles(ParticleTypes.ENCHANTED_HIT, x, pos.y + 0.1, z, 1, 0, 0.1, 0, 0);
            } else {
                serverLevel.sendParticles(ParticleTypes.ENCHANT, x, pos.y + 0.1, z, 1, 0, 0.1, 0, 0);
            }
        }
        // The countdown stops at 0; SummonerSpawnGoal.canUse needs it to be exactly 0 before it
        // can fire.
        if (spawnCooldown > 0) spawnCooldown--;
    }

    /**
     * A summoner that has died stops counting as one, which stops both the particles and the goal.
     */
    @Unique public boolean isSummoner() { return summoner && isAlive(); }
    @Override @Unique public boolean isSummonedMinion() { return summonedMinion; }
    /**
     * Becoming a minion clears summoner status and removes the goal. Passing false only clears the
     * flag and leaves any stats already applied.
     */
    @Override @Unique public void setSummonedMinion(boolean value) {
        this.summonedMinion = value;
        if (value) {
            this.summoner = false;
            if (summonerGoal != null) goalSelector.removeGoal(summonerGoal);
            applyMinionState();
        }
    }

    @Unique
    private class SummonerSpawnGoal extends Goal {
        /**
         * While the goal runs, the MOVE and LOOK flags keep the selector from running other goals
         * that need movement or looking.
         */
        public SummonerSpawnGoal() { this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK)); }

        @Override public boolean canUse() {
            Mob thisMob = (Mob) (Object) MonsterSummonerMixin.this;
            ModConfig config = SummonersMod.MOD_CONFIG;
            // The order of these checks lets the cheap flag and cooldown tests reject the goal
            // before any entity search is made.
            if (!MonsterSummonerMixin.this.isSummoner()) return false;
            if (MonsterSummonerMixin.this.spawnCooldown > 0) return false;
            if (thisMob.level().isClientSide()) return false;
            LivingEntity target = thisMob.getTarget();
            if (target == null || !target.isAlive()) return false;
            // The comparison is squared: a range of 16 gives 256, which is compared against the
            // squared distance, so no square root is needed.
            double rangeSq = config.getMinionSpawnRange() * config.getMinionSpawnRange();
            if (thisMob.distanceToSqr(target) > rangeSq) return false;
            // The search box is the summoner's bounding box grown by the range on each side, so it
            // is a cube and not a sphere. Only minions of the summoner's own class or its
            // subclasses are counted, and the summoner is left out.
            long nearbyMinions = thisMob.level().getEntitiesOfClass(
                    thisMob.getClass(),
                    thisMob.getBoundingBox().inflate(config.getMinionSpawnRange()),
                    entity -> entity != thisMob && entity instanceof Monster
                            && ((SummonedMinionAccess) entity).isSummonedMinion()
            ).size();
            // With a maximum of 3, a summoner that already has 3 minions nearby does not summon.
            return nearbyMinions < config.getMaxMinions();
        }

        /**
         * Returning false ends the goal after start, so each use makes one summon attempt, and the
         * cooldown then limits how often the goal can run again.
         */
        @Override public boolean canContinueToUse() { return false; }

        @Override public void start() {
            Mob thisMob = (Mob) (Object) MonsterSummonerMixin.this;
            if (thisMob.level().isClientSide()) return;
            ServerLevel serverLevel = (ServerLevel) thisMob.level();
            ModConfig config = SummonersMod.MOD_CONFIG;

            serverLevel.playSound(null, thisMob.getX(), thisMob.getY(), thisMob.getZ(),
                    SoundEvents.EVOKER_PREPARE_SUMMON, SoundSource.HOSTILE, 1.5f, 0.8f);

            // The minion is the same entity type as its summoner.
            Entity entity = thisMob.getType().create(serverLevel, EntitySpawnReason.MOB_SUMMONED);
            if (entity instanceof Monster minion) {
                ((SummonedMinionAccess) minion).setSummonedMinion(true);
                // The minion lands at a random angle, 2 to 4 blocks away on the flat, at the
                // summoner's own height.
                double angle = thisMob.getRandom().nextDouble() * Math.PI * 2;
                double distance = 2.0 + thisMob.getRandom().nextDouble() * 2.0;
                double spawnX = thisMob.getX() + Math.cos(angle) * distance;
                double spawnZ = thisMob.getZ() + Math.sin(angle) * distance;
                minion.setPos(spawnX, thisMob.getY(), spawnZ);
                // Gives the minion a small upward hop as it appears.
                minion.setDeltaMovement(0, 0.5, 0);
                // The minion flag was set just above, so this finalizeSpawn hook applies minion
                // stats and skips the summoner roll.
                minion.finalizeSpawn(serverLevel, serverLevel.getCurrentDifficultyAt(minion.blockPosition()), EntitySpawnReason.MOB_SUMMONED, null);
                // Health is refilled after finalizeSpawn because the minion's max-health modifier
                // can raise the maximum above its current health.
                minion.setHealth(minion.getMaxHealth());
                if (thisMob.getTarget() != null) minion.setTarget(thisMob.getTarget());
                // Amplifier 1 is level II Speed, lasting 60 ticks, with its particles visible.
                minion.addEffect(new MobEffectInstance(MobEffects.SPEED, 60, 1, false, true));

                // Poof, enchant and flash at the minion, witch particles around the summoner
                serverLevel.sendParticles(ParticleTypes.POOF, spawnX, thisMob.getY() + 0.5, spawnZ, 20, 0.5, 0.5, 0.5, 0.1);
                serverLevel.sendParticles(ParticleTypes.ENCHANT, spawnX, thisMob.getY() + 0.5, spawnZ, 10, 0.3, 0.3, 0.3, 0.5);
                serverLevel.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 1.0f, 1.0f, 1.0f), spawnX, thisMob.getY() + 1.0, spawnZ, 3, 0, 0, 0, 0);
                serverLevel.sendParticles(ParticleTypes.WITCH, thisMob.getX(), thisMob.getY() + 1.0, thisMob.getZ(), 30, 0.5, 1.0, 0.5, 0.1);

                serverLevel.playSound(null, spawnX, thisMob.getY(), spawnZ, SoundEvents.EVOKER_CAST_SPELL, SoundSource.HOSTILE, 1.0f, 1.0f);
                // The minion is added to the world only once all its setup is done.
                serverLevel.addFreshEntity(minion);
                MonsterSummonerMixin.this.spawnCooldown = config.getSpawnCooldown();
                SUMMONER_LOGGER.debug("Summoner spawned minion at {} {} {}", spawnX, thisMob.getY(), spawnZ);
            } else {
                // If the created entity is not a Monster, the summoner waits 20 ticks before
                // trying again, rather than retrying on every tick.
                MonsterSummonerMixin.this.spawnCooldown = 20;
            }
        }

        /**
         * Makes the selector run this goal every tick, not at its reduced tick rate.
         */
        @Override public boolean requiresUpdateEveryTick() { return true; }
    }

    @Unique
    private void applyEquipment(Mob mob, Map<String, String> equipment, float chance) {
        // Each entry maps a slot name to an item id; a bad slot name or item id is logged and
        // skipped, and the other entries are still applied.
        for (Map.Entry<String, String> entry : equipment.entrySet()) {
            String slotName = entry.getKey();
            String itemId = entry.getValue();
            EquipmentSlot slot = getEquipmentSlotByName(slotName);
            if (slot == null) {
                SUMMONER_LOGGER.warn("Unknown equipment slot '{}' for mob {}", slotName, mob.getType());
                continue;
            }
            ItemStack stack = createItemStack(itemId);
            if (stack.isEmpty()) {
                SUMMONER_LOGGER.warn("Invalid item '{}' in equipment config", itemId);
                continue;
            }
            // Only slots that actually received an item are recorded, so the death hook clears
            // nothing else.
            if (mob.getRandom().nextFloat() < chance) {
                mob.setItemSlot(slot, stack);
                markSlotAsModEquipment(mob, slot);
            }
        }
    }

    @Unique
    private void markSlotAsModEquipment(Mob mob, EquipmentSlot slot) {
        String slotStr = slot.getName();
        boolean already = false;
        // A linear search keeps each slot name in the list only once, however many times the slot
        // is filled.
        for (int i = 0; i < modEquipmentSlots.size(); i++) {
            if (modEquipmentSlots.getString(i).map(slotStr::equals).orElse(false)) {
                already = true;
                break;
            }
        }
        if (!already) {
            modEquipmentSlots.add(StringTag.valueOf(slotStr));
        }
    }

    @Unique
    private EquipmentSlot getEquipmentSlotByName(String name) {
        // Case is ignored, so "Helmet" and "helmet" match; unknown names give null and are logged
        // by callers. The slots' own names, which markSlotAsModEquipment records, match too.
        return switch (name.toLowerCase()) {
            case "mainhand" -> EquipmentSlot.MAINHAND;
            case "offhand" -> EquipmentSlot.OFFHAND;
            case "helmet", "head" -> EquipmentSlot.HEAD;
            case "chestplate", "chest" -> EquipmentSlot.CHEST;
            case "leggings", "legs" -> EquipmentSlot.LEGS;
            case "boots", "feet" -> EquipmentSlot.FEET;
            default -> null;
        };
    }

    @Unique
    private ItemStack createItemStack(String itemId) {
        // A malformed id or an item not in the registry gives EMPTY, which applyEquipment treats
        // as invalid; a valid item gives a stack of one.
        Identifier id = Identifier.tryParse(itemId);
        if (id == null) return ItemStack.EMPTY;
        return BuiltInRegistries.ITEM.getOptional(id).map(ItemStack::new).orElse(ItemStack.EMPTY);
    }

    @Override
    public void summoners$beforeDropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Plain mobs keep their normal drops; only summoners and minions have mod equipment
        // cleared. The flag itself is read: health is already 0 here, so isSummoner() is false.
        if (!this.isSummonedMinion() && !this.summoner) return;

        // The loop walks backwards so that remove(i) does not shift entries that are still to be
        // visited.
        for (int i = modEquipmentSlots.size() - 1; i >= 0; i--) {
            // Entries that are not strings are skipped and stay in the list.
            if (modEquipmentSlots.getString(i).isEmpty()) continue;
            String slotName = modEquipmentSlots.getString(i).get();
            EquipmentSlot slot = getEquipmentSlotByName(slotName);
            if (slot != null) {
                this.setItemSlot(slot, ItemStack.EMPTY);
            }
            // Each recorded slot is dropped from the list once it is cleared, so the same slot is
            // not cleared twice.
            modEquipmentSlots.remove(i);
        }
    }

    @Unique private void applyEffects(Mob mob, Map<String, Map<String, Integer>> effects) {
        for (Map.Entry<String, Map<String, Integer>> entry : effects.entrySet()) {
            String effectId = entry.getKey();
            Map<String, Integer> params = entry.getValue();
            // A missing duration or amplifier counts as 0.
            int duration = params.getOrDefault("duration", 0);
            int amplifier = params.getOrDefault("amplifier", 0);
            Identifier id = Identifier.tryParse(effectId);
            ResourceKey<MobEffect> key = ResourceKey.create(Registries.MOB_EFFECT, id);
            var effect = BuiltInRegistries.MOB_EFFECT.get(key).orElse(null);
            if (effect == null) {
                SUMMONER_LOGGER.warn("Unknown effect '{}' in config", effectId);
                continue;
            }
            // Effects are added as non-ambient with visible particles, the same settings used for
            // the minion's Speed effect.
            mob.addEffect(new MobEffectInstance(effect, duration, amplifier, false, true));
        }
    }

    @Inject(method = "addAdditionalSaveData(Lnet/minecraft/world/level/storage/ValueOutput;)V", at = @At("TAIL"))
    private void onSave(ValueOutput valueOutput, CallbackInfo ci) {
        // All three flags are saved, so a reloaded mob keeps its role and does not get its stat
        // changes again.
        valueOutput.putBoolean("IsSummoner", this.summoner);
        valueOutput.putBoolean("IsSummonedMinion", this.summonedMinion);
        valueOutput.putBoolean("SummonerStatsApplied", this.statsApplied);
        // Slot tags that are not strings are saved as empty strings, and getEquipmentSlotByName
        // later turns those into null.
        valueOutput.store(EQUIPMENT_SLOTS_KEY, Codec.STRING.listOf(),
                modEquipmentSlots.stream().map(tag -> tag.asString().orElse("")).toList());
    }

    @Inject(method = "readAdditionalSaveData(Lnet/minecraft/world/level/storage/ValueInput;)V", at = @At("TAIL"))
    private void onLoad(ValueInput valueInput, CallbackInfo ci) {
        // Each flag defaults to false when its key is missing, so a mob saved without these keys
        // loads as a plain mob.
        this.summonedMinion = valueInput.getBooleanOr("IsSummonedMinion", false);
        this.summoner = valueInput.getBooleanOr("IsSummoner", false);
        this.statsApplied = valueInput.getBooleanOr("SummonerStatsApplied", false);
        // The list is rebuilt from scratch, so it holds only what was saved.
        this.modEquipmentSlots = new ListTag();
        valueInput.listOrEmpty(EQUIPMENT_SLOTS_KEY, Codec.STRING)
                .forEach(slotName -> modEquipmentSlots.add(StringTag.valueOf(slotName)));
        // Goals are not stored with the entity, so the summon goal has to be registered again on
        // every load.
        if (this.summoner) {
            if (summonerGoal == null) summonerGoal = new SummonerSpawnGoal();
            goalSelector.removeGoal(summonerGoal);
            goalSelector.addGoal(3, summonerGoal);
        } else if (this.summonedMinion && !statsApplied) {
            applyMinionState();
        }
    }
}
