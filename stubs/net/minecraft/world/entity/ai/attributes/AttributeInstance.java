// Stand-in for Minecraft's AttributeInstance: a base value and modifiers, one per id, computed as the
// game does: ADD_VALUE, then ADD_MULTIPLIED_BASE, then ADD_MULTIPLIED_TOTAL.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class AttributeInstance {
    private final double baseValue;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        // Replaces a modifier with the same id; the game throws instead.
        modifiers.put(modifier.id(), modifier);
    }

    public void removeModifier(Identifier id) {
        modifiers.remove(id);
    }

    public Collection<AttributeModifier> getModifiers() {
        return modifiers.values();
    }

    public double getValue() {
        double base = baseValue + sum(AttributeModifier.Operation.ADD_VALUE);
        double value = base + base * sum(AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1.0 + modifier.amount();
        }
        // No clamp to the attribute's range here, unlike the game.
        return value;
    }

    private double sum(AttributeModifier.Operation operation) {
        return modifiers.values().stream().filter(m -> m.operation() == operation).mapToDouble(AttributeModifier::amount).sum();
    }
}
