// Stand-in for Minecraft's Items: the few vanilla items the host offers.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item EMERALD = register("emerald", 64);
    public static final Item ARROW = register("arrow", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item BEDROCK = register("bedrock", 64);

    private Items() {
    }

    public static void bootstrap() {
    }

    private static Item register(String path, int maxStackSize) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(path), new Item(maxStackSize));
    }
}
