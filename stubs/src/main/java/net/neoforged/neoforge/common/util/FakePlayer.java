// Stand-in for NeoForge's FakePlayer: a server player that no client controls (machines, automation).
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(level.getServer(), level, profile, new ServerGamePacketListenerImpl(Set.of()));
    }
}
