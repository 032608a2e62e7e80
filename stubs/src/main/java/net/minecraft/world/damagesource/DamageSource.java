// Stand-in for Minecraft's DamageSource: a damage type, the entity that dealt the damage (direct,
// e.g. an arrow) and the one responsible for it (causing, e.g. the shooter).
package net.minecraft.world.damagesource;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        // The message id is taken from the key's path here; vanilla damage types carry their own
        // ids, such as "outOfWorld" for out_of_world.
        this(new Holder<>(Optional.of(type), new DamageType(type.location().getPath())), directEntity, causingEntity);
    }

    public Holder<DamageType> typeHolder() {
        return type;
    }

    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }

    @Nullable
    public Entity getDirectEntity() {
        return directEntity;
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.unwrapKey().map(k -> tag.contains(k.location())).orElse(false);
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.unwrapKey().map(key::equals).orElse(false);
    }
}
