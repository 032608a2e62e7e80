// The start (no real API): loads the mod on a stand-in client with a server, logs in Alice (this
// client), Bob (a vanilla client) and Carol, and plays a short bounty round: Alice places a bounty
// on Bob with the diamonds in her hand, lists it and looks at it on the wanted board, then Carol
// kills Bob and claims the reward; then Alice places, inspects and withdraws a second bounty. Prints
// what each player was shown.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import dev.dordedex.core.BountyManager;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        Launcher.load(Dist.CLIENT);
        Path world = args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("dordedex-world");
        MinecraftServer server = Launcher.startServer(world);
        ServerPlayer alice = Launcher.join(server, "Alice");
        ServerPlayer bob = Launcher.login(server, "Bob", false);
        ServerPlayer carol = Launcher.login(server, "Carol", false);

        alice.getInventory().selected = 0;
        alice.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 5));
        typed(server, alice, "/bounty place Bob");
        typed(server, alice, "/bounty list");
        show("Bob's action bar", bob.actionBarLines());
        typed(server, alice, "/bounty gui");
        Minecraft mc = Minecraft.getInstance();
        System.out.println("Alice's screen (" + mc.screen.getClass().getSimpleName() + "):");
        mc.render(0, 0).texts().forEach(t -> System.out.println("  " + t.text()));
        mc.keyPress(256);

        bob.hurt(new DamageSource(DamageTypes.PLAYER_ATTACK, carol, carol), 30.0F);
        server.tickServer();
        typed(server, carol, "/bounty claim");
        System.out.println("Carol's inventory: " + carol.getInventory().getItem(0));
        typed(server, alice, "/bounty history");

        alice.getInventory().setItem(0, new ItemStack(Items.EMERALD, 2));
        typed(server, alice, "/bounty place Carol");
        String id = BountyManager.get(server).activeBounties().get(0).shortId();
        typed(server, alice, "/bounty info " + id);
        show("The console typed /bounty admin list", Launcher.type(server, null, "/bounty admin list"));
        typed(server, alice, "/bounty cancel " + id);
        typed(server, alice, "/bounty claim");

        server.stopServer();
    }

    private static void typed(MinecraftServer server, ServerPlayer player, String command) {
        show(player.getGameProfile().getName() + " typed " + command, Launcher.type(server, player, command));
    }

    private static void show(String what, List<Component> lines) {
        System.out.println(what + ":");
        lines.forEach(line -> System.out.println("  " + line.getString()));
    }
}
