// Stand-in for Minecraft's EntityType: identity of an entity kind, registered by id.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class EntityType<T extends Entity> {
    /**
     * Typed as EntityType<Entity> here, whereas Minecraft types each constant with its entity
     * class, such as Pig.
     */
    public static final EntityType<Entity> PIG = register(ResourceLocation.withDefaultNamespace("pig"));
    public static final EntityType<Entity> PLAYER = register(ResourceLocation.withDefaultNamespace("player"));
    public static final EntityType<Entity> ITEM = register(ResourceLocation.withDefaultNamespace("item"));
    public static final EntityType<Entity> WOLF = register(ResourceLocation.withDefaultNamespace("wolf"));
    public static final EntityType<Entity> ZOMBIE = register(ResourceLocation.withDefaultNamespace("zombie"));
    public static final EntityType<Entity> ARROW = register(ResourceLocation.withDefaultNamespace("arrow"));

    public static void bootstrap() {
    }

    public static <T extends Entity> EntityType<T> register(ResourceLocation id) {
        return BuiltInRegistries.ENTITY_TYPE.register(id, new EntityType<>());
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return tag.contains(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
