/*
 * Shows bounty data on the client in three tabs: open contracts, deliveries waiting to be
 * collected, and settled history. update takes a BountyListPayload and replaces all three lists.
 * It keeps any status message, drops a selection that is no longer listed, and clamps the scroll
 * before it retitles and shows or hides the buttons. Rendering reads the current tab's list and
 * draws up to four rows starting at scroll, gathering one tooltip from the hovered row. Clicks
 * toggle the selected row, and the buttons only send request packets, so the lists change only on
 * the next update.
 */
package dev.dordedex.client;

import dev.dordedex.core.BountyState;
import dev.dordedex.core.PendingDelivery;
import dev.dordedex.network.BCPayloads;
import dev.dordedex.network.BountyView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The bounty board.
 *
 * <p>Three lists: <b>OPEN</b> (active contracts), <b>CLAIM</b> (deliveries waiting to be
 * collected) and <b>HISTORY</b> (settled contracts).
 */
public class BountyBoardScreen extends Screen {

    /**
     * left() and top() centre a panel of this size in the window.
     */
    private static final int WIDTH = 330;
    private static final int HEIGHT = 226 + 10;
    /**
     * Each row takes 30 pixels, but the card and its hit area use only 28, which leaves a 2-pixel
     * gap between rows.
     */
    private static final int ROW_HEIGHT = 30;
    /**
     * ROWS rows are visible at once, and scroll is the index of the first visible row, kept within
     * 0 to rowCount() - ROWS.
     */
    private static final int ROWS = 4;
    private static final int LIST_TOP = 66;
    private static final int LIST_LEFT = 12;
    /**
     * The 20 pixels to the right of the rows hold the scrollbar, which is drawn at WIDTH - 17.
     */
    private static final int LIST_RIGHT = WIDTH - 20;
    /**
     * A card draws at most this many reward icons and shows any extra as a "+n" label.
     */
    private static final int MAX_ICONS = 4;

    private enum Tab {
        OPEN, CLAIM, HISTORY
    }

    /**
     * The lists start empty and are only ever replaced whole by update; until then loaded is false
     * and the loading message shows.
     */
    private List<BountyView> active = List.of();
    private List<BountyView> history = List.of();
    private List<BCPayloads.DeliveryView> claimable = List.of();

    /**
     * selected holds an id from the current tab's list only, because switchTab clears it and
     * update clears it when the id is gone.
     */
    private Tab tab = Tab.OPEN;
    private int scroll = 0;
    @Nullable
    private UUID selected;
    @Nullable
    private Component status;
    /**
     * statusIsError picks the status colour: BLOOD_BRIGHT when true, SUCCESS otherwise.
     */
    private boolean statusIsError;
    /**
     * loaded is set by the first update, and it separates "loading" from a list that is really
     * empty.
     */
    private boolean loaded;

    // Widgets, referenced for retitling as the lists grow.
    private BCGui.TabButton openTab;
    private BCGui.TabButton claimTab;
    private BCGui.TabButton historyTab;
    private BCGui.BloodButton cancelButton;
    private BCGui.BloodButton newButton;
    private BCGui.BloodButton claimButton;
    private BCGui.BloodButton claimAllButton;

    public BountyBoardScreen() {
        super(Component.translatable("dordedex.gui.board.title"));
    }

    /**
     * With a window 480 wide, the panel's left edge is (480 - 330) / 2 = 75.
     */
    private int left() {
        return (this.width - WIDTH) / 2;
    }

    private int top() {
        return (this.height - HEIGHT) / 2;
    }

