/*
 * Mod entry point: the constructor runs once at load, registering the server config, entity
 * attachments, menus, the advancement trigger and the network payload handler on the mod bus,
 * hooking gameplay events onto the game bus, and installing the network-backed bounty notifier.
 */
package dev.dordedex;

import com.mojang.logging.LogUtils;

import dev.dordedex.advancement.BountyTrigger;
import dev.dordedex.attribution.BCAttachments;
import dev.dordedex.compat.cbc.CbcCompat;
import dev.dordedex.config.BCConfig;
import dev.dordedex.core.BountyEvents;
import dev.dordedex.core.BountyNotifier;
import dev.dordedex.menu.BCMenus;
import dev.dordedex.network.BCNetwork;
import dev.dordedex.network.NetworkNotifier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(DordeDex.MODID)
public class DordeDex
{
    public static final String MODID = "dordedex";

    public static final Logger LOGGER = LogUtils.getLogger();

    public DordeDex(IEventBus modBus, ModContainer container)
    {
        container.registerConfig(ModConfig.Type.SERVER, BCConfig.SPEC);

        BCAttachments.register(modBus);
        BCMenus.register(modBus);
        BountyTrigger.register(modBus);
        modBus.addListener(BCNetwork::register);
        BountyEvents.register(NeoForge.EVENT_BUS);
        BountyNotifier.set(new NetworkNotifier());

        // The artillery integration is wired only when that mod is loaded, so its compat hooks are
        // skipped otherwise.
        if (ModList.get().isLoaded("createbigcannons"))
        {
            CbcCompat.init(NeoForge.EVENT_BUS);
        }
    }
}
