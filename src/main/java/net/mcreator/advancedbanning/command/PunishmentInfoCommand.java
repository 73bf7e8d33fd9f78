/*
 * Keeps an in-memory history of bans, mutes and soft mutes for each player UUID, and shows it
 * through the operator-only punishmentinfo command. Other commands feed the history through
 * addPunishmentRecord, pardonPunishment and expirePunishment. Because each PunishmentRecord is
 * immutable, these methods change a record by putting a new one at the same list index. When the
 * command runs, the argument is resolved to a UUID through online players, a lowercase name cache,
 * the server profile cache, the text parsed as a UUID, or the history itself. For an online player
 * the history is first synced against the live state kept by MuteCommand and SoftMuteCommand, then
 * sorted, split into active and inactive records, formatted with colour codes and sent as one
 * message.
 */
package net.mcreator.advancedbanning.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;

/**
 * The two static maps are the only store of history and name lookups, and every public method and
 * the command read and write them directly. Nothing in this class saves or reloads them, so they
 * hold only what was added since the class was loaded.
 */
public class PunishmentInfoCommand {
    
    // Store historical punishments for players
    private static Map<UUID, List<PunishmentRecord>> punishmentHistory = new HashMap<>();
    
    // Store player name -> UUID mapping for offline players (cache)
    private static Map<String, UUID> playerNameCache = new HashMap<>();
    
    /**
     * Immutable snapshot of one punishment. A pardon or expiry builds a new record and sets it at
     * the same list index, keeping the original punishmentTime and so the record's place in the
     * sorted display.
     */
    public static class PunishmentRecord {
        public final String punishmentType; // BAN, MUTE, TEMPBAN, TEMPMUTE, SOFTMUTE, TEMPSOFTMUTE
        public final String reason;
        public final String punishedBy;
        public final long punishmentTime;
        /**
         * Milliseconds. The display shows a length only for -1 or a positive value, so 0 or any
         * other negative value prints no length at all.
         */
        public final long duration; // -1 for permanent
        public final boolean isActive;
        public final boolean isPardoned;
        public final String pardonedBy;
        public final long pardonTime;
        public final String moderatorNotes;
        
        /**
         * Creates an active, unpardoned record stamped with the current time. Null notes become an
         * empty string so formatPunishmentRecord can call isEmpty on them without a null check.
         */
        public PunishmentRecord(String type, String reason, String punishedBy, long duration, String notes) {
            this.punishmentType = type;
            this.reason = reason;
            this.punishedBy = punishedBy;
            this.punishmentTime = System.currentTimeMillis();
            this.duration = duration;
            this.isActive = true;
            this.isPardoned = false;
            this.pardonedBy = null;
            this.pardonTime = 0;
            this.moderatorNotes = notes != null ? notes : "";
        }
        
        // Constructor for pardoned punishments
        public PunishmentRecord(String type, String reason, String punishedBy, long punishmentTime, 
                              long duration, String pardonedBy, String notes) {
            // Keeps the caller's original punishmentTime but stamps pardonTime with the current
            // time, so the display shows both when the punishment was issued and when it was
            // lifted.
            this.punishmentType = type;
            this.reason = reason;
            this.punishedBy = punishedBy;
            this.punishmentTime = punishmentTime;
            this.duration = duration;
            this.isActive = false;
            this.isPardoned = true;
            this.pardonedBy = pardonedBy;
            this.pardonTime = System.currentTimeMillis();
            this.moderatorNotes = notes != null ? notes : "";
        }
        
        // Copy constructor for expired punishments
        public PunishmentRecord(PunishmentRecord original) {
            // Expired copy: everything except the status fields is carried over. The pardon fields
            // are reset, so the record shows as [EXPIRED] rather than [PARDONED].
            this.punishmentType = original.punishmentType;
            this.reason = original.reason;
            this.punishedBy = original.punishedBy;
            this.punishmentTime = original.punishmentTime;
            this.duration = original.duration;
            this.isActive = false; // No longer active
            this.isPardoned = false;
            this.pardonedBy = null;
            this.pardonTime = 0;
            this.moderatorNotes = original.moderatorNotes;
        }
    }
    