    @Override
    protected void init() {
        int l = left();
        int t = top();

        // Tabs start with empty titles because refreshWidgets fills in the counts; they are 100
        // wide and spaced 103 apart.
        this.openTab = addRenderableWidget(new BCGui.TabButton(
                l + LIST_LEFT, t + 46, 100, 16, Component.empty(), b -> switchTab(Tab.OPEN)));
        this.claimTab = addRenderableWidget(new BCGui.TabButton(
                l + LIST_LEFT + 103, t + 46, 100, 16, Component.empty(), b -> switchTab(Tab.CLAIM)));
        this.historyTab = addRenderableWidget(new BCGui.TabButton(
                l + LIST_LEFT + 206, t + 46, 100, 16, Component.empty(), b -> switchTab(Tab.HISTORY)));

        // All bottom buttons share one row, 30 pixels above the panel's bottom edge.
        int by = t + HEIGHT - 30;
        this.cancelButton = addRenderableWidget(new BCGui.BloodButton(
                l + LIST_LEFT, by, 100, 20, Component.translatable("dordedex.gui.cancel"),
                b -> cancelSelected(), true));
        this.newButton = addRenderableWidget(new BCGui.BloodButton(
                l + LIST_LEFT + 104, by, 100, 20, Component.translatable("dordedex.gui.new"),
                b -> PacketDistributor.sendToServer(BCPayloads.OpenCreateMenuRequest.INSTANCE), true));
        // Claim and claim-all sit exactly where cancel and new sit, and refreshWidgets makes only
        // one pair visible, depending on the tab.
        this.claimButton = addRenderableWidget(new BCGui.BloodButton(
                l + LIST_LEFT, by, 100, 20, Component.translatable("dordedex.gui.claim"),
                b -> claim(Optional.ofNullable(this.selected)), true));
        // An empty Optional asks the server to claim every delivery, while the claim button sends
        // the selected id.
        this.claimAllButton = addRenderableWidget(new BCGui.BloodButton(
                l + LIST_LEFT + 104, by, 100, 20, Component.translatable("dordedex.gui.claim_all"),
                b -> claim(Optional.empty()), true));
        // The done button is pinned 12 pixels from the panel's right edge and stays visible on
        // every tab.
        addRenderableWidget(new BCGui.BloodButton(l + WIDTH - 12 - 96, by, 96, 20,
                Component.translatable("gui.done"), b -> onClose(), false));

        // The widgets exist only from here on, so their titles and states must be set now from
        // whatever update may already have stored.
        refreshWidgets();
    }

    public void update(BCPayloads.BountyListPayload payload) {
        this.active = payload.active();
        this.history = payload.history();
        this.claimable = payload.claimable();
        this.loaded = true;
        // The status message is replaced only when the payload carries one, so an earlier message
        // stays on screen otherwise.
        payload.status().ifPresent(s -> {
            this.status = s;
            this.statusIsError = payload.statusIsError();
        });
        // The selection may have moved or resolved — drop it rather than point at air.
        if (this.selected != null && rowIds().stream().noneMatch(this.selected::equals)) {
            this.selected = null;
        }
        // The scroll is clamped to the new length: with scroll 5 and 6 rows it becomes min(5, 2) =
        // 2, and with fewer than 4 rows the negative bound is lifted to 0.
        this.scroll = Math.max(0, Math.min(this.scroll, rowCount() - ROWS));
        refreshWidgets();
    }

    private int rowCount() {
        return switch (this.tab) {
            case OPEN -> this.active.size();
            case CLAIM -> this.claimable.size();
            case HISTORY -> this.history.size();
        };
    }

    /**
     * The ids come in the same order as the tab's list, so index scroll + i names the same row
     * that render and mouseClicked draw and hit-test.
     */
    private List<UUID> rowIds() {
        return switch (this.tab) {
            case OPEN -> this.active.stream().map(BountyView::id).toList();
            case CLAIM -> this.claimable.stream().map(BCPayloads.DeliveryView::id).toList();
            case HISTORY -> this.history.stream().map(BountyView::id).toList();
        };
    }

    private void switchTab(Tab to) {
        this.tab = to;
        this.scroll = 0;
        this.selected = null;
        refreshWidgets();
    }

