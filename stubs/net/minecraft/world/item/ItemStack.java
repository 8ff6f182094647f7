// Stand-in for Minecraft's ItemStack: one item, or EMPTY.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null);
    private final Item item;

    public ItemStack(ItemLike item) {
        this.item = item == null ? null : item.asItem();
    }

    /**
     * No count in this stub; Minecraft's stack is also empty for air or a count of zero.
     */
    public boolean isEmpty() {
        return item == null;
    }

    /** The item's id, as a save keeps it. */
    @Override
    public String toString() {
        return isEmpty() ? "empty" : String.valueOf(BuiltInRegistries.ITEM.getKey(item));
    }
}
