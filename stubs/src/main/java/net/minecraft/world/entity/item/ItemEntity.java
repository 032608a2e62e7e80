// Stand-in for Minecraft's ItemEntity: a stack lying in the world.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private int pickupDelay = 10;
    /**
     * Nothing advances age here; Minecraft's item entity ages each tick and is discarded once age
     * reaches its lifespan (6000 by default).
     */
    private int age;
    @Nullable
    private UUID target;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    public void setTarget(@Nullable UUID target) {
        this.target = target;
    }

    @Nullable
    public UUID getTarget() {
        return target;
    }

    public void setUnlimitedLifetime() {
        age = -32768;
    }

    public int getAge() {
        return age;
    }
}
