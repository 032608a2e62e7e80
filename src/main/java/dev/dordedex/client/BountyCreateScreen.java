/*
 * Client screen for picking a bounty target and reward. It builds a filtered, sorted list of
 * candidate players, lets the user step through them with arrow buttons, and sends a create
 * request for the selected player to the server. Candidates come from the server's known-player
 * list held in ClientPayloadHandler, or from the connection's tab list while that list is empty.
 * The list is rebuilt whenever the filter text changes or a new list arrives. The fields chosen
 * and index are kept in step, so a rebuild keeps the selection while that player still matches.
 * Each tick re-derives button states from the menu.
 */
package dev.dordedex.client;

import dev.dordedex.menu.BountyCreateMenu;
import dev.dordedex.network.BCPayloads;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/** Button-based wanted-poster UI: prev/next browse, filter box, 32 px face. */
public class BountyCreateScreen extends AbstractContainerScreen<BountyCreateMenu> {
    /**
     * Side length in pixels of the face portrait. Both init and renderBg center it with
     * (imageWidth - FACE) / 2, which puts it at offset 72 in the 176 px panel.
     */
    private static final int FACE = 32;

    /**
     * Current filtered and sorted targets. It starts empty, so rendering before the first refresh
     * shows the placeholder.
     */
    private List<BCPayloads.KnownPlayersPayload.KnownPlayer> candidates = List.of();
    /**
     * Id of the selected candidate, used to find the same player again after a rebuild. It is null
     * when nothing matches.
     */
    @Nullable private UUID chosen;
    /**
     * Position of chosen within candidates; it only means something while candidates is non-empty.
     */
    private int index;
    private EditBox search;
    private BCGui.BloodButton confirm;
    private BCGui.BloodButton previous;
    private BCGui.BloodButton next;
    private BCGui.BloodButton toggleSlots;

    public BountyCreateScreen(BountyCreateMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The panel is taller than usual to fit the portrait, filter and reward rows above the
        // player inventory, so the inventory label is moved down to match.
        imageWidth = 176;
        imageHeight = 246;
        inventoryLabelY = 153;
    }

    @Override
    protected void init() {
        super.init();
        // Same face geometry as renderBg, so the 20 px arrows sit beside the portrait: previous
        // ends 10 px left of it and next starts 10 px right of it.
        int faceLeft = leftPos + (imageWidth - FACE) / 2;
        int faceTop = topPos + 20;

        previous = addRenderableWidget(new BCGui.BloodButton(faceLeft - 30, faceTop + 6, 20, 20,
                Component.literal("◀"), b -> cycle(-1), false));
        next = addRenderableWidget(new BCGui.BloodButton(faceLeft + FACE + 10, faceTop + 6, 20, 20,
                Component.literal("▶"), b -> cycle(1), false));

        // Full-width name filter above the reward row.
        search = new EditBox(font, leftPos + 9, topPos + 77, imageWidth - 18, 12,
                Component.translatable("dordedex.gui.search"));
        search.setHint(Component.translatable("dordedex.gui.search"));
        search.setMaxLength(16);
        // Every edit rebuilds the candidate list, so the filter applies while typing.
        search.setResponder(text -> refreshCandidates());
        addRenderableWidget(search);

        // The label starts empty because containerTick sets it on every tick from the menu's
        // expanded state.
        toggleSlots = addRenderableWidget(new BCGui.BloodButton(leftPos + imageWidth - 66, topPos + 95 - 2, 58, 12,
                Component.empty(), b -> toggleSlots(), false));

        confirm = addRenderableWidget(new BCGui.BloodButton(leftPos + (imageWidth - 110) / 2, topPos + 108 + 22, 110, 18,
                Component.translatable("dordedex.gui.confirm"), b -> submit(), true));
        // Runs after the search box exists, so the first list is built with its still-empty
        // filter.
        refreshCandidates();
    }

