// Stand-in for Minecraft's Blocks: the few vanilla blocks the host offers.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block BEDROCK = register("bedrock");

    private Blocks() {
    }

    public static void bootstrap() {
    }

    private static Block register(String path) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(path), new Block());
    }
}
