// Stand-in for Create Big Cannons' PitchOrientedContraptionEntity (the mod can't be had here): the
// moving cannon on a mount, controlled by the mount's block entity.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;

public class PitchOrientedContraptionEntity extends Entity {
    public static final EntityType<PitchOrientedContraptionEntity> TYPE =
            EntityType.register(ResourceLocation.fromNamespaceAndPath("createbigcannons", "pitch_contraption"));

    @Nullable
    private ControlPitchContraption controller;

    public PitchOrientedContraptionEntity(Level level) {
        super(TYPE, level);
    }

    public void setController(@Nullable ControlPitchContraption controller) {
        this.controller = controller;
    }

    @Nullable
    public ControlPitchContraption getController() {
        return controller;
    }
}
