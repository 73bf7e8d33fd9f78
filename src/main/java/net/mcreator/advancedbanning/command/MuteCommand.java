/*
 * Keeps an in-memory map of muted players keyed by UUID and enforces it through Forge event
 * listeners. Operator commands write entries: permanent ones with an end time of -1, timed ones
 * with an absolute epoch-millisecond end. Each command also logs the action via
 * PunishmentInfoCommand and notifies both target and sender. The chat and command listeners read
 * the map on every message or command, cancel what a muted player may not send, and drop timed
 * mutes whose end has passed while marking the record expired. That expiry happens only during
 * these checks, so an elapsed entry stays in the map until the player next chats or runs a
 * command, or isPlayerMuted is called.
 */
package net.mcreator.advancedbanning.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class MuteCommand {
    
    // In-memory mute storage
    private static Map<UUID, MuteInfo> mutedPlayers = new HashMap<>();
    
    // List of commands that are blocked for muted players
    private static final List<String> BLOCKED_COMMANDS = Arrays.asList(
        "msg", "tell", "whisper", "w", "message", "pm", "dm", "reply", "r", "me", "teammsg", "tm"
    );
    
    /**
     * Mutable holder for one mute; muteEndTime is either -1 for a permanent mute or an absolute
     * System.currentTimeMillis() instant, and muteStartTime is stamped when the object is
     * constructed.
     */
    public static class MuteInfo {
        public long muteEndTime;
        public String muteReason;
        public String mutedBy;
        public long muteStartTime;
        
        public MuteInfo(long endTime, String reason, String mutedBy) {
            this.muteEndTime = endTime;
            this.muteReason = reason;
            this.mutedBy = mutedBy;
            this.muteStartTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Runs when the server builds its command tree; every command needs permission level 2 and a
     * player argument that can resolve to several profiles. /tempmute requires all four duration
     * fields plus a reason, so "/tempmute Steve 0 1 30 0 spam" mutes for 90 minutes. Hours are
     * capped at 23 and minutes and seconds at 59 by the argument ranges, while days has only a
     * floor of 0.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        
        // /mute command
        dispatcher.register(Commands.m_82127_("mute")
            .requires(source -> {
                return source.m_6761_(2); // Operator level 2 required
            })
            .then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
            .then(Commands.m_82129_("baninfo", StringArgumentType.greedyString())
            .executes(context -> executeMute(context)))));
        
        // /tempmute command  
        dispatcher.register(Commands.m_82127_("tempmute")
            .requires(source -> {
                return source.m_6761_(2); // Operator level 2 required
            })
            .then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
            .then(Commands.m_82129_("days", IntegerArgumentType.integer(0))
            .then(Commands.m_82129_("hours", IntegerArgumentType.integer(0, 23))
            .then(Commands.m_82129_("minutes", IntegerArgumentType.integer(0, 59))
            .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0, 59))
            .then(Commands.m_82129_("baninfo", StringArgumentType.greedyString())
            .executes(context -> executeTempMute(context)))))))));
        
        // /unmute command
        dispatcher.register(Commands.m_82127_("unmute")
            .requires(source -> {
                return source.m_6761_(2); // Operator level 2 required
            })
            .then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
            .executes(context -> UnmuteCommand.executeUnmute(context))));
    }
    
    /**
     * Applies the same permanent mute to each resolved profile: a map entry with end time -1, a
     * MUTE record with duration -1, a notice to the target if online, and a confirmation to the
     * sender that flags offline targets. Returns 1 however many profiles were muted.
     */
    private static int executeMute(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        Collection<GameProfile> profiles = GameProfileArgument.m_94590_(context, "player");
        String muteReason = StringArgumentType.getString(context, "baninfo");
        
        // Get the muter's name
        String mutedBy = source.m_81373_() instanceof Player ? 
            ((Player) source.m_81373_()).m_36316_().getName() : "Console";
        
        for (GameProfile profile : profiles) {
            UUID targetUUID = profile.getId();
            String targetName = profile.getName();
            
            // Add to muted players map (permanent mute has end time of -1)
            mutedPlayers.put(targetUUID, new MuteInfo(-1L, muteReason, mutedBy));
            
            // Add punishment record
            PunishmentInfoCommand.addPunishmentRecord(targetUUID, "MUTE", muteReason, mutedBy, -1L, "");
            
            // If player is online, send them a notification
            ServerPlayer onlinePlayer = source.m_81377_().m_6846_().m_11259_(targetUUID);
            // The UUID lookup gives null for players not connected; the mute still applies once
            // they chat, because the chat check looks up the map by UUID.
            if (onlinePlayer != null) {
                onlinePlayer.m_213846_(Component.m_237113_("§c§lYou have been permanently muted!\n\n§7Reason: §f" + muteReason + 
                                         "\n§7Muted by: §f" + mutedBy));
            }
            
            // Send confirmation to command sender
            source.m_81354_(Component.m_237113_("§a" + targetName + " has been permanently muted" + 
                (onlinePlayer != null ? "" : " (offline)") + ".\n§7Reason: " + muteReason), true);
        }
        
        return 1;
    }
    
    private static int executeTempMute(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        Collection<GameProfile> profiles = GameProfileArgument.m_94590_(context, "player");
        int days = IntegerArgumentType.getInteger(context, "days");
        int hours = IntegerArgumentType.getInteger(context, "hours");
        int minutes = IntegerArgumentType.getInteger(context, "minutes");
        int seconds = IntegerArgumentType.getInteger(context, "seconds");
        String muteReason = StringArgumentType.getString(context, "baninfo");
        
        // Calculate total mute duration in milliseconds
        long muteDurationMs = (long) days * 24 * 60 * 60 * 1000 + 
                             (long) hours * 60 * 60 * 1000 + 
                             (long) minutes * 60 * 1000 + 
                             (long) seconds * 1000;
        
        // Each term is widened to long before multiplying, since days alone can pass the int
        // range: 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE. Every field has a minimum
        // of 0, so this branch is reached only when all four are zero.
        if (muteDurationMs <= 0) {
            source.m_81352_(Component.m_237113_("Mute duration must be greater than 0!"));
            return 0;
        }
        
        // The end is computed once before the loop, so all resolved targets share the same
        // instant. The punishment record receives the duration rather than this end time.
        long muteEndTime = System.currentTimeMillis() + muteDurationMs;
        
        // Get the muter's name
        String mutedBy = source.m_81373_() instanceof Player ? 
            ((Player) source.m_81373_()).m_36316_().getName() : "Console";
        
        for (GameProfile profile : profiles) {
            UUID targetUUID = profile.getId();
            String targetName = profile.getName();
            
            // Add to muted players map
            mutedPlayers.put(targetUUID, new MuteInfo(muteEndTime, muteReason, mutedBy));
            
            // Add punishment record
            PunishmentInfoCommand.addPunishmentRecord(targetUUID, "TEMPMUTE", muteReason, mutedBy, muteDurationMs, "");
            
            // If player is online, send them a notification
            ServerPlayer onlinePlayer = source.m_81377_().m_6846_().m_11259_(targetUUID);
            // The target's countdown is recomputed from the clock, so it can lose its last second.
            // A 60,000 ms mute read 5 ms later formats 59,995 ms as "59 seconds", while the
            // sender's confirmation formats the exact requested duration.
            if (onlinePlayer != null) {
                onlinePlayer.m_213846_(Component.m_237113_("§c§lYou have been temporarily muted!\n\n§7Reason: §f" + muteReason + 
                                         "\n§7Mute expires: §f" + formatTimeRemaining(muteEndTime - System.currentTimeMillis()) + 
                                         "\n\n§7Muted by: §f" + mutedBy));
            }
            
            // Send confirmation to command sender
            source.m_81354_(Component.m_237113_("§a" + targetName + " has been temporarily muted" + 
                (onlinePlayer != null ? "" : " (offline)") + " for " + 
                formatTimeRemaining(muteDurationMs) + "\n§7Reason: " + muteReason), true);
        }
        
        return 1;
    }
    
    /**
     * remove() both tests and clears the entry. Unlike the expiry paths, this method makes no
     * PunishmentInfoCommand call. A profile not in the map gets a failure message while the loop
     * continues with the rest, and the method returns 1 even if nobody was muted.
     */
    private static int executeUnmute(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        Collection<GameProfile> profiles = GameProfileArgument.m_94590_(context, "player");
        
        for (GameProfile profile : profiles) {
            UUID targetUUID = profile.getId();
            String targetName = profile.getName();
            
            // Check if player is muted
            if (mutedPlayers.remove(targetUUID) != null) {
                // Player was muted and is now unmuted
                ServerPlayer onlinePlayer = source.m_81377_().m_6846_().m_11259_(targetUUID);
                if (onlinePlayer != null) {
                    onlinePlayer.m_213846_(Component.m_237113_("§a§lYou have been unmuted!"));
                }
                
                source.m_81354_(Component.m_237113_("§a" + targetName + " has been unmuted" + 
                    (onlinePlayer != null ? "" : " (offline)") + "."), true);
            } else {
                // Player was not muted
                source.m_81352_(Component.m_237113_("§c" + targetName + " is not muted."));
            }
        }
        
        return 1;
    }
    
    /**
     * HIGHEST priority lets the cancel happen before lower-priority listeners handle the message.
     * Reading the map directly means one lookup serves both the expiry test and the reply text.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        UUID playerUUID = player.m_20148_();
        
        MuteInfo muteInfo = mutedPlayers.get(playerUUID);
        
        if (muteInfo != null) {
            // Check if mute has expired
            long currentTime = System.currentTimeMillis();
            // An end time equal to the current millisecond already counts as expired. Only timed
            // mutes can expire here, so the record type passed is always TEMPMUTE.
            if (muteInfo.muteEndTime != -1 && currentTime >= muteInfo.muteEndTime) {
                // Mute has expired, remove it
                mutedPlayers.remove(playerUUID);
                PunishmentInfoCommand.expirePunishment(playerUUID, "TEMPMUTE");
                return; // Allow the message through
            }
            
            // Player is still muted, cancel the message
            event.setCanceled(true);
            
            String message;
            if (muteInfo.muteEndTime == -1) {
                // Permanent mute
                message = "§c§lYou are permanently muted!\n\n§7Reason: §f" + muteInfo.muteReason + 
                         "\n§7Muted by: §f" + muteInfo.mutedBy;
            } else {
                // Temporary mute
                long timeRemaining = muteInfo.muteEndTime - currentTime;
                // timeRemaining is positive on this branch, so "Expired" cannot appear, but with
                // under a second left, e.g. 400 ms, the formatter returns an empty string.
                message = "§c§lYou are temporarily muted!\n\n§7Reason: §f" + muteInfo.muteReason + 
                         "\n§7Time remaining: §f" + formatTimeRemaining(timeRemaining) + 
                         "\n\n§7Muted by: §f" + muteInfo.mutedBy;
            }
            
            player.m_213846_(Component.m_237113_(message));
        }
    }
    
    /**
     * Sources without a ServerPlayer entity, such as the console, pass through untouched.
     * isPlayerMuted runs before any parsing of the input, and it also clears an elapsed timed
     * mute, which lets that player's command proceed.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCommand(CommandEvent event) {
        CommandSourceStack source = event.getParseResults().getContext().getSource();
        
        // Only check for player sources
        if (!(source.m_81373_() instanceof ServerPlayer)) {
            return;
        }
        
        ServerPlayer player = (ServerPlayer) source.m_81373_();
        UUID playerUUID = player.m_20148_();
        
        // Check if player is muted
        if (!isPlayerMuted(playerUUID)) {
            return; // Player is not muted, let the command through
        }
        
        // Extract the command name from the parse results
        String commandName = event.getParseResults().getReader().getString();
        
        // Remove the leading slash if present
        if (commandName.startsWith("/")) {
            // Stripping the slash here keeps the first-word lookup working whether or not the raw
            // input string carries one.
            commandName = commandName.substring(1);
        }
        
        // Get just the command name (first word)
        String[] parts = commandName.split(" ");
        // Taking the text after the first colon covers both forms: in "minecraft:tell" indexOf
        // gives 9 and the result is "tell", while with no colon indexOf gives -1 and substring(0)
        // keeps the whole word. Entries in BLOCKED_COMMANDS therefore have to be lowercase and
        // unprefixed to match.
        if (parts.length > 0) {
            // Lowercasing makes the match case-insensitive, so "/MSG Steve hi" becomes "msg". Only
            // the exact first word, without a namespace such as "minecraft:", is compared.
            commandName = parts[0].substring(parts[0].indexOf(':') + 1).toLowerCase();
        }
        
        // Check if the command is blocked for muted players
        if (BLOCKED_COMMANDS.contains(commandName)) {
            // Cancelling stops only the listed commands; every other command still runs for a
            // muted player.
            event.setCanceled(true);
            
            MuteInfo muteInfo = getMuteInfo(playerUUID);
            // isPlayerMuted has just returned true, so an entry is normally present; the null
            // branch still yields a generic reply if it is gone when read again.
            if (muteInfo != null) {
                String message;
                if (muteInfo.muteEndTime == -1) {
                    // Permanent mute
                    message = "§c§lYou are permanently muted and cannot use messaging commands!\n\n§7Reason: §f" + 
                             muteInfo.muteReason + "\n§7Muted by: §f" + muteInfo.mutedBy;
                } else {
                    // Temporary mute
                    long timeRemaining = muteInfo.muteEndTime - System.currentTimeMillis();
                    message = "§c§lYou are temporarily muted and cannot use messaging commands!\n\n§7Reason: §f" + 
                             muteInfo.muteReason + "\n§7Time remaining: §f" + formatTimeRemaining(timeRemaining) + 
                             "\n\n§7Muted by: §f" + muteInfo.mutedBy;
                }
                
                player.m_213846_(Component.m_237113_(message));
            } else {
                // Fallback message
                player.m_213846_(Component.m_237113_("§cYou are muted and cannot use messaging commands!"));
            }
        }
    }
    
    /**
     * Breaks the value into whole units by successive division, then prints only the non-zero
     * remainders, with singular or plural names joined by commas. 90,061,000 ms gives 90,061 s,
     * 1,501 min, 25 h and 1 day, printed as "1 day, 1 hour, 1 minute, 1 second". 7,200,000 ms
     * prints just "2 hours". Fractions of a second are dropped, so 1 to 999 ms yields an empty
     * string, and zero or negative input yields "Expired".
     */
    private static String formatTimeRemaining(long milliseconds) {
        if (milliseconds <= 0) return "Expired";
        
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        
        StringBuilder sb = new StringBuilder();
        
        // Days are not reduced further, so a 400-day span prints as "400 days" rather than being
        // split into larger units.
        if (days > 0) {
            sb.append(days).append(" day").append(days == 1 ? "" : "s");
        }
        if (hours % 24 > 0) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(hours % 24).append(" hour").append(hours % 24 == 1 ? "" : "s");
        }
        if (minutes % 60 > 0) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(minutes % 60).append(" minute").append(minutes % 60 == 1 ? "" : "s");
        }
        if (seconds % 60 > 0) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(seconds % 60).append(" second").append(seconds % 60 == 1 ? "" : "s");
        }
        
        return sb.toString();
    }
    
    // Utility methods for other parts of the mod
    public static boolean isPlayerMuted(UUID playerUUID) {
        // Has a side effect: a timed mute whose end has passed is removed and its record marked
        // expired, exactly as in the chat listener, so this call both answers and cleans up.
        MuteInfo muteInfo = mutedPlayers.get(playerUUID);
        if (muteInfo == null) return false;
        
        if (muteInfo.muteEndTime == -1) return true; // Permanent mute
        
        if (System.currentTimeMillis() >= muteInfo.muteEndTime) {
            // Mute has expired, remove it
            mutedPlayers.remove(playerUUID);
            PunishmentInfoCommand.expirePunishment(playerUUID, "TEMPMUTE");
            return false;
        }
        
        return true; // Still muted
    }
    
    /**
     * Drops the entry without notifying anyone or touching punishment records; true means an entry
     * existed before the call.
     */
    public static boolean removeMute(UUID playerUUID) {
        return mutedPlayers.remove(playerUUID) != null;
    }
    
    /**
     * Returns the stored entry with no expiry check, so it can hand back a timed mute whose end
     * has already passed. onCommand calls isPlayerMuted first for that reason.
     */
    public static MuteInfo getMuteInfo(UUID playerUUID) {
        return mutedPlayers.get(playerUUID);
    }
}
