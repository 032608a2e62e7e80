// Stand-in for Minecraft's Minecraft: the one game client of this JVM. It connects to a stand-in
// server's player, shows screens, draws frames into a recording GuiGraphics, ticks, and takes
// keyboard and mouse input as the game's handlers route it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    private static Minecraft instance;

    @Nullable
    public Screen screen;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    public final Options options = new Options();
    @Nullable
    private ClientPacketListener connection;
    private final SoundManager soundManager = new SoundManager();
    private final ToastComponent toasts = new ToastComponent(this);
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    private final LayeredDraw guiLayers = new LayeredDraw();

    public Minecraft() {
        // Refuses a second instance; Minecraft's constructor just overwrites the static instance.
        if (instance != null) {
            throw new IllegalStateException("There is one Minecraft per JVM");
        }
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public DeltaTracker.Timer getTimer() {
        return timer;
    }

    /** The in-game HUD layers, drawn each frame unless the GUI is hidden. */
    public LayeredDraw guiLayers() {
        return guiLayers;
    }

    /** Joins as the given server player; call before the server places it in its player list. */
    public void connect(ServerPlayer serverPlayer) {
        LocalPlayer local = new LocalPlayer(this, serverPlayer);
        player = local;
        connection = new ClientPacketListener(serverPlayer);
        gameMode = new MultiPlayerGameMode(serverPlayer);
        serverPlayer.connection.setClient(new ServerGamePacketListenerImpl.Client() {
            @Override
            public Player player() {
                return local;
            }

            @Override
            public void openMenu(AbstractContainerMenu menu, Component title) {
                local.containerMenu = menu;
                MenuScreens.create(menu, Minecraft.this, title);
            }

            @Override
            public void closeMenu() {
                local.clientSideCloseContainer();
            }
        });
    }

    /**
     * A null screen simply closes here; Minecraft's setScreen swaps in the title screen when no
     * level is loaded, or the death screen when the player is dead.
     */
    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        if (old != null && old != screen) {
            old.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /**
     * Posts only ClientTickEvent.Post; NeoForge's tick also posts ClientTickEvent.Pre first, and
     * the game ticks the level, player and GUI in between.
     */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Draws one frame: the HUD, the open screen, then the toasts. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        // Always 0 from this timer, so nothing is interpolated between ticks, unlike the game's
        // varying partial tick.
        float partialTick = timer.getGameTimeDeltaPartialTick(false);
        if (!options.hideGui) {
            guiLayers.render(g, timer);
        }
        Screen shown = screen;
        if (shown != null) {
            // No ScreenEvent.Render.Pre is posted; NeoForge posts one before each screen render
            // and skips the render when it is cancelled.
            shown.render(g, mouseX, mouseY, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(g));
        }
        toasts.render(g);
        return g;
    }

    /** A key press: to the open screen, else to the key mappings. */
    public void keyPress(int key) {
        if (screen != null) {
            screen.keyPressed(key, 0, 0);
        } else {
            KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(key));
        }
    }

    public void charTyped(char c) {
        if (screen != null) {
            screen.charTyped(c, 0);
        }
    }

    public void type(String text) {
        for (char c : text.toCharArray()) {
            charTyped(c);
        }
    }

    /** A left click, with or without shift held. */
    public void mouseClick(double x, double y, boolean shift) {
        if (screen != null) {
            Screen.setShiftDown(shift);
            try {
                screen.mouseClicked(x, y, 0);
            } finally {
                Screen.setShiftDown(false);
            }
        }
    }

    public void mouseScroll(double x, double y, double amount) {
        if (screen != null) {
            screen.mouseScrolled(x, y, 0, amount);
        }
    }
}
