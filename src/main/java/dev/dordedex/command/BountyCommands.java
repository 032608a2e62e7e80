/*
 * Defines the server-side /bounty command tree and turns each subcommand into calls on the
 * server's BountyManager, formatting the results as chat components. Each handler fetches the
 * manager from the command source's server and reads its arguments. Manager calls that return a
 * BountyResult either report its error through sendFailure with result 0, or report success and
 * return a positive count. Id arguments go through resolve, which accepts a full UUID or a unique
 * prefix. The id, reward and date helpers give every listing the same look.
 */
package dev.dordedex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.dordedex.config.BCConfig;
import dev.dordedex.core.Bounty;
import dev.dordedex.core.BountyManager;
import dev.dordedex.core.BountyResult;
import dev.dordedex.core.BountyState;
import dev.dordedex.network.ServerPayloadHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The {@code /bounty} command tree over the {@link BountyManager} service.
 *
 * <ul>
 *   <li><b>Player:</b> {@code place <target>}, {@code list}, {@code info <id>},
 *       {@code cancel <id>}, {@code history}, {@code claim}, {@code gui} — id arguments
 *       accept a prefix such as the short id {@code list} displays (or a full UUID).</li>
 *   <li><b>Admin (permission 2):</b> {@code admin cancel <id>}, {@code admin list}.</li>
 * </ul>
 */
public final class BountyCommands {

    /**
     * Thrown by resolve both when no bounty matches an id argument and when more than one does.
     */
    private static final SimpleCommandExceptionType UNKNOWN_ID =
            new SimpleCommandExceptionType(Component.translatable("dordedex.error.not_found"));
    /**
     * Thrown by place when the typed target name is not found among the manager's known players.
     */
    private static final SimpleCommandExceptionType UNKNOWN_PLAYER =
            new SimpleCommandExceptionType(Component.translatable("dordedex.error.unknown_target"));

    private BountyCommands() {
    }

    /**
     * The suggestion providers only affect tab completion. Typed ids are still checked by resolve,
     * and permissions are checked by the manager or the requires clause.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        SuggestionProvider<CommandSourceStack> activeIds = (ctx, b) -> SharedSuggestionProvider.suggest(
                manager(ctx).activeBounties().stream().map(Bounty::shortId), b);
        // For a non-player source self is null, and UUID.equals(null) is false, so nothing is
        // suggested to the console.
        SuggestionProvider<CommandSourceStack> ownActiveIds = (ctx, b) -> {
            var self = ctx.getSource().getPlayer() != null ? ctx.getSource().getPlayer().getUUID() : null;
            return SharedSuggestionProvider.suggest(manager(ctx).activeBounties().stream()
                    .filter(x -> x.sponsor().equals(self)).map(Bounty::shortId), b);
        };
        // Suggests ids from both active and closed bounties, matching info, which resolves against
        // history too.
        SuggestionProvider<CommandSourceStack> anyIds = (ctx, b) -> SharedSuggestionProvider.suggest(
                Stream.concat(manager(ctx).activeBounties().stream(),
                        manager(ctx).history().stream()).map(Bounty::shortId), b);
        // Suggests the values of the knownPlayers map, the same names that place looks up through
        // findKnownPlayer.
        SuggestionProvider<CommandSourceStack> knownNames = (ctx, b) -> SharedSuggestionProvider.suggest(
                manager(ctx).data().knownPlayers().values(), b);

        dispatcher.register(Commands.literal("bounty")
                .then(Commands.literal("place")
                        .then(Commands.argument("target", StringArgumentType.word())
                                .suggests(knownNames)
                                .executes(BountyCommands::place)))
                .then(Commands.literal("list").executes(ctx -> list(ctx, false)))
                .then(Commands.literal("info")
                        .then(Commands.argument("id", StringArgumentType.word()).suggests(anyIds)
                                .executes(BountyCommands::info)))
                .then(Commands.literal("cancel")
                        .then(Commands.argument("id", StringArgumentType.word()).suggests(ownActiveIds)
                                .executes(ctx -> cancel(ctx, false))))
                .then(Commands.literal("history").executes(BountyCommands::history))
                .then(Commands.literal("claim").executes(BountyCommands::claim))
                .then(Commands.literal("gui").executes(ctx -> {
                    // Opens the bounty list screen for the calling player.
                    ServerPayloadHandler.sendList(
                            ctx.getSource().getPlayerOrException(), true, null, false);
                    // This handler always reports 1, since sendList gives back no result to check.
                    return 1;
                }))
                .then(Commands.literal("admin").requires(src -> src.hasPermission(2))
                        .then(Commands.literal("cancel")
                                .then(Commands.argument("id", StringArgumentType.word()).suggests(activeIds)
                                        .executes(ctx -> cancel(ctx, true))))
                        .then(Commands.literal("list").executes(ctx -> list(ctx, true)))));
    }

    /**
     * Looks the manager up again on each call; the suggestion lambdas and handlers call this
     * several times per execution.
     */
    private static BountyManager manager(CommandContext<CommandSourceStack> ctx) {
        return BountyManager.get(ctx.getSource().getServer());
    }

