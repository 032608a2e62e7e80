// Stand-in for Minecraft's DefaultPlayerSkin: the built-in skins, one picked from a player's UUID.
package net.minecraft.client.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private static final List<PlayerSkin> SKINS = new ArrayList<>();

    static {
        for (String model : new String[]{"slim", "wide"}) {
            for (String name : new String[]{"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"}) {
                // Keeps only the texture; Minecraft's PlayerSkin also carries the slim or wide
                // model, dropped here.
                SKINS.add(new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/" + model + "/" + name + ".png")));
            }
        }
    }

    private DefaultPlayerSkin() {
    }

    public static PlayerSkin get(UUID id) {
        return SKINS.get(Math.floorMod(id.hashCode(), SKINS.size()));
    }
}
