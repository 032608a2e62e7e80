// Stand-in for Minecraft's BuiltInRegistries, filled with the few vanilla entries the host offers.
package net.minecraft.core.registries;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace("pig"));
    public static final Registry<MenuType<?>> MENU = Registry.byKey(Registries.MENU);
    public static final Registry<CriterionTrigger<?>> TRIGGER_TYPES = Registry.byKey(Registries.TRIGGER_TYPE);

    static {
        Items.bootstrap();
        Blocks.bootstrap();
        EntityType.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