    private static int place(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer sponsor = ctx.getSource().getPlayerOrException();
        String targetName = StringArgumentType.getString(ctx, "target");
        // A name that findKnownPlayer cannot map to a UUID aborts the command with UNKNOWN_PLAYER
        // before any inventory is touched.
        UUID target = manager(ctx).findKnownPlayer(targetName)
                .orElseThrow(UNKNOWN_PLAYER::create);

        // The reward is whatever is in the selected hotbar slot.
        Inventory inv = sponsor.getInventory();
        int slot = inv.selected;
        // The manager gets the live inventory and slot index, so any validation of the held stack
        // and its removal happen inside create. A failed result leaves the chat with only the
        // error message.
        BountyResult<Bounty> result = manager(ctx).create(sponsor, target, inv, slot);
        if (!result.isOk()) {
            ctx.getSource().sendFailure(result.error().message());
            return 0;
        }
        Bounty b = result.value();
        // The target's name is looked up again through nameOf rather than echoing the typed
        // argument.
        ctx.getSource().sendSuccess(() -> Component.translatable("dordedex.command.placed",
                reward(b), Component.literal(manager(ctx).nameOf(target)).withStyle(ChatFormatting.RED),
                id(b)), false);
        return 1;
    }

    /**
     * Serves both the player and admin list. The admin flag only forces the sponsor column on.
     */
    private static int list(CommandContext<CommandSourceStack> ctx, boolean admin) {
        BountyManager manager = manager(ctx);
        List<Bounty> active = manager.activeBounties();
        if (active.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("dordedex.command.none_active"), false);
            // The command result is the number of active bounties, so an empty list yields 0 after
            // the notice.
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("dordedex.command.active_header",
                active.size()).withStyle(ChatFormatting.DARK_RED), false);
        // Admins always see sponsors; other players see them only when the config option allows
        // it.
        boolean showSponsor = admin || BCConfig.showSponsor();
        for (Bounty b : active) {
            MutableComponent line = Component.empty()
                    .append(id(b)).append(" ")
                    .append(Component.literal(manager.nameOf(b.target())).withStyle(ChatFormatting.RED))
                    .append(" — ").append(reward(b))
                    .append(Component.literal(" (" + date(b.createdAt()) + ")").withStyle(ChatFormatting.GRAY));
            if (showSponsor) {
                line.append(Component.translatable("dordedex.command.by",
                        manager.nameOf(b.sponsor())).withStyle(ChatFormatting.GRAY));
            }
            // Each bounty is sent as its own chat line, for example "[id] Target — 1x Diamond
            // (date) by Sponsor".
            ctx.getSource().sendSuccess(() -> line, false);
        }
        return active.size();
    }

    private static int info(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        BountyManager manager = manager(ctx);
        // Resolves against active and closed bounties, so info works on finished ones as well.
        Bounty b = resolve(manager, StringArgumentType.getString(ctx, "id"), true);
        var viewer = ctx.getSource().getPlayer();
        // The sponsor line shows if the config allows it, if the source has permission level 2, or
        // if the viewer placed this bounty. A console source has no player, so only the first two
        // tests apply to it.
        boolean showSponsor = BCConfig.showSponsor()
                || ctx.getSource().hasPermission(2)
                || (viewer != null && viewer.getUUID().equals(b.sponsor()));

        ctx.getSource().sendSuccess(() -> Component.translatable("dordedex.command.info_header",
                id(b)).withStyle(ChatFormatting.DARK_RED), false);
        ctx.getSource().sendSuccess(() -> Component.translatable("dordedex.command.info_target",
                manager.nameOf(b.target())), false);
        ctx.getSource().sendSuccess(() -> Component.translatable("dordedex.command.info_reward", reward(b)), false);
        // The state key is built from the enum name in lower case, e.g. CLAIMED becomes
        // dordedex.state.claimed.
        ctx.getSource().sendSuccess(() -> Component.translatable("dordedex.command.info_state",
                Component.translatable("dordedex.state." + b.state().name().toLowerCase(Locale.ROOT)),
                date(b.createdAt())), false);
        if (showSponsor) {
            ctx.getSource().sendSuccess(() -> Component.translatable("dordedex.command.info_sponsor",
                    manager.nameOf(b.sponsor())), false);
        }
        // The claimer line needs both the CLAIMED state and a recorded claimer; a cancelled bounty
        // never gets it.
        if (b.state() == BountyState.CLAIMED && b.claimedBy() != null) {
            ctx.getSource().sendSuccess(() -> Component.translatable("dordedex.command.info_claimed",
                    manager.nameOf(b.claimedBy()), date(b.closedAt())), false);
        }
        return 1;
    }

    private static int cancel(CommandContext<CommandSourceStack> ctx, boolean admin) throws CommandSyntaxException {
        BountyManager manager = manager(ctx);
        // The id is resolved with history included even for cancel, so a closed bounty is found
        // here and the manager decides whether it can still be cancelled.
        Bounty b = resolve(manager, StringArgumentType.getString(ctx, "id"), true);
        UUID actor;
        if (admin) {
            var p = ctx.getSource().getPlayer();
            // Admin cancel also works from a source with no player. The actor is then a fixed UUID
            // built from two zero longs, rather than an exception from getPlayerOrException.
            actor = p != null ? p.getUUID() : new UUID(0L, 0L);
        } else {
            actor = ctx.getSource().getPlayerOrException().getUUID();
        }
        BountyResult<Bounty> result = manager.cancel(actor, b.id(), admin);
        if (!result.isOk()) {
            ctx.getSource().sendFailure(result.error().message());
            return 0;
        }
        // The second argument is true only for admin cancels, so those are also echoed to other
        // operators and the log.
        ctx.getSource().sendSuccess(() -> Component.translatable("dordedex.command.cancelled", id(b)), admin);
        return 1;
    }

    private static int claim(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // The integer in the result serves as both the message argument and the command's return
        // value.
        BountyResult<Integer> result = manager(ctx).claimRewards(
                player, Optional.empty());
        if (!result.isOk()) {
            ctx.getSource().sendFailure(result.error().message());
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "dordedex.gui.claimed", result.value()), false);
        return result.value();
    }

    private static int history(CommandContext<CommandSourceStack> ctx) {
        BountyManager manager = manager(ctx);
        // Entries are printed in the order history() returns them.
        List<Bounty> history = manager.history();
        if (history.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("dordedex.command.no_history"), false);
            return 0;
        }
        // At most the first 20 entries are printed, but the command result on the last line is the
        // full history size.
        history.stream().limit(20).forEach(b -> {
            MutableComponent line = Component.empty()
                    .append(id(b)).append(" ")
                    .append(Component.literal(manager.nameOf(b.target())).withStyle(ChatFormatting.RED))
                    .append(" — ").append(reward(b)).append(" — ");
            // Any closed entry that is not a claim with a known claimer is labelled cancelled.
            if (b.state() == BountyState.CLAIMED && b.claimedBy() != null) {
                line.append(Component.translatable("dordedex.command.claimed_by",
                        manager.nameOf(b.claimedBy())).withStyle(ChatFormatting.GOLD));
            } else {
                line.append(Component.translatable("dordedex.state.cancelled").withStyle(ChatFormatting.GRAY));
            }
            // Uses closedAt, where the active list uses createdAt.
            line.append(Component.literal(" (" + date(b.closedAt()) + ")").withStyle(ChatFormatting.GRAY));
            ctx.getSource().sendSuccess(() -> line, false);
        });
        return history.size();
    }

    /** Resolves an id prefix (or a full UUID) to exactly one bounty, or throws. */
    static Bounty resolve(BountyManager manager, String raw, boolean includeHistory)
            throws CommandSyntaxException {
        // Lower-casing matches UUID.toString output, which is lower-case hex, so an upper-case
        // prefix like "3F2A" still finds "3f2a…".
        String needle = raw.toLowerCase(Locale.ROOT);
        try {
            // Full UUID fast-path.
            Optional<Bounty> exact = manager.findAny(UUID.fromString(needle));
            if (exact.isPresent()) return exact.get();
        } catch (IllegalArgumentException ignored) {
            // not a UUID — fall through to prefix matching
        }
        Stream<Bounty> candidates = manager.activeBounties().stream();
        if (includeHistory) {
            candidates = Stream.concat(candidates, manager.history().stream());
        }
        // Every candidate whose full id string starts with the needle counts. Two bounties sharing
        // the prefix "3f" therefore give two matches and an error, so the user must type more
        // characters.
        List<Bounty> matches = candidates.filter(b -> b.id().toString().startsWith(needle)).toList();
        if (matches.size() != 1) {
            throw UNKNOWN_ID.create();
        }
        return matches.get(0);
    }

    // --- formatting -----------------------------------------------------------

    private static Component id(Bounty b) {
        // Shows the same shortId that the suggestion providers offer, so a listed id can be typed
        // back into info or cancel.
        return Component.literal("[" + b.shortId() + "]").withStyle(ChatFormatting.DARK_GRAY);
    }

    /** "1x Diamond, 8x Arrow" — one entry per display stack. */
    private static Component reward(Bounty b) {
        // The gold style is set on the parent component, so every appended item name inherits it
        // unless it has its own colour.
        MutableComponent out = Component.empty().withStyle(ChatFormatting.GOLD);
        List<ItemStack> stacks = b.displayStacks();
        for (int i = 0; i < stacks.size(); i++) {
            // The separator goes before every entry after the first; an empty stack list gives an
            // empty gold component.
            if (i > 0) out.append(", ");
            // Shows getCount followed by getHoverName for each stack.
            out.append(Component.literal(stacks.get(i).getCount() + "x "))
                    .append(stacks.get(i).getHoverName());
        }
        return out;
    }

    private static String date(long millis) {
        // A new formatter is made for each call. It uses the JVM default time zone and locale, so
        // 0 millis prints as 1970-01-01 00:00 only on a UTC server.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