    /**
     * Drops the local player, then sorts online players first (false sorts before true on the
     * negated flag) and names case-insensitively within each group. It is package-visible so
     * ClientPayloadHandler can call it when a new list arrives, and it does nothing without a
     * player or connection.
     */
    void refreshCandidates() {
        if (minecraft == null || minecraft.getConnection() == null || minecraft.player == null) return;
        UUID self = minecraft.player.getUUID();
        // The server's list is preferred; the tab list is only a fallback until it arrives.
        List<BCPayloads.KnownPlayersPayload.KnownPlayer> all = ClientPayloadHandler.knownPlayers;
        if (all.isEmpty()) {
            all = minecraft.getConnection().getOnlinePlayers().stream()
                    .map(PlayerInfo::getProfile)
                    .map(p -> new BCPayloads.KnownPlayersPayload.KnownPlayer(p.getId(), p.getName(), true))
                    .toList();
        }
        // Guards against calls made before init creates the box. Trimming and root-locale
        // lowercasing make matching case-insensitive; an empty filter keeps everyone.
        String filter = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        candidates = all.stream()
                .filter(p -> !p.id().equals(self))
                .filter(p -> filter.isEmpty() || p.name().toLowerCase(Locale.ROOT).contains(filter))
                .sorted(Comparator.comparing((BCPayloads.KnownPlayersPayload.KnownPlayer p) -> !isOnline(p))
                        .thenComparing(BCPayloads.KnownPlayersPayload.KnownPlayer::name,
                                String.CASE_INSENSITIVE_ORDER))
                .toList();
        // Follows the previous choice into the new list, or resets to the first entry. Example: if
        // the chosen player ends up at position 1 after filtering, index becomes 1; if the player
        // was filtered out, entry 0 becomes the choice.
        int keep = -1;
        for (int i = 0; i < candidates.size(); i++) if (candidates.get(i).id().equals(chosen)) keep = i;
        index = keep >= 0 ? keep : 0;
        // Cleared on an empty list, so submit sends nothing and the confirm button stays off.
        chosen = candidates.isEmpty() ? null : candidates.get(index).id();
    }

    /**
     * A player counts as online when the client connection has tab-list info for their id, so
     * server-listed players missing from it sort last.
     */
    private boolean isOnline(BCPayloads.KnownPlayersPayload.KnownPlayer p) {
        return minecraft != null && minecraft.getConnection() != null
                && minecraft.getConnection().getPlayerInfo(p.id()) != null;
    }

    private void cycle(int delta) {
        if (candidates.isEmpty()) return;
        // floorMod wraps both ways: with 5 candidates, -1 from index 0 gives 4 and +1 from 4 gives
        // 0.
        index = Math.floorMod(index + delta, candidates.size());
        chosen = candidates.get(index).id();
    }

    private void toggleSlots() {
        if (minecraft == null || minecraft.gameMode == null) return;
        // The screen does not change expansion itself; it sends button id 0 and reads
        // menu.isExpanded back each tick.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
    }