    /**
     * This returns null outside the OPEN tab, and also when the selected id is not among the
     * active bounties.
     */
    @Nullable
    private BountyView selectedBounty() {
        return this.tab == Tab.OPEN
                ? this.active.stream().filter(v -> v.id().equals(this.selected)).findFirst().orElse(null)
                : null;
    }

    private void refreshWidgets() {
        // update can run before init has created the widgets; in that case this returns early, and
        // init calls it again later.
        if (this.openTab == null) return;
        this.openTab.setMessage(Component.translatable("dordedex.gui.tab.active", this.active.size()));
        this.claimTab.setMessage(Component.translatable("dordedex.gui.tab.claim", this.claimable.size()));
        this.historyTab.setMessage(Component.translatable("dordedex.gui.tab.history", this.history.size()));
        this.openTab.selected = this.tab == Tab.OPEN;
        this.claimTab.selected = this.tab == Tab.CLAIM;
        this.historyTab.selected = this.tab == Tab.HISTORY;
        // The claim tab is flagged for attention whenever at least one delivery is waiting.
        this.claimTab.attention = !this.claimable.isEmpty();

        this.cancelButton.visible = this.tab == Tab.OPEN;
        BountyView sel = selectedBounty();
        // Cancel is usable only when the selected open bounty belongs to this player.
        this.cancelButton.active = sel != null && sel.mine();
        this.newButton.visible = this.tab != Tab.CLAIM;
        this.claimButton.visible = this.claimAllButton.visible = this.tab == Tab.CLAIM;
        // Claim needs a selected delivery, but claim-all only needs the list to be non-empty.
        this.claimButton.active = this.tab == Tab.CLAIM && this.selected != null;
        this.claimAllButton.active = !this.claimable.isEmpty();
    }

    /**
     * This sends only the request; the bounty leaves the list when a later update arrives.
     */
    private void cancelSelected() {
        BountyView sel = selectedBounty();
        if (sel != null) {
            PacketDistributor.sendToServer(new BCPayloads.CancelBountyRequest(sel.id()));
        }
    }

