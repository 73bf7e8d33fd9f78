package net.mcreator.advancedbanning.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Operator command that lists current bans, mutes and soft mutes, grouped by type.
 */
public class PunishedPlayersCommand {
   
   public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
      dispatcher.register(Commands.m_82127_("punishedplayers")
         .requires(source -> source.m_6761_(2)) // Only operators can use this command
         .executes(PunishedPlayersCommand::executePunishedPlayers));
   }
   
   /**
    * Always returns 1, even when nothing is punished.
    */
   private static int executePunishedPlayers(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
      CommandSourceStack source = context.getSource();
      
      // Get all punished players
      List<PunishedPlayerInfo> punishedPlayers = getCurrentlyPunishedPlayers(source);
      
      if (punishedPlayers.isEmpty()) {
         source.m_81354_(Component.m_237113_("§a§lNo players are currently punished."), false);
         return 1;
      }
      
      // Sort punished players by punishment type and then by player name
      punishedPlayers.sort((a, b) -> {
         // First sort by punishment type
         int typeComparison = a.punishmentType.compareTo(b.punishmentType);
         if (typeComparison != 0) {
            return typeComparison;
         }
         
         // Then sort by player name
         return a.playerName.compareTo(b.playerName);
      });
      
      // Build the result message
      StringBuilder message = new StringBuilder();
      message.append("§6§l=== CURRENTLY PUNISHED PLAYERS ===\n");
      // Counts entries, not distinct players. A player who is both banned and muted counts twice.
      message.append("§7Total: §f").append(punishedPlayers.size()).append(" player(s)\n\n");
      
      // Group by punishment type
      Map<String, List<PunishedPlayerInfo>> groupedPunishments = new HashMap<>();
      for (PunishedPlayerInfo info : punishedPlayers) {
         // Each group list keeps the sorted order, so players stay sorted by name within a type.
         groupedPunishments.computeIfAbsent(info.punishmentType, k -> new ArrayList<>()).add(info);
      }
      
      // Output each punishment type
      String[] punishmentOrder = {"BAN", "TEMPBAN", "MUTE", "TEMPMUTE", "SOFTMUTE", "TEMPSOFTMUTE"};
      for (String punishmentType : punishmentOrder) {
         List<PunishedPlayerInfo> playersOfType = groupedPunishments.get(punishmentType);
         if (playersOfType != null && !playersOfType.isEmpty()) {
            message.append(getPunishmentTypeHeader(punishmentType)).append("\n");
            
            for (PunishedPlayerInfo info : playersOfType) {
               // Each line starts with its own color code, so a part produced by splitMessage
               // still shows its colors.
               message.append("  §f").append(info.playerName);
               
               // A duration of zero or less (the punishment ran out after the status check) prints
               // no time suffix.
               if (info.duration == -1) {
                  message.append(" §7(Permanent)");
               } else if (info.duration > 0) {
                  message.append(" §7(").append(formatDuration(info.duration)).append(" remaining)");
               }
               
               message.append("\n");
               message.append("    §7Reason: §f").append(info.reason).append("\n");
               message.append("    §7Punished by: §f").append(info.punishedBy).append("\n");
               
               // Uses the JVM default locale and time zone.
               SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm");
               message.append("    §7Date: §f").append(dateFormat.format(new Date(info.punishmentTime))).append("\n");
               message.append("\n");
            }
         }
      }
      
      // Send the message (split if too long)
      String messageStr = message.toString();
      // Each part is sent as a separate chat message.
      if (messageStr.length() > 1000) {
         String[] parts = splitMessage(messageStr, 1000);
         for (String part : parts) {
            source.m_81354_(Component.m_237113_(part), false);
         }
      } else {
         source.m_81354_(Component.m_237113_(messageStr), false);
      }
      
      return 1;
   }
   
   /**
    * Online players are checked for every punishment type, and so are offline players who are
    * muted, soft-muted or banned.
    */
   private static List<PunishedPlayerInfo> getCurrentlyPunishedPlayers(CommandSourceStack source) {
      List<PunishedPlayerInfo> punishedPlayers = new ArrayList<>();
      Set<UUID> processedPlayers = new HashSet<>();
      
      // Only check currently online players
      try {
         // An exception stops this loop but keeps the entries already added, and the offline scan
         // still runs.
         for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
            UUID playerUUID = player.m_20148_();
            String playerName = player.m_7755_().getString();
            
            checkAndAddActivePunishments(playerUUID, playerName, punishedPlayers);
            // Recording online players lets the offline ban scan skip them, so their bans are not
            // listed twice.
            processedPlayers.add(playerUUID);
         }
      } catch (Exception e) {
         // Ignore errors accessing player list
      }
      
      // Offline muted and soft-muted players are listed with all their punishments and marked
      // processed before the ban scan, so each punishment is listed once
      checkAllMutedPlayers(punishedPlayers, processedPlayers, source);
      checkAllSoftMutedPlayers(punishedPlayers, processedPlayers, source);
      
      // Also check for offline players who might have active bans
      checkOfflineBannedPlayers(punishedPlayers, processedPlayers, source);
      
      return punishedPlayers;
   }
   
   /**
    * Adds up to three entries for one player: ban, mute and soft mute, each checked on its own. An
    * end time of -1 marks a permanent punishment.
    */
   private static void checkAndAddActivePunishments(UUID playerUUID, String playerName, List<PunishedPlayerInfo> punishedPlayers) {
      // Check ban status
      if (TempbanCommand.isPlayerBanned(playerUUID)) {
         TempbanCommand.BanInfo banInfo = TempbanCommand.getBanInfo(playerUUID);
         if (banInfo != null) {
            String banType = (banInfo.banEndTime == -1) ? "BAN" : "TEMPBAN";
            long duration = (banInfo.banEndTime == -1) ? -1 : (banInfo.banEndTime - System.currentTimeMillis());
            
            punishedPlayers.add(new PunishedPlayerInfo(playerName, banType, banInfo.banReason, 
               banInfo.bannedBy, banInfo.banStartTime, duration));
         }
      }
      
      // Check mute status
      if (MuteCommand.isPlayerMuted(playerUUID)) {
         MuteCommand.MuteInfo muteInfo = MuteCommand.getMuteInfo(playerUUID);
         if (muteInfo != null) {
            String muteType = (muteInfo.muteEndTime == -1) ? "MUTE" : "TEMPMUTE";
            long duration = (muteInfo.muteEndTime == -1) ? -1 : (muteInfo.muteEndTime - System.currentTimeMillis());
            
            punishedPlayers.add(new PunishedPlayerInfo(playerName, muteType, muteInfo.muteReason, 
               muteInfo.mutedBy, muteInfo.muteStartTime, duration));
         }
      }
      
      // Check soft mute status
      if (SoftMuteCommand.isPlayerSoftMuted(playerUUID)) {
         SoftMuteCommand.SoftMuteInfo softMuteInfo = SoftMuteCommand.getSoftMuteInfo(playerUUID);
         if (softMuteInfo != null) {
            String muteType = (softMuteInfo.muteEndTime == -1) ? "SOFTMUTE" : "TEMPSOFTMUTE";
            long duration = (softMuteInfo.muteEndTime == -1) ? -1 : (softMuteInfo.muteEndTime - System.currentTimeMillis());
            
            punishedPlayers.add(new PunishedPlayerInfo(playerName, muteType, softMuteInfo.muteReason, 
               softMuteInfo.mutedBy, softMuteInfo.muteStartTime, duration));
         }
      }
   }
   
   // Check for offline players who might have active bans
   private static void checkOfflineBannedPlayers(List<PunishedPlayerInfo> punishedPlayers, 
                                                Set<UUID> processedPlayers, 
                                                CommandSourceStack source) {
      // The banned players map of TempbanCommand, read by reflection
      for (UUID playerUUID : findUnprocessedPlayers(TempbanCommand.class, processedPlayers)) {
         // Check if this player is still actively banned
         if (TempbanCommand.isPlayerBanned(playerUUID)) {
            TempbanCommand.BanInfo banInfo = TempbanCommand.getBanInfo(playerUUID);
            // Only permanent bans or bans with an end time still in the future are
            // listed.
            if (banInfo != null && (banInfo.banEndTime == -1 || banInfo.banEndTime > System.currentTimeMillis())) {
               String playerName = getPlayerNameFromUUID(playerUUID, source);
               String banType = (banInfo.banEndTime == -1) ? "BAN" : "TEMPBAN";
               long duration = (banInfo.banEndTime == -1) ? -1 : (banInfo.banEndTime - System.currentTimeMillis());
               
               punishedPlayers.add(new PunishedPlayerInfo(playerName, banType, banInfo.banReason, 
                  banInfo.bannedBy, banInfo.banStartTime, duration));
               processedPlayers.add(playerUUID);
            }
         }
      }
   }
   
   // Check for offline players who might have active mutes
   private static void checkAllMutedPlayers(List<PunishedPlayerInfo> punishedPlayers, 
                                          Set<UUID> processedPlayers, 
                                          CommandSourceStack source) {
      for (UUID playerUUID : findUnprocessedPlayers(MuteCommand.class, processedPlayers)) {
         checkAndAddActivePunishments(playerUUID, getPlayerNameFromUUID(playerUUID, source), punishedPlayers);
         processedPlayers.add(playerUUID);
      }
   }
   
   // Check for offline players who might have active soft mutes
   private static void checkAllSoftMutedPlayers(List<PunishedPlayerInfo> punishedPlayers, 
                                               Set<UUID> processedPlayers, 
                                               CommandSourceStack source) {
      for (UUID playerUUID : findUnprocessedPlayers(SoftMuteCommand.class, processedPlayers)) {
         checkAndAddActivePunishments(playerUUID, getPlayerNameFromUUID(playerUUID, source), punishedPlayers);
         processedPlayers.add(playerUUID);
      }
   }
   
   // Reads the UUID keys of the first map field of the command class by reflection, leaving out
   // players already processed. The keys are copied, since the status checks that the callers run
   // on them remove expired entries from the map.
   private static List<UUID> findUnprocessedPlayers(Class<?> commandClass, Set<UUID> processedPlayers) {
      List<UUID> players = new ArrayList<>();
      try {
         // Use the first map field found
         for (Field field : commandClass.getDeclaredFields()) {
            field.setAccessible(true);
            // A null receiver only works for static fields.
            Object value = field.get(null);
            if (value instanceof Map) {
               for (Object key : ((Map<?, ?>) value).keySet()) {
                  // Keys that are not UUIDs, and players already processed, are skipped.
                  if (key instanceof UUID && !processedPlayers.contains(key)) {
                     players.add((UUID) key);
                  }
               }
               // Only the first map-valued field is scanned, even when none of its keys were
               // taken.
               break;
            }
         }
      } catch (Exception e) {
         // If reflection fails, silently continue - we've already checked online players
      }
      return players;
   }
   
   // Helper method to get player name from UUID
   private static String getPlayerNameFromUUID(UUID playerUUID, CommandSourceStack source) {
      // Not found in the cache gives "Unknown Player". If the lookup throws, the name shows the
      // first 8 characters of the UUID text, which is its first hyphen-separated group.
      try {
         // Look up the name in the server's profile cache
         return source.m_81377_().m_129927_().m_11002_(playerUUID)
            .map(profile -> profile.getName())
            .orElse("Unknown Player");
      } catch (Exception e) {
         // Fallback to a generic name
         return "Unknown Player (" + playerUUID.toString().substring(0, 8) + "...)";
      }
   }
   
   private static String getPunishmentTypeHeader(String punishmentType) {
      switch (punishmentType) {
         case "BAN":
            return "§c§lPERMANENT BANS:";
         case "TEMPBAN":
            return "§6§lTEMPORARY BANS:";
         case "MUTE":
            return "§4§lPERMANENT MUTES:";
         case "TEMPMUTE":
            return "§e§lTEMPORARY MUTES:";
         case "SOFTMUTE":
            return "§5§lPERMANENT SOFT MUTES:";
         case "TEMPSOFTMUTE":
            return "§d§lTEMPORARY SOFT MUTES:";
         default:
            return "§7§lUNKNOWN PUNISHMENT:";
      }
   }
   
   /**
    * Splits into days, hours, minutes and seconds, leaving out zero units. For example, 90061000
    * ms gives "1 day, 1 hour, 1 minute, 1 second". A positive value under 1000 ms gives an empty
    * string.
    */
   private static String formatDuration(long milliseconds) {
      if (milliseconds <= 0) {
         return "0 seconds";
      }
      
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
   
   private static String[] splitMessage(String message, int maxLength) {
      if (message.length() <= maxLength) {
         return new String[]{message};
      }
      
      List<String> parts = new ArrayList<>();
      // String.split drops trailing empty strings, so the closing blank lines vanish, while blank
      // lines in the middle survive as empty lines between entries.
      String[] lines = message.split("\n");
      StringBuilder currentPart = new StringBuilder();
      
      for (String line : lines) {
         // The +1 counts the newline added when joining. A part is closed only if it already has
         // content, so a single line longer than maxLength becomes its own part and exceeds the
         // limit.
         if (currentPart.length() + line.length() + 1 > maxLength && currentPart.length() > 0) {
            parts.add(currentPart.toString());
            currentPart = new StringBuilder();
         }
         
         if (currentPart.length() > 0) {
            currentPart.append("\n");
         }
         currentPart.append(line);
      }
      
      if (currentPart.length() > 0) {
         parts.add(currentPart.toString());
      }
      
      return parts.toArray(new String[0]);
   }
   
   /**
    * One listed punishment. duration is the time left in milliseconds, or -1 when permanent.
    */
   private static class PunishedPlayerInfo {
      public final String playerName;
      public final String punishmentType;
      public final String reason;
      public final String punishedBy;
      public final long punishmentTime;
      public final long duration; // -1 for permanent, positive for temporary
      
      public PunishedPlayerInfo(String playerName, String punishmentType, String reason, 
                              String punishedBy, long punishmentTime, long duration) {
         this.playerName = playerName;
         this.punishmentType = punishmentType;
         this.reason = reason;
         this.punishedBy = punishedBy;
         this.punishmentTime = punishmentTime;
         this.duration = duration;
      }
   }
}