    private void submit() {
        if (chosen != null) PacketDistributor.sendToServer(new BCPayloads.CreateBountyRequest(chosen));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Skips ticks before init has created the buttons; all four are assigned there together.
        if (confirm != null) {
            confirm.active = chosen != null && menu.hasAnyReward();
            // With one candidate or none, cycling could not change the selection, so both arrows
            // are disabled.
            previous.active = next.active = candidates.size() > 1;
            toggleSlots.setMessage(Component.translatable(menu.isExpanded()
                    ? "dordedex.gui.fewer_slots" : "dordedex.gui.more_slots"));
            // Collapsing is only offered when the menu allows it.
            toggleSlots.active = !menu.isExpanded() || menu.canCollapse();
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The filter box owns keys while focused (arrows move the
        // cursor, letters must not jump players) — Esc still closes.
        if (search != null && search.isFocused() && keyCode != GLFW.GLFW_KEY_ESCAPE) {
            // Keys the box handles, and any key while it accepts input, are consumed here, so they
            // never reach the container's own handling. Only keys that neither condition covers
            // fall through to it.
            return search.keyPressed(keyCode, scanCode, modifiers)
                    || search.canConsumeInput() || super.keyPressed(keyCode, scanCode, modifiers);
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        BCGui.panel(g, x, y, imageWidth, imageHeight);

        int faceLeft = x + (imageWidth - FACE) / 2;
        int faceTop = y + 20;
        var target = candidates.isEmpty() ? null : candidates.get(index);
        // Offline targets get a muted 3 px border and a translucent grey overlay on the face;
        // online ones use the blood accent.
        int accent = target != null && !isOnline(target) ? 0xFF5A4A3A : BCGui.BLOOD;
        g.fill(faceLeft - 3, faceTop - 3, faceLeft + FACE + 3, faceTop + FACE + 3, accent);
        if (target == null) {
            g.fill(faceLeft - 1, faceTop - 1, faceLeft + FACE + 1, faceTop + FACE + 1, 0xFF2A180B);
            BCGui.centered(g, font, Component.literal("?"), faceLeft + FACE / 2, faceTop + 12, 0xFFE8D8B4);
        } else {
            BCGui.face(g, target.id(), faceLeft, faceTop, FACE);
            if (!isOnline(target)) g.fill(faceLeft, faceTop, faceLeft + FACE, faceTop + FACE, 0x70404040);
        }

        BCGui.rule(g, x + 10, x + imageWidth - 10, y + 95 - 4);
        // Inactive slots are skipped, so the drawn frames follow whichever slots the menu
        // currently enables.
        for (Slot slot : menu.slots) {
            if (slot.isActive()) BCGui.slot(g, x + slot.x - 1, y + slot.y - 1, slot.index < 9);
        }
        // Draws a faint plus sign in the empty first reward slot: an 8 by 2 px bar crossed by a 2
        // by 8 px bar.
        if (!menu.getSlot(0).hasItem()) {
            int gx = x + 8, gy = y + 108;
            g.fill(gx + 4, gy + 7, gx + 12, gy + 9, 0x80E8D8B4);
            g.fill(gx + 7, gy + 4, gx + 9, gy + 12, 0x80E8D8B4);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        BCGui.title(g, font, Component.translatable("dordedex.gui.create.poster"), imageWidth / 2, 7, 1.3f);

        var target = candidates.isEmpty() ? null : candidates.get(index);
        // With no target, the message depends on whether the server list is empty or the filter
        // has excluded everyone.
        Component name = target == null
                ? Component.translatable(ClientPayloadHandler.knownPlayers.isEmpty()
                        ? "dordedex.gui.no_target" : "dordedex.gui.no_match")
                : Component.literal(target.name()).withStyle(s -> s.withBold(true));
        BCGui.centered(g, font, name, imageWidth / 2, 56, target == null ? BCGui.INK_LIGHT : BCGui.BLOOD);
        if (target != null) {
            boolean online = isOnline(target);
            BCGui.centered(g, font,
                    Component.translatable(online ? "dordedex.gui.online" : "dordedex.gui.offline"),
                    imageWidth / 2, 66, online ? BCGui.SUCCESS : BCGui.INK_LIGHT);
        }
        if (candidates.size() > 1) {
            // One-based counter: index 2 of 5 shows "3/5", right-aligned 10 px from the panel
            // edge.
            String counter = (index + 1) + "/" + candidates.size();
            g.drawString(font, counter, imageWidth - 10 - font.width(counter), 66, BCGui.INK_LIGHT, false);
        }

        g.drawString(font, Component.translatable("dordedex.gui.reward"), 8, 95, BCGui.INK, false);
        // The summary of slot 0 appears only while the menu is collapsed. It is cut to imageWidth
        // - 40 (136 px) so long item names stay inside the panel.
        if (!menu.isExpanded()) {
            ItemStack reward = menu.getSlot(0).getItem();
            Component text = reward.isEmpty()
                    ? Component.translatable("dordedex.gui.reward_hint")
                    : Component.literal(reward.getCount() + "× ").append(reward.getHoverName());
            g.drawString(font, font.plainSubstrByWidth(text.getString(), imageWidth - 40), 30, 113,
                    reward.isEmpty() ? BCGui.INK_LIGHT : BCGui.AMBER, false);
        }
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, BCGui.INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Tooltips are drawn after everything else so they appear on top.
        renderTooltip(g, mouseX, mouseY);
    }
}