    private void claim(Optional<UUID> delivery) {
        PacketDistributor.sendToServer(new BCPayloads.ClaimRewardRequest(delivery));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The panel, title, subtitle and dividers are drawn here so that widgets and rows painted
        // in render land on top of them.
        super.renderBackground(g, mouseX, mouseY, partialTick);
        int l = left();
        int t = top();
        BCGui.panel(g, l, t, WIDTH, HEIGHT);
        BCGui.drop(g, l + 14, t + 11);
        BCGui.drop(g, l + WIDTH - 30, t + 11);
        BCGui.title(g, this.font, this.title, l + WIDTH / 2, t + 12, 1.6f);

        // Only history entries in the CLAIMED state count as paid, so cancelled contracts are left
        // out of the subtitle.
        long paid = this.history.stream().filter(v -> v.state() == BountyState.CLAIMED).count();
        BCGui.centered(g, this.font,
                Component.translatable("dordedex.gui.board.subtitle", this.active.size(), paid),
                l + WIDTH / 2, t + 29, BCGui.INK_LIGHT);

        BCGui.divider(g, l + 14, l + WIDTH - 14, t + 41);
        // The list's lid.
        g.fill(l + LIST_LEFT, t + LIST_TOP - 4, l + WIDTH - 12, t + LIST_TOP - 3, BCGui.INK);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int l = left();
        int t = top();

        // When nothing is loaded or the tab is empty, a centred message fills the list area, and
        // the loop below then draws no rows.
        if (!this.loaded || rowCount() == 0) {
            Component empty = !this.loaded ? Component.translatable("dordedex.gui.loading")
                    : Component.translatable(switch (this.tab) {
                        case OPEN -> "dordedex.gui.board.empty";
                        case CLAIM -> "dordedex.gui.claim.empty";
                        case HISTORY -> "dordedex.command.no_history";
                    });
            BCGui.drop(g, l + WIDTH / 2 - 8, t + LIST_TOP + 30);
            BCGui.centered(g, this.font, empty, l + WIDTH / 2, t + LIST_TOP + 52, BCGui.INK_LIGHT);
        }

        // At most one tooltip is shown: an item tooltip wins over the text tooltip.
        List<Component> tooltip = null;
        ItemStack itemTooltip = ItemStack.EMPTY;

        // The loop stops at ROWS or at the end of the list, whichever is first; with 6 rows and
        // scroll 2 it draws rows 2 to 5.
        for (int i = 0; i < ROWS && this.scroll + i < rowCount(); i++) {
            int x = l + LIST_LEFT;
            int y = t + LIST_TOP + i * ROW_HEIGHT;
            int right = l + LIST_RIGHT;
            UUID id = rowIds().get(this.scroll + i);
            // The hover test leaves out the 2-pixel gap and matches the hit test in mouseClicked.
            boolean over = mouseX >= x && mouseX < right && mouseY >= y && mouseY < y + ROW_HEIGHT - 2;
            BCGui.inset(g, x, y, right - x, ROW_HEIGHT - 2, id.equals(this.selected));
            // The selected row already looks distinct, so it gets no hover shade.
            if (over && !id.equals(this.selected)) {
                g.fill(x + 1, y + 1, right - 1, y + ROW_HEIGHT - 3, 0x18000000);
            }

            if (this.tab == Tab.CLAIM) {
                BCPayloads.DeliveryView d = this.claimable.get(this.scroll + i);
                renderDelivery(g, d, x, y);
                if (over) {
                    // Only the leftmost 26 pixels (the item slot) show the item's own tooltip; the
                    // rest of a delivery row shows the claim hint.
                    itemTooltip = mouseX < x + 26 ? d.stack() : ItemStack.EMPTY;
                    tooltip = itemTooltip.isEmpty()
                            ? List.of(Component.translatable("dordedex.gui.hint.claim")) : null;
                }
                // Delivery rows have no bounty card, so the rest of the loop body is skipped.
                continue;
            }

            BountyView v = (this.tab == Tab.OPEN ? this.active : this.history).get(this.scroll + i);
            // Passing -1 as mouseX for rows that are not hovered makes every icon hit test fail
            // there.
            ItemStack hoveredIcon = renderCard(g, v, x, y, right, over ? mouseX : -1, mouseY);
            if (over) {
                itemTooltip = hoveredIcon;
                // The full details tooltip appears only when the cursor is on the card but not on
                // a reward icon.
                tooltip = hoveredIcon.isEmpty() ? details(v) : null;
            }
        }

        // The scrollbar spans the visible rows and is given the total count, the visible count and
        // the offset.
        BCGui.scrollbar(g, l + WIDTH - 17, t + LIST_TOP, ROWS * ROW_HEIGHT - 2,
                rowCount(), ROWS, this.scroll);

        if (this.status != null) {
            BCGui.centered(g, this.font, this.status, l + WIDTH / 2,
                    t + LIST_TOP + ROWS * ROW_HEIGHT + 4,
                    this.statusIsError ? BCGui.BLOOD_BRIGHT : BCGui.SUCCESS);
        }

        if (!itemTooltip.isEmpty()) {
            g.renderTooltip(this.font, itemTooltip, mouseX, mouseY);
        } else if (tooltip != null) {
            g.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
        }
    }