    // Custom suggestion provider for player names (online players, cached names and players with punishment history)
    private static final SuggestionProvider<CommandSourceStack> PLAYER_SUGGESTIONS = (context, builder) -> {
        // Names are gathered from three sources without removing duplicates, so a player can
        // appear more than once. Names from playerNameCache come out lowercase because every put
        // into it lowercases the key.
        MinecraftServer server = context.getSource().m_81377_();
        List<String> suggestions = new ArrayList<>();
        
        // Add currently online players
        suggestions.addAll(server.m_6846_().m_11314_().stream()
            .map(player -> player.m_7755_().getString())
            .collect(Collectors.toList()));
        
        // Add all players in our cache (includes offline players)
        suggestions.addAll(playerNameCache.keySet());
        
        // Add all players found in punishment history (in case cache is missing some)
        for (Map.Entry<UUID, List<PunishmentRecord>> entry : punishmentHistory.entrySet()) {
            // Profile cache lookup by UUID; a UUID whose profile isn't found adds no suggestion.
            Optional<GameProfile> profile = server.m_129927_().m_11002_(entry.getKey());
            if (profile.isPresent()) {
                suggestions.add(profile.get().getName());
            }
        }
        
        return SharedSuggestionProvider.m_82970_(suggestions, builder);
    };
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only sources that pass the permission level 2 check can see or run the command. The
        // player argument is a single string that executePunishmentInfo resolves itself, so it may
        // be a name or a UUID.
        dispatcher.register(Commands.m_82127_("punishmentinfo")
            .requires(source -> source.m_6761_(2)) // Requires operator permission level 2
            .then(Commands.m_82129_("player", StringArgumentType.string())
                .suggests(PLAYER_SUGGESTIONS)
                .executes(PunishmentInfoCommand::executePunishmentInfo)));
    }
    
    private static int executePunishmentInfo(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String playerName = StringArgumentType.getString(context, "player");
        
        MinecraftServer server = source.m_81377_();
        
        // Try to resolve player (online or offline)
        PlayerInfo playerInfo = resolvePlayer(server, playerName);
        if (playerInfo == null) {
            source.m_81352_(Component.m_237113_("§cPlayer '" + playerName + "' not found or has never joined this server."));
            return 0;
        }
        
        UUID playerUUID = playerInfo.uuid;
        String resolvedName = playerInfo.name;
        
        // Sync current active punishments for online players
        if (playerInfo.isOnline) {
            updateCurrentPunishments(playerUUID, resolvedName);
        }
        
        // Punishment history after the update, copied so the sort below leaves the stored order
        List<PunishmentRecord> history = new ArrayList<>(punishmentHistory.getOrDefault(playerUUID, new ArrayList<>()));
        
        // An empty or missing history gets a green one-line reply instead of the full report.
        if (history.isEmpty()) {
            source.m_81354_(Component.m_237113_("§a" + resolvedName + " has no punishment history."), false);
            return 1;
        }
        
        // Build punishment info message
        StringBuilder message = new StringBuilder();
        message.append("§6§l=== PUNISHMENT INFO FOR ").append(resolvedName);
        if (!playerInfo.isOnline) {
            message.append(" §7(OFFLINE)");
        }
        message.append(" ===\n\n");
        
        // Sort punishments by time (most recent first)
        history.sort((a, b) -> Long.compare(b.punishmentTime, a.punishmentTime));
        
        // Show current active punishments first
        List<PunishmentRecord> activePunishments = new ArrayList<>();
        List<PunishmentRecord> inactivePunishments = new ArrayList<>();
        
        // Partitioning after the sort keeps each group in newest-first order.
        for (PunishmentRecord record : history) {
            if (record.isActive) {
                activePunishments.add(record);
            } else {
                inactivePunishments.add(record);
            }
        }
        
        // Display active punishments
        if (!activePunishments.isEmpty()) {
            message.append("§c§lCURRENT ACTIVE PUNISHMENTS:\n");
            for (PunishmentRecord record : activePunishments) {
                message.append(formatPunishmentRecord(record, true)).append("\n");
            }
            message.append("\n");
        }
        
        // Display punishment history
        if (!inactivePunishments.isEmpty()) {
            message.append("§7§lPUNISHMENT HISTORY:\n");
            for (PunishmentRecord record : inactivePunishments) {
                message.append(formatPunishmentRecord(record, false)).append("\n");
            }
        }
        
        // Add statistics
        int totalPunishments = history.size();
        int activePunishmentCount = activePunishments.size();
        // Pardoned records are never active, so they are listed under history. Total minus active
        // minus pardoned gives the count of expired records.
        int pardonedCount = (int) history.stream().filter(r -> r.isPardoned).count();
        
        message.append("\n§e§lSTATISTICS:\n");
        message.append("§7Total Punishments: §f").append(totalPunishments).append("\n");
        message.append("§7Active Punishments: §f").append(activePunishmentCount).append("\n");
        message.append("§7Pardoned Punishments: §f").append(pardonedCount).append("\n");
        
        source.m_81354_(Component.m_237113_(message.toString()), false);
        return 1;
    }
    
    private static class PlayerInfo {
        public final UUID uuid;
        public final String name;
        public final boolean isOnline;
        
        public PlayerInfo(UUID uuid, String name, boolean isOnline) {
            this.uuid = uuid;
            this.name = name;
            this.isOnline = isOnline;
        }
    }
    
    /**
     * Lookups run from narrowest to broadest and the first hit wins: exact online player,
     * lowercase name cache, profile cache by name, the argument parsed as a UUID, then a scan over
     * every UUID in the history.
     */
    private static PlayerInfo resolvePlayer(MinecraftServer server, String playerName) {
        // First try online players
        ServerPlayer onlinePlayer = server.m_6846_().m_11255_(playerName);
        if (onlinePlayer != null) {
            // An online hit is not written to playerNameCache; only the offline paths below cache
            // what they find.
            return new PlayerInfo(onlinePlayer.m_20148_(), onlinePlayer.m_7755_().getString(), true);
        }
        
        // Check name cache
        UUID cachedUUID = playerNameCache.get(playerName.toLowerCase());
        if (cachedUUID != null) {
            // A cache hit returns the name as the caller typed it, not the profile's spelling,
            // because the cache stores only the UUID.
            return new PlayerInfo(cachedUUID, playerName, false);
        }
        
        // Try offline player resolution
        GameProfileCache profileCache = server.m_129927_();
        Optional<GameProfile> profile = profileCache.m_10996_(playerName);
        if (profile.isPresent()) {
            UUID uuid = profile.get().getId();
            String name = profile.get().getName();
            playerNameCache.put(name.toLowerCase(), uuid); // Cache for future use
            return new PlayerInfo(uuid, name, false);
        }
        
        // Try UUID format
        try {
            // UUID.fromString throws IllegalArgumentException for text that isn't a UUID, and the
            // catch turns that into a fall-through to the history scan.
            UUID uuid = UUID.fromString(playerName);
            Optional<GameProfile> uuidProfile = profileCache.m_11002_(uuid);
            if (uuidProfile.isPresent()) {
                String name = uuidProfile.get().getName();
                playerNameCache.put(name.toLowerCase(), uuid);
                return new PlayerInfo(uuid, name, false);
            }
        } catch (IllegalArgumentException e) {
            // Not a valid UUID
        }
        
        // Search through existing punishment history for this name
        for (Map.Entry<UUID, List<PunishmentRecord>> entry : punishmentHistory.entrySet()) {
            // Last resort: one profile cache lookup per UUID in the history, matching the name
            // without regard to case. A match is cached under the lowercase input, so the next
            // call stops at the cache check.
            UUID uuid = entry.getKey();
            Optional<GameProfile> historyProfile = profileCache.m_11002_(uuid);
            if (historyProfile.isPresent() && historyProfile.get().getName().equalsIgnoreCase(playerName)) {
                playerNameCache.put(playerName.toLowerCase(), uuid);
                return new PlayerInfo(uuid, historyProfile.get().getName(), false);
            }
        }
        
        return null; // Player not found
    }
    
    /**
     * The isActive argument, not the record's own flag, decides the [ACTIVE] tag. Otherwise a
     * pardoned record shows [PARDONED] and any other record shows [EXPIRED]. A new
     * SimpleDateFormat is built on each call and uses the JVM default locale and time zone.
     */
    private static String formatPunishmentRecord(PunishmentRecord record, boolean isActive) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm");
        StringBuilder sb = new StringBuilder();
        
        if (isActive) {
            sb.append("§c[ACTIVE] ");
        } else if (record.isPardoned) {
            sb.append("§a[PARDONED] ");
        } else {
            sb.append("§7[EXPIRED] ");
        }
        
        sb.append("§f").append(record.punishmentType);
        
        if (record.duration == -1) {
            sb.append(" §7(Permanent)");
        } else if (record.duration > 0) {
            sb.append(" §7(").append(formatDuration(record.duration)).append(")");
        }
        
        sb.append("\n");
        sb.append("  §7Date: §f").append(dateFormat.format(new Date(record.punishmentTime))).append("\n");
        sb.append("  §7Reason: §f").append(record.reason).append("\n");
        sb.append("  §7Issued by: §f").append(record.punishedBy).append("\n");
        
        if (!record.moderatorNotes.isEmpty()) {
            sb.append("  §7Notes: §f").append(record.moderatorNotes).append("\n");
        }
        
        if (record.isPardoned) {
            sb.append("  §a§lPardoned by: §f").append(record.pardonedBy);
            if (record.pardonTime > 0) {
                sb.append(" §7on ").append(dateFormat.format(new Date(record.pardonTime)));
            }
            sb.append("\n");
        }
        
        return sb.toString();
    }
    
    /**
     * Splits milliseconds into days, hours, minutes and seconds, prints only the non-zero parts
     * joined by commas, and pluralises each. Example: 90061000 ms gives 90061 s, 1501 min, 25 h
     * and 1 day, so the output is "1 day, 1 hour, 1 minute, 1 second", and 3600000 gives "1 hour".
     * Leftover milliseconds are dropped, so 1 to 999 ms yields an empty string.
     */
    private static String formatDuration(long milliseconds) {
        if (milliseconds <= 0) return "0 seconds";
        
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
    
    /**
     * Brings the stored history in line with the live state. A live mute or soft mute with no
     * matching active record gets one added. When no soft mute is live, the newest active
     * soft-mute record is expired.
     */
    private static void updateCurrentPunishments(UUID playerUUID, String playerName) {
        List<PunishmentRecord> history = punishmentHistory.getOrDefault(playerUUID, new ArrayList<>());
        
        // Check soft mutes first with expiration handling
        SoftMuteCommand.checkAndExpireTemporarySoftMutes();
        
        // Check for current bans (result is currently unused)
        if (TempbanCommand.isPlayerBanned(playerUUID)) {
            history.stream().anyMatch(r -> r.isActive && 
                (r.punishmentType.equals("BAN") || r.punishmentType.equals("TEMPBAN")));
        }
        
        // Check for current mutes
        if (MuteCommand.isPlayerMuted(playerUUID)) {
            MuteCommand.MuteInfo muteInfo = MuteCommand.getMuteInfo(playerUUID);
            if (muteInfo != null) {
                boolean hasActiveMute = history.stream().anyMatch(r -> r.isActive && 
                    (r.punishmentType.equals("MUTE") || r.punishmentType.equals("TEMPMUTE")));
                
                if (!hasActiveMute) {
                    // An end time of -1 means permanent. Otherwise the stored duration is the time
                    // left at sync, not the original length, and punishmentTime is the sync time.
                    // Example: a mute ending 600000 ms from now is recorded as TEMPMUTE with
                    // duration 600000, shown as "10 minutes".
                    String mutePunishmentType = (muteInfo.muteEndTime == -1) ? "MUTE" : "TEMPMUTE";
                    long duration = (muteInfo.muteEndTime == -1) ? -1 : 
                        (muteInfo.muteEndTime - System.currentTimeMillis());
                    
                    addPunishmentRecord(playerUUID, mutePunishmentType, 
                        muteInfo.muteReason, muteInfo.mutedBy, duration, "");
                }
            }
        }
        
        // Check for current soft mutes
        if (SoftMuteCommand.isPlayerSoftMuted(playerUUID)) {
            SoftMuteCommand.SoftMuteInfo softMuteInfo = SoftMuteCommand.getSoftMuteInfo(playerUUID);
            if (softMuteInfo != null) {
                // An existing active soft-mute record of either kind prevents a duplicate, so
                // repeated syncs while the soft mute lasts add only one record.
                boolean hasActiveSoftMute = history.stream().anyMatch(r -> r.isActive && 
                    (r.punishmentType.equals("SOFTMUTE") || r.punishmentType.equals("TEMPSOFTMUTE")));
                
                if (!hasActiveSoftMute) {
                    String softMutePunishmentType = (softMuteInfo.muteEndTime == -1) ? "SOFTMUTE" : "TEMPSOFTMUTE";
                    long duration = (softMuteInfo.muteEndTime == -1) ? -1 : 
                        (softMuteInfo.muteEndTime - System.currentTimeMillis());
                    
                    addPunishmentRecord(playerUUID, softMutePunishmentType, 
                        softMuteInfo.muteReason, softMuteInfo.mutedBy, duration, "");
                }
            }
        } else {
            // Check if we need to mark any soft mutes as expired
            for (int i = history.size() - 1; i >= 0; i--) {
                // The scan runs from the end, so it finds the most recently added active soft-mute
                // record. The break means at most one record is expired per call, and any others
                // wait for later syncs.
                PunishmentRecord record = history.get(i);
                if (record.isActive && (record.punishmentType.equals("SOFTMUTE") || 
                    record.punishmentType.equals("TEMPSOFTMUTE"))) {
                    // Create expired version
                    PunishmentRecord expiredRecord = new PunishmentRecord(record);
                    history.set(i, expiredRecord);
                    punishmentHistory.put(playerUUID, history);
                    break; // Only need to update one record per call
                }
            }
        }
    }
    
    // Public method to add punishment records
    public static void addPunishmentRecord(UUID playerUUID, String type, String reason, 
                                         String punishedBy, long duration, String notes) {
        // getOrDefault followed by put stores the fresh list the first time a UUID is seen; later
        // calls append to the list already in the map.
        List<PunishmentRecord> history = punishmentHistory.getOrDefault(playerUUID, new ArrayList<>());
        history.add(new PunishmentRecord(type, reason, punishedBy, duration, notes));
        punishmentHistory.put(playerUUID, history);
    }
    
    // Public method to add punishment records with server reference for name caching
    public static void addPunishmentRecord(UUID playerUUID, String type, String reason, 
                                         String punishedBy, long duration, String notes, MinecraftServer server) {
        // Records first, then caches the profile name, so a later lookup by name finds this UUID
        // while the player is offline. A null server or an unknown profile skips only the caching.
        addPunishmentRecord(playerUUID, type, reason, punishedBy, duration, notes);
        
        // Also update the name cache
        if (server != null) {
            GameProfileCache profileCache = server.m_129927_();
            Optional<GameProfile> profile = profileCache.m_11002_(playerUUID);
            if (profile.isPresent()) {
                String name = profile.get().getName();
                playerNameCache.put(name.toLowerCase(), playerUUID);
            }
        }
    }
    
    // Public method to pardon a punishment
    public static void pardonPunishment(UUID playerUUID, String punishmentType, String pardonedBy) {
        // Targets the newest active record with exactly this type string, so pardoning a TEMPBAN
        // leaves a BAN untouched. If nothing matches, the records are left as they are.
        List<PunishmentRecord> history = punishmentHistory.getOrDefault(playerUUID, new ArrayList<>());
        
        // Find the most recent active punishment of this type
        for (int i = history.size() - 1; i >= 0; i--) {
            PunishmentRecord record = history.get(i);
            if (record.isActive && record.punishmentType.equals(punishmentType)) {
                // Create a new pardoned version
                PunishmentRecord pardonedRecord = new PunishmentRecord(
                    record.punishmentType, record.reason, record.punishedBy, 
                    record.punishmentTime, record.duration, pardonedBy, record.moderatorNotes);
                
                // Replace the active record with the pardoned one
                history.set(i, pardonedRecord);
                break;
            }
        }
        
        // The put runs even when nothing matched, which stores an empty list for a UUID that had
        // no history.
        punishmentHistory.put(playerUUID, history);
    }
    
    // Public method to expire a punishment naturally (like temporary soft mutes)
    public static void expirePunishment(UUID playerUUID, String punishmentType) {
        // Same newest-first search as pardonPunishment, but the replacement is the
        // copy-constructed expired record, so it shows as [EXPIRED] with no pardon details.
        List<PunishmentRecord> history = punishmentHistory.getOrDefault(playerUUID, new ArrayList<>());
        
        // Find the most recent active punishment of this type
        for (int i = history.size() - 1; i >= 0; i--) {
            PunishmentRecord record = history.get(i);
            if (record.isActive && record.punishmentType.equals(punishmentType)) {
                // Create an expired version (not active, not pardoned, naturally expired)
                PunishmentRecord expiredRecord = new PunishmentRecord(record);
                history.set(i, expiredRecord);
                break;
            }
        }
        
        punishmentHistory.put(playerUUID, history);
    }
    
    // Method to check if player has any punishment history
    public static boolean hasPunishmentHistory(UUID playerUUID) {
        // Both checks are needed because pardonPunishment and expirePunishment can store an empty
        // list for a UUID.
        return punishmentHistory.containsKey(playerUUID) && !punishmentHistory.get(playerUUID).isEmpty();
    }
    
    // Method to get active punishment count
    public static int getActivePunishmentCount(UUID playerUUID) {
        List<PunishmentRecord> history = punishmentHistory.getOrDefault(playerUUID, new ArrayList<>());
        // Counts active records of every type. A record stays active until pardonPunishment,
        // expirePunishment or the soft-mute sync replaces it.
        return (int) history.stream().filter(r -> r.isActive).count();
    }
    
    // Public method to update player name cache (called by other commands)
    public static void updatePlayerNameCache(UUID playerUUID, String playerName) {
        // Lowercasing the key matches how resolvePlayer reads the cache.
        playerNameCache.put(playerName.toLowerCase(), playerUUID);
    }
    
    // Initialize method to populate cache from existing punishment history
    public static void initializeCache(MinecraftServer server) {
        // Adds names only for UUIDs already in the history whose profile is found. Entries are
        // added or overwritten, never removed.
        if (server != null) {
            GameProfileCache profileCache = server.m_129927_();
            for (UUID playerUUID : punishmentHistory.keySet()) {
                Optional<GameProfile> profile = profileCache.m_11002_(playerUUID);
                if (profile.isPresent()) {
                    playerNameCache.put(profile.get().getName().toLowerCase(), playerUUID);
                }
            }
        }
    }
}
