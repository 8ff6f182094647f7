// Stand-in for Minecraft's LivingEntity: attributes, health, effects and equipment, all four kept in
// its save; at death, with health at 0, it drops its equipment into the level.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.attributes.forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(base)));
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }
    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttribute(Attributes.MAX_HEALTH).getValue(); }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public void aiStep() {}

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    /**
     * Replaces any effect of the same kind and always reports true; the game updates an active
     * effect instead, keeping a higher amplifier or longer duration.
     */
    public boolean addEffect(MobEffectInstance effect) {
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        activeEffects.values().removeIf(effect -> !effect.tick());
        aiStep();
    }

    /**
     * The game's kill deals generic-kill damage through the usual hurt path; this sets health to 0
     * and calls die directly.
     */
    public void kill(ServerLevel level) {
        setHealth(0);
        die(new DamageSource());
    }

    public void die(DamageSource damageSource) {
        dropAllDeathLoot((ServerLevel) level(), damageSource);
        // Removed at once here; the game keeps a dead entity for its twenty-tick death animation.
        discard();
    }

    /**
     * Drops every non-empty equipment stack; the game applies drop chances and the loot table.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource damageSource) {
        equipment.values().stream().filter(stack -> !stack.isEmpty()).forEach(stack -> spawnAtLocation(level, stack));
        equipment.clear();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
        output.store("equipment", Codec.STRING.listOf(), equipment.entrySet().stream()
                .filter(e -> !e.getValue().isEmpty()).map(e -> e.getKey().getName() + " " + e.getValue()).toList());
        output.store("active_effects", Codec.STRING.listOf(), activeEffects.values().stream().map(MobEffectInstance::toString).toList());
        output.store("attributes", Codec.STRING.listOf(), attributes.entrySet().stream().flatMap(e -> e.getValue().getModifiers().stream()
                .map(m -> e.getKey().getRegisteredName() + " " + m.id() + " " + m.amount() + " " + m.operation())).toList());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        input.listOrEmpty("equipment", Codec.STRING).stream().map(saved -> saved.split(" ")).forEach(part -> setItemSlot(
                Arrays.stream(EquipmentSlot.values()).filter(slot -> slot.getName().equals(part[0])).findFirst().orElseThrow(),
                new ItemStack(BuiltInRegistries.ITEM.getOptional(Identifier.parse(part[1])).orElseThrow())));
        input.listOrEmpty("active_effects", Codec.STRING).stream().map(saved -> saved.split(" ")).forEach(part -> addEffect(new MobEffectInstance(
                BuiltInRegistries.MOB_EFFECT.get(Identifier.parse(part[0])).orElseThrow(), Integer.parseInt(part[1]), Integer.parseInt(part[2]), false, true)));
        // Modifiers before health, so that a raised maximum does not cut the saved health.
        input.listOrEmpty("attributes", Codec.STRING).stream().map(saved -> saved.split(" ")).forEach(part -> getAttribute(
                BuiltInRegistries.ATTRIBUTE.get(Identifier.parse(part[0])).orElseThrow()).addPermanentModifier(new AttributeModifier(
                Identifier.parse(part[1]), Double.parseDouble(part[2]), AttributeModifier.Operation.valueOf(part[3]))));
        setHealth(input.getFloatOr("Health", getMaxHealth()));
    }
}
