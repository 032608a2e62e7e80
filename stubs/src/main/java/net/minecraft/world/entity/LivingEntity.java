// Stand-in for Minecraft's LivingEntity: health, hurting (LivingDamageEvent.Post) and dying
// (LivingDeathEvent, which a listener may cancel).
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private boolean dead;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !dead && health > 0.0F;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || amount <= 0.0F) {
            return false;
        }
        // Takes the full amount at once; Minecraft first applies invulnerability time, armor and
        // further damage events.
        setHealth(health - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount));
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        // Only flags death here; Minecraft also drops loot and credits the killer.
        dead = true;
    }
}
