/*
 * Enforces mutes at the event level. A command listener cancels private-messaging commands for
 * players that MuteCommand reports as muted. A chat listener cancels public chat for players who
 * are muted or soft-muted. Each time, the player is told why, using the reason, issuer and end
 * time held by MuteCommand or SoftMuteCommand, where an end time of -1 marks a permanent mute.
 * Soft mutes are checked only for chat, so soft-muted players can still use messaging commands.
 */
package net.mcreator.advancedbanning.command;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class MessageBlockHandler {

	
/**
 * Entries are matched exactly against the lowercased first word of the command, without its
 * namespace, so they must stay lowercase and have no slash.
 */
private static final List<String> BLOCKED_COMMANDS = Arrays.asList("msg", "tell", "whisper", "w", "message", "pm", "dm", "reply", "r", "me", "teammsg", "tm");
    
/**
 * HIGHEST priority makes this listener run ahead of normal-priority listeners for the same
 * command.
 */
@SubscribeEvent(priority = EventPriority.HIGHEST)
public static void onCommand(CommandEvent event) {
    CommandSourceStack source = event.getParseResults().getContext().getSource();
    
    // Only player sources are checked; console and command-block sources pass through untouched.
    if (source.m_81373_() instanceof ServerPlayer) {
        ServerPlayer player = (ServerPlayer) source.m_81373_();
        UUID playerUUID = player.m_20148_();
        
        // Soft mutes are not checked here, so soft-muted players keep their messaging commands.
        if (!MuteCommand.isPlayerMuted(playerUUID)) {
            return;
        }
        
        // The reader holds the whole input line. The leading slash is removed, then the first word
        // is kept as the command name, without a namespace such as "minecraft:".
        String commandName = event.getParseResults().getReader().getString();
        if (commandName.startsWith("/")) {
            commandName = commandName.substring(1);
        }
        // Example: "/minecraft:MSG Steve hi" becomes parts[0] "minecraft:MSG", and indexOf(':') +
        // 1 = 10 leaves "MSG", lowercased to "msg". Without a colon, indexOf returns -1, so
        // substring(0) keeps the whole word.
        String[] parts = commandName.split(" ");
        if (parts.length > 0) {
            commandName = parts[0].substring(parts[0].indexOf(':') + 1).toLowerCase();
        }
        
        // Only listed commands are canceled; every other command from a muted player runs
        // normally.
        if (BLOCKED_COMMANDS.contains(commandName)) {
            event.setCanceled(true);
            MuteCommand.MuteInfo muteInfo = MuteCommand.getMuteInfo(playerUUID);
            if (muteInfo != null) {
                                String message;
                // Any end time other than -1 is an absolute deadline in epoch milliseconds. The
                // remaining time can already be zero or negative, which formatTimeRemaining shows
                // as "Expired".
                if (muteInfo.muteEndTime == -1) {
                                        message = "§c§lYou are permanently muted and cannot use messaging commands!\n\n" +
                                 "§7Reason: §f" + muteInfo.muteReason + "\n" +
                                 "§7Muted by: §f" + muteInfo.mutedBy;
                } else {
                                        long timeRemaining = muteInfo.muteEndTime - System.currentTimeMillis();
                    message = "§c§lYou are temporarily muted and cannot use messaging commands!\n\n" +
                             "§7Reason: §f" + muteInfo.muteReason + "\n" +
                             "§7Time remaining: §f" + formatTimeRemaining(timeRemaining) + "\n\n" +
                             "§7Muted by: §f" + muteInfo.mutedBy;
                }
                player.m_213846_(Component.m_237113_(message));
            } else {
                // The player still gets a generic notice when no MuteInfo is found.
                player.m_213846_(Component.m_237113_("§cYou are muted and cannot use messaging commands!"));
            }
        }
    }
}
   
/**
 * A full mute is checked first and returns, so a player who is both muted and soft-muted sees only
 * the full-mute message. Unlike onCommand, a null MuteInfo here cancels the chat without sending
 * any message.
 */
@SubscribeEvent(priority = EventPriority.HIGHEST)
public static void onServerChat(ServerChatEvent event) {
    ServerPlayer player = event.getPlayer();
    UUID playerUUID = player.m_20148_();
    
        if (MuteCommand.isPlayerMuted(playerUUID)) {
        event.setCanceled(true);
        
        MuteCommand.MuteInfo muteInfo = MuteCommand.getMuteInfo(playerUUID);
        if (muteInfo != null) {
                        String message;
            if (muteInfo.muteEndTime == -1) {
                                message = "§c§lYou are permanently muted and cannot use chat!\n\n" +
                         "§7Reason: §f" + muteInfo.muteReason + "\n" +
                         "§7Muted by: §f" + muteInfo.mutedBy;
            } else {
                                long timeRemaining = muteInfo.muteEndTime - System.currentTimeMillis();
                message = "§c§lYou are temporarily muted and cannot use chat!\n\n" +
                         "§7Reason: §f" + muteInfo.muteReason + "\n" +
                         "§7Time remaining: §f" + formatTimeRemaining(timeRemaining) + "\n\n" +
                         "§7Muted by: §f" + muteInfo.mutedBy;
            }
            player.m_213846_(Component.m_237113_(message));
        }
        return;
    }
    
        // A soft mute cancels public chat the same way. Its messages say private messaging still
        // works, which matches onCommand ignoring soft mutes.
        if (SoftMuteCommand.isPlayerSoftMuted(playerUUID)) {
        event.setCanceled(true);
        
        SoftMuteCommand.SoftMuteInfo softMuteInfo = SoftMuteCommand.getSoftMuteInfo(playerUUID);
        if (softMuteInfo != null) {
                        String message;
            if (softMuteInfo.muteEndTime == -1) {
                                message = "§c§lYou are permanently soft-muted and cannot use public chat!\n\n" +
                         "§7Reason: §f" + softMuteInfo.muteReason + "\n" +
                         "§7You can still use private messages like /msg, /tell, /whisper\n" +
                         "§7Muted by: §f" + softMuteInfo.mutedBy;
            } else {
                                long timeRemaining = softMuteInfo.muteEndTime - System.currentTimeMillis();
                message = "§c§lYou are temporarily soft-muted and cannot use public chat!\n\n" +
                         "§7Reason: §f" + softMuteInfo.muteReason + "\n" +
                         "§7Time remaining: §f" + formatTimeRemaining(timeRemaining) + "\n" +
                         "§7You can still use private messages like /msg, /tell, /whisper\n\n" +
                         "§7Muted by: §f" + softMuteInfo.mutedBy;
            }
            player.m_213846_(Component.m_237113_(message));
        } else {
            player.m_213846_(Component.m_237113_("§cYou are soft-muted and cannot use public chat! You can still use private messages."));
        }
    }
}

    /**
     * Splits the value into days, hours, minutes and seconds by integer division, then prints each
     * nonzero remainder with a singular or plural unit, separated by commas. For example, 90061000
     * ms gives 90061 s, 1501 min, 25 h and 1 day, which becomes "1 day, 1 hour, 1 minute, 1
     * second". Exactly 3600000 ms gives just "1 hour". A positive value under one second gives an
     * empty string.
     */
    private static String formatTimeRemaining(long milliseconds) {
    // Zero or negative means the deadline has already passed.
    if (milliseconds <= 0) return "Expired";
    
    long seconds = milliseconds / 1000;
    long minutes = seconds / 60;
    long hours = minutes / 60;
    long days = hours / 24;
    
    StringBuilder sb = new StringBuilder();
    
    if (days > 0) {
        sb.append(days).append(" day").append(days == 1 ? "" : "s");
    }
    
    if (hours % 24 > 0) {
        if (sb.length() > 0) sb.append(", ");
        sb.append(hours % 24).append(" hour").append((hours % 24) == 1 ? "" : "s");
    }
    
    if (minutes % 60 > 0) {
        if (sb.length() > 0) sb.append(", ");
        sb.append(minutes % 60).append(" minute").append((minutes % 60) == 1 ? "" : "s");
    }
    
    if (seconds % 60 > 0) {
        if (sb.length() > 0) sb.append(", ");
        sb.append(seconds % 60).append(" second").append((seconds % 60) == 1 ? "" : "s");
    }
    
    return sb.toString();
}
}