    /** One bounty card; returns the reward icon the cursor rests on, if any. */
    private ItemStack renderCard(GuiGraphics g, BountyView v, int x, int y, int right,
                                 int mouseX, int mouseY) {
        // The mark's likeness.
        BCGui.face(g, v.targetId(), x + 5, y + 4, 20);

        // The text starts 31 pixels in, to the right of the 20-pixel face drawn at x + 5.
        int tx = x + 31;
        Component name = Component.literal(v.targetName()).withStyle(s -> s.withBold(true));
        g.drawString(this.font, name, tx, y + 5, BCGui.BLOOD, false);
        if (v.mine()) {
            g.drawString(this.font, Component.translatable("dordedex.gui.mine"),
                    tx + this.font.width(name) + 4, y + 5, BCGui.INK_LIGHT, false);
        }

        // Icons are right-aligned: with 3 rewards, iconsLeft = right - 7 - 54 = right - 61.
        int icons = Math.min(MAX_ICONS, v.rewards().size());
        int iconsLeft = right - 7 - icons * 18;
        // A claimed bounty names its hunter, or "?" when there is none; any other state lists the
        // rewards.
        Component second = v.state() == BountyState.CLAIMED
                ? Component.translatable("dordedex.command.claimed_by", v.hunterName().orElse("?"))
                : rewardText(v.rewards());
        // The second line is clipped short of the icon area, leaving 34 pixels free for the "+n"
        // label and stamp drawn there.
        String clipped = this.font.plainSubstrByWidth(second.getString(), iconsLeft - tx - 34);
        g.drawString(this.font, clipped, tx, y + 16,
                v.state() == BountyState.ACTIVE ? BCGui.AMBER : BCGui.INK_LIGHT, false);

        // Open bounties show when they were posted, and settled ones when they closed; both are
        // epoch milliseconds formatted in the JVM's default time zone.
        String date = new SimpleDateFormat("dd/MM HH:mm").format(
                new Date(v.state() == BountyState.ACTIVE ? v.createdAt() : v.closedAt()));
        // The date is right-aligned 4 pixels left of the first icon.
        g.drawString(this.font, date, iconsLeft - 4 - this.font.width(date), y + 5, BCGui.INK_LIGHT, false);

        ItemStack hovered = ItemStack.EMPTY;
        for (int i = 0; i < icons; i++) {
            int ix = iconsLeft + i * 18;
            // Slots are drawn in their active style only while the bounty is ACTIVE.
            BCGui.slot(g, ix, y + 5, v.state() == BountyState.ACTIVE);
            ItemStack stack = v.rewards().get(i);
            g.renderItem(stack, ix + 1, y + 6);
            g.renderItemDecorations(this.font, stack, ix + 1, y + 6);
            // Each icon is an 18 by 18 hit box; the -1 passed for rows that are not hovered never
            // falls inside one.
            if (mouseX >= ix && mouseX < ix + 18 && mouseY >= y + 5 && mouseY < y + 23) {
                hovered = stack;
            }
        }
        // The "+n" count is the number of rewards past the first MAX_ICONS, so 6 rewards show
        // "+2".
        if (v.rewards().size() > MAX_ICONS) {
            String more = "+" + (v.rewards().size() - MAX_ICONS);
            g.drawString(this.font, more, iconsLeft - this.font.width(more) - 3, y + 16, BCGui.BLOOD, false);
        }

        // Claimed and cancelled cards get a stamp 50 pixels left of the icons; open cards get
        // none.
        if (v.state() == BountyState.CLAIMED) {
            BCGui.stamp(g, this.font, Component.translatable("dordedex.gui.stamp.paid"),
                    iconsLeft - 50, y + 17, BCGui.BLOOD);
        } else if (v.state() == BountyState.CANCELLED) {
            BCGui.stamp(g, this.font, Component.translatable("dordedex.gui.stamp.cancelled"),
                    iconsLeft - 50, y + 17, 0xFF505050);
        }
        return hovered;
    }

    private void renderDelivery(GuiGraphics g, BCPayloads.DeliveryView d, int x, int y) {
        BCGui.slot(g, x + 5, y + 5, true);
        g.renderItem(d.stack(), x + 6, y + 6);
        g.renderItemDecorations(this.font, d.stack(), x + 6, y + 6);
        // The line reads as "count× item name", for example "3× Diamond".
        MutableComponent name = Component.literal(d.stack().getCount() + "× ").append(d.stack().getHoverName());
        g.drawString(this.font, name.withStyle(s -> s.withBold(true)), x + 30, y + 5, BCGui.AMBER, false);
        // REWARD deliveries and all other reasons use different texts, and each names the bounty's
        // target.
        Component why = Component.translatable(d.reason() == PendingDelivery.Reason.REWARD
                ? "dordedex.gui.claim.reward" : "dordedex.gui.claim.refund", d.targetName());
        g.drawString(this.font, why, x + 30, y + 16, BCGui.INK_LIGHT, false);
    }

