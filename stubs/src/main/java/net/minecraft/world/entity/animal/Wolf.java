// Stand-in for Minecraft's Wolf: a tameable animal.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Wolf extends LivingEntity implements OwnableEntity {
    @Nullable
    private UUID owner;

    public Wolf(Level level) {
        super(EntityType.WOLF, level);
    }

    public void setOwnerUUID(@Nullable UUID owner) {
        this.owner = owner;
    }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        return owner;
    }
}
