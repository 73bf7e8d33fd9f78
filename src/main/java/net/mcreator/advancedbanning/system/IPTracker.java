/*
 * Records which network address each player logs in from and keeps three in-memory maps: address
 * to per-player records, player to last address, and player to a capped connection history. On
 * login, the address is normalized and all three maps are updated. Online operators are then
 * alerted when the address is shared by between two and ten players, with loopback excluded. On
 * logout, only the player's record under their last address is marked offline. The public static
 * getters give other code read access to these maps.
 */
package net.mcreator.advancedbanning.system;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class IPTracker {
    
    // Map to store IP addresses and all players associated with them
    private static final Map<String, List<PlayerIPRecord>> ipToPlayers = new ConcurrentHashMap<>();
    
    // Map to store player UUID to their last known IP
    private static final Map<UUID, String> playerToIP = new ConcurrentHashMap<>();
    
    // Map to store connection history
    private static final Map<UUID, List<ConnectionRecord>> playerConnectionHistory = new ConcurrentHashMap<>();
    
    // Configuration
    private static final boolean ENABLE_IP_TRACKING = true;
    private static final boolean ALERT_ON_DUPLICATE_IP = true;
    private static final int MAX_PLAYERS_PER_IP_ALERT = 10; // Don't alert if too many players share one IP
    
    /**
     * The record is immutable, so login and logout replace the list element with a new record
     * instead of changing fields.
     */
    public static class PlayerIPRecord {
        public final UUID playerUUID;
        public final String playerName;
        public final long firstSeen;
        public final long lastSeen;
        public final boolean isCurrentlyOnline;
        
        public PlayerIPRecord(UUID uuid, String name, long firstSeen, long lastSeen, boolean online) {
            this.playerUUID = uuid;
            this.playerName = name;
            this.firstSeen = firstSeen;
            this.lastSeen = lastSeen;
            this.isCurrentlyOnline = online;
        }
    }
    
    /**
     * A new record is added on each tracked login, and the newest entry is kept at the end of the
     * player's list.
     */
    public static class ConnectionRecord {
        public final String ipAddress;
        public final long connectionTime;
        public final String playerName;
        
        public ConnectionRecord(String ip, long time, String name) {
            this.ipAddress = ip;
            this.connectionTime = time;
            this.playerName = name;
        }
    }
    
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!ENABLE_IP_TRACKING) return;
        
        ServerPlayer player = (ServerPlayer) event.getEntity();
        UUID playerUUID = player.m_20148_();
        String playerName = player.m_7755_().getString();
        String ipAddress = getPlayerIP(player);
        
        // A null address means getPlayerIP caught an exception, in which case no map is touched
        // and no alert is sent.
        if (ipAddress == null) {
            // Can't get IP, just skip tracking
            return;
        }
        
        // Update player to IP mapping
        playerToIP.put(playerUUID, ipAddress);
        
        // Add to connection history
        addConnectionRecord(playerUUID, ipAddress, playerName);
        
        // Update IP to players mapping
        updateIPToPlayersMapping(ipAddress, playerUUID, playerName);
        
        // Check for duplicate IP and alert if necessary
        if (ALERT_ON_DUPLICATE_IP) {
            // This runs after updateIPToPlayersMapping, so the joining player's own record counts
            // toward the list size: two accounts on one address give size 2, which triggers an
            // alert.
            checkAndAlertDuplicateIP(player, ipAddress);
        }
    }
    
    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!ENABLE_IP_TRACKING) return;
        
        ServerPlayer player = (ServerPlayer) event.getEntity();
        UUID playerUUID = player.m_20148_();
        // The address is read from playerToIP rather than from the connection. If this session's
        // login recorded no address, the value left over from an earlier session is used.
        String ipAddress = playerToIP.get(playerUUID);
        
        if (ipAddress != null) {
            // Update the player's online status in IP records
            updatePlayerOfflineStatus(ipAddress, playerUUID);
        }
    }
    
    private static String getPlayerIP(ServerPlayer player) {
        try {
            // A failed cast or lookup in this chain is caught below, and the method then returns
            // null.
            InetSocketAddress socketAddress = (InetSocketAddress) player.f_8906_.f_9742_.m_129523_();
            InetAddress inetAddress = socketAddress.getAddress();
            
            String ip = inetAddress.getHostAddress();
            
            // Handle IPv6 addresses
            if (ip.contains(":")) {
                // Map IPv6 loopback to IPv4 localhost
                if (ip.equals("::1") || ip.equals("0:0:0:0:0:0:0:1")) {
                    return "127.0.0.1"; // localhost IPv4
                }
                
                // Clean up IPv6 address (remove zone identifiers)
                if (ip.contains("%")) {
                    ip = ip.substring(0, ip.indexOf("%"));
                }
                
                // Check if it's an IPv4-mapped IPv6 (::ffff:x.x.x.x)
                if (ip.startsWith("::ffff:")) {
                    // Index 7 skips the seven characters of "::ffff:". If the rest is not valid
                    // IPv4, the whole IPv6 text is returned instead.
                    String ipv4Part = ip.substring(7);
                    // Validate it's a valid IPv4
                    if (isValidIPv4(ipv4Part)) {
                        return ipv4Part;
                    }
                }
            }
            
            return ip;
        } catch (Exception e) {
            System.err.println("Error getting player IP: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * The text is accepted only if it has exactly four dot-separated integers, each from 0 to 255.
     * For example, "1.2.3" fails the count check and "1.2.3.x" fails parsing.
     */
    private static boolean isValidIPv4(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) return false;
        
        try {
            for (String part : parts) {
                int num = Integer.parseInt(part);
                if (num < 0 || num > 255) return false;
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    private static void addConnectionRecord(UUID playerUUID, String ipAddress, String playerName) {
        List<ConnectionRecord> history = playerConnectionHistory.computeIfAbsent(playerUUID, k -> new ArrayList<>());
        
        // Add new connection record
        history.add(new ConnectionRecord(ipAddress, System.currentTimeMillis(), playerName));
        
        // Keep only the last 50 connections per player
        if (history.size() > 50) {
            history.remove(0);
        }
    }
    
    /**
     * Each address keeps at most one record per UUID. A repeat login replaces that record and
     * refreshes the name, the last-seen time and the online flag.
     */
    private static void updateIPToPlayersMapping(String ipAddress, UUID playerUUID, String playerName) {
        List<PlayerIPRecord> players = ipToPlayers.computeIfAbsent(ipAddress, k -> new ArrayList<>());
        
        // Check if player already exists in this IP's list
        boolean playerExists = false;
        for (int i = 0; i < players.size(); i++) {
            PlayerIPRecord record = players.get(i);
            if (record.playerUUID.equals(playerUUID)) {
                // Update existing record
                players.set(i, new PlayerIPRecord(playerUUID, playerName, record.firstSeen, System.currentTimeMillis(), true));
                playerExists = true;
                break;
            }
        }
        
        if (!playerExists) {
            // Add new record
            long currentTime = System.currentTimeMillis();
            // On a first login from this address, firstSeen and lastSeen are set to the same
            // timestamp.
            players.add(new PlayerIPRecord(playerUUID, playerName, currentTime, currentTime, true));
        }
    }
    
    /**
     * On logout, lastSeen is set to the logout time and the stored name is kept. If the address or
     * the player is not found, nothing changes.
     */
    private static void updatePlayerOfflineStatus(String ipAddress, UUID playerUUID) {
        List<PlayerIPRecord> players = ipToPlayers.get(ipAddress);
        if (players != null) {
            for (int i = 0; i < players.size(); i++) {
                PlayerIPRecord record = players.get(i);
                if (record.playerUUID.equals(playerUUID)) {
                    // Update to offline status
                    players.set(i, new PlayerIPRecord(playerUUID, record.playerName, record.firstSeen, 
                              System.currentTimeMillis(), false));
                    break;
                }
            }
        }
    }
    
    private static void checkAndAlertDuplicateIP(ServerPlayer joinedPlayer, String ipAddress) {
        List<PlayerIPRecord> playersWithSameIP = ipToPlayers.get(ipAddress);
        
        // The count includes the joining player, so a size of 1 means they are the only account
        // recorded on this address.
        if (playersWithSameIP == null || playersWithSameIP.size() <= 1) {
            return; // No duplicates
        }
        
        // Skip the alert if too many players share this IP
        if (playersWithSameIP.size() > MAX_PLAYERS_PER_IP_ALERT) {
            return;
        }
        
        // Don't alert for localhost
        if (ipAddress.equals("127.0.0.1") || ipAddress.equals("localhost")) {
            return;
        }
        
        PlayerList playerList = joinedPlayer.m_20194_().m_6846_();
        List<ServerPlayer> operators = new ArrayList<>();
        
        // Find all online operators
        for (ServerPlayer player : playerList.m_11314_()) {
            // A player counts as an operator if they are on the server's op list or pass the
            // permission-level-2 check.
            if (playerList.m_11303_(player.m_36316_()) || player.m_20310_(2)) { // Check op level 2+
                operators.add(player);
            }
        }
        
        if (operators.isEmpty()) {
            return; // No operators online
        }
        
        // Build alert message
        StringBuilder alertMessage = new StringBuilder();
        alertMessage.append("§6§l[IP ALERT] §r§ePlayer §f").append(joinedPlayer.m_7755_().getString())
                   .append(" §ejoined with IP §f").append(ipAddress)
                   .append(" §ewhich is shared with:\n");
        
        // The pattern gives the abbreviated month, the day and 24-hour time, with no year, in the
        // server's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm");
        
        for (PlayerIPRecord record : playersWithSameIP) {
            // The joining player is left out of the list, and every other record shows either
            // "Online" or its last-seen time.
            if (!record.playerUUID.equals(joinedPlayer.m_20148_())) {
                alertMessage.append("  §7- §f").append(record.playerName);
                
                // The online flag reflects the last login or logout this class recorded, not a
                // live check of the player list.
                if (record.isCurrentlyOnline) {
                    alertMessage.append(" §a(Online)");
                } else {
                    alertMessage.append(" §7(Last seen: ")
                             .append(dateFormat.format(new Date(record.lastSeen)))
                             .append(")");
                }
                alertMessage.append("\n");
            }
        }
        
        alertMessage.append("§7IP: §f").append(ipAddress);
        
        Component alertComponent = Component.m_237113_(alertMessage.toString());
        
        // Send to all online operators
        for (ServerPlayer operator : operators) {
            operator.m_213846_(alertComponent);
        }
    }
    
    // Public API methods
    
    public static List<PlayerIPRecord> getPlayersWithSameIP(UUID playerUUID) {
        // Returns a new list of the other players' records at this player's last known address, or
        // an empty list if no address is known.
        String ipAddress = playerToIP.get(playerUUID);
        if (ipAddress == null) {
            return new ArrayList<>();
        }
        
        List<PlayerIPRecord> result = new ArrayList<>();
        List<PlayerIPRecord> players = ipToPlayers.get(ipAddress);
        
        if (players != null) {
            for (PlayerIPRecord record : players) {
                if (!record.playerUUID.equals(playerUUID)) {
                    result.add(record);
                }
            }
        }
        
        return result;
    }
    
    public static List<PlayerIPRecord> getPlayersWithIP(String ipAddress) {
        // Returns the stored list itself when the address is present. Otherwise it returns a new
        // empty list that is not added to the map.
        return ipToPlayers.getOrDefault(ipAddress, new ArrayList<>());
    }
    
    public static List<ConnectionRecord> getPlayerConnectionHistory(UUID playerUUID) {
        // Like getPlayersWithIP, this returns the stored history list when present and an
        // unattached empty list otherwise.
        return playerConnectionHistory.getOrDefault(playerUUID, new ArrayList<>());
    }
    
    public static String getPlayerCurrentIP(UUID playerUUID) {
        // Returns the last recorded address, which stays in the map after logout, or null if none
        // was recorded.
        return playerToIP.get(playerUUID);
    }
    
    public static Set<String> getAllTrackedIPs() {
        // Copies the key set, so the returned set does not change as new addresses are tracked.
        return new HashSet<>(ipToPlayers.keySet());
    }
    
    public static boolean isSharedIP(String ipAddress) {
        List<PlayerIPRecord> players = ipToPlayers.get(ipAddress);
        // Records are not removed on logout, so offline players still count toward a shared
        // address.
        return players != null && players.size() > 1;
    }
    
    public static IPStatistics getIPStatistics() {
        int totalIPs = ipToPlayers.size();
        int sharedIPs = 0;
        // Counts every player with a recorded address, whether they are online or not.
        int totalPlayers = playerToIP.size();
        
        for (List<PlayerIPRecord> players : ipToPlayers.values()) {
            if (players.size() > 1) {
                sharedIPs++;
            }
        }
        
        return new IPStatistics(totalIPs, sharedIPs, totalPlayers);
    }
    
    /**
     * Holds the three counts as an immutable snapshot taken at the moment getIPStatistics runs.
     */
    public static class IPStatistics {
        public final int totalIPs;
        public final int sharedIPs;
        public final int totalPlayers;
        
        public IPStatistics(int totalIPs, int sharedIPs, int totalPlayers) {
            this.totalIPs = totalIPs;
            this.sharedIPs = sharedIPs;
            this.totalPlayers = totalPlayers;
        }
    }
}