    /**
     * Every stack is joined here, not just the first MAX_ICONS, and the caller clips the result to
     * the space available.
     */
    private static Component rewardText(List<ItemStack> stacks) {
        MutableComponent text = Component.empty();
        for (int i = 0; i < stacks.size(); i++) {
            if (i > 0) text.append(", ");
            text.append(stacks.get(i).getCount() + "× ").append(stacks.get(i).getHoverName());
        }
        return Component.translatable("dordedex.gui.reward_line", text);
    }

    /**
     * The details tooltip gives the full reward list, the posting date, the sponsor if known, and
     * a closing line that depends on the state.
     */
    private List<Component> details(BountyView v) {
        List<Component> lines = new ArrayList<>();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        lines.add(Component.literal(v.targetName()).withStyle(s -> s.withColor(0xFF5555).withBold(true)));
        lines.add(Component.translatable("dordedex.gui.rewards").withStyle(s -> s.withColor(0xAAAAAA)));
        for (ItemStack stack : v.rewards()) {
            lines.add(Component.literal("  " + stack.getCount() + "× ").append(stack.getHoverName())
                    .withStyle(s -> s.withColor(0xFFAA00)));
        }
        lines.add(Component.translatable("dordedex.gui.posted", fmt.format(new Date(v.createdAt())))
                .withStyle(s -> s.withColor(0xAAAAAA)));
        // The sponsor line is added only when the view carries a sponsor name.
        v.sponsorName().ifPresent(n -> lines.add(
                Component.translatable("dordedex.command.info_sponsor", n)
                        .withStyle(s -> s.withColor(0xAAAAAA))));
        // For any state other than CLAIMED or CANCELLED, only the owner sees a hint on how to
        // cancel.
        if (v.state() == BountyState.CLAIMED) {
            lines.add(Component.translatable("dordedex.command.info_claimed",
                    v.hunterName().orElse("?"), fmt.format(new Date(v.closedAt())))
                    .withStyle(s -> s.withColor(0xFFD700)));
        } else if (v.state() == BountyState.CANCELLED) {
            lines.add(Component.translatable("dordedex.state.cancelled")
                    .withStyle(s -> s.withColor(0x888888)));
        } else if (v.mine()) {
            lines.add(Component.translatable("dordedex.gui.hint.cancel")
                    .withStyle(s -> s.withColor(0x888888).withItalic(true)));
        }
        return lines;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int l = left();
        int t = top();
        // The row hit test matches the hover test in render, so the click selects exactly the row
        // that is highlighted.
        for (int i = 0; i < ROWS && this.scroll + i < rowCount(); i++) {
            int y = t + LIST_TOP + i * ROW_HEIGHT;
            if (mouseX >= l + LIST_LEFT && mouseX < l + LIST_RIGHT
                    && mouseY >= y && mouseY < y + ROW_HEIGHT - 2) {
                UUID clicked = rowIds().get(this.scroll + i);
                // Clicking the selected row again clears the selection; clicking another row moves
                // it there.
                this.selected = clicked.equals(this.selected) ? null : clicked;
                refreshWidgets();
                // A click on a row is consumed, and buttons get the click only when no row was
                // hit.
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling moves one row per notch whatever the wheel's size; a positive scrollY moves
        // up, and the result stays within 0 to max.
        int max = Math.max(0, rowCount() - ROWS);
        this.scroll = Math.max(0, Math.min(max, this.scroll - (int) Math.signum(scrollY)));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // The screen does not pause the game while it is open.
        return false;
    }
}
