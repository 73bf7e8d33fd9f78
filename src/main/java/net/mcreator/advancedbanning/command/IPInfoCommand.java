/*
 * Provides two chat commands that read IP tracking data from IPTracker and report it to the caller
 * as one formatted message. ipinfo takes a player argument and prints that player's current IP,
 * the other players recorded on the same IP, and up to five recent connections. ipstats prints
 * aggregate counts and a shared-IP percentage. Both handlers only read from IPTracker and reply to
 * the command source, returning 1 on success; ipinfo returns 0 when no IP is known.
 */
package net.mcreator.advancedbanning.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.mcreator.advancedbanning.system.IPTracker;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class IPInfoCommand {
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Both literals use the same requires predicate with argument 2, so a source that fails it
        // can neither use nor see either command. The ipinfo literal has no executes of its own,
        // so it runs only when a player argument follows.
        dispatcher.register(Commands.m_82127_("ipinfo")
                .requires(commandSource -> commandSource.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(IPInfoCommand::executePlayerIPInfo)));
        
        dispatcher.register(Commands.m_82127_("ipstats")
                .requires(commandSource -> commandSource.m_6761_(2))
                .executes(IPInfoCommand::executeIPStats));
    }
    
    private static int executePlayerIPInfo(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer targetPlayer = EntityArgument.m_91474_(context, "player");
        String playerName = targetPlayer.m_7755_().getString();
        
        // All three IPTracker lookups are keyed by the target's UUID.
        String currentIP = IPTracker.getPlayerCurrentIP(targetPlayer.m_20148_());
        // With no recorded IP, the method sends a red notice and returns 0 before fetching any
        // list, so the report below always has a current IP line.
        if (currentIP == null) {
            source.m_81354_(Component.m_237113_("§cNo IP information available for " + playerName), false);
            return 0;
        }
        
        List<IPTracker.PlayerIPRecord> sameIPPlayers = IPTracker.getPlayersWithSameIP(targetPlayer.m_20148_());
        List<IPTracker.ConnectionRecord> connectionHistory = IPTracker.getPlayerConnectionHistory(targetPlayer.m_20148_());
        
        StringBuilder message = new StringBuilder();
        message.append("§6§l=== IP INFO FOR ").append(playerName).append(" ===\n\n");
        message.append("§7Current IP: §f").append(currentIP).append("\n");
        
        if (!sameIPPlayers.isEmpty()) {
            message.append("§7Players with same IP: §f").append(sameIPPlayers.size()).append("\n");
            // The formatter drops the year and uses the JVM's default locale and time zone.
            // lastSeen is read as epoch milliseconds by the Date constructor.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm");
            
            for (IPTracker.PlayerIPRecord record : sameIPPlayers) {
                message.append("  §7- §f").append(record.playerName);
                // Online players get a green tag instead of a last-seen time.
                if (record.isCurrentlyOnline) {
                    message.append(" §a(Online)");
                } else {
                    message.append(" §7(Last seen: ").append(dateFormat.format(new Date(record.lastSeen))).append(")");
                }
                message.append("\n");
            }
        } else {
            message.append("§aNo other players share this IP\n");
        }
        
        // An empty history prints no section at all, not even the heading.
        if (!connectionHistory.isEmpty()) {
            message.append("\n§7Recent connections:\n");
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm:ss");
            // count caps the output at five, independently of i. With 8 records the loop reads
            // indices 7 down to 3; with 2 records it reads 1 and 0.
            int count = 0;
            // Newest first, at most five entries
            for (int i = connectionHistory.size() - 1; i >= 0 && count < 5; i--, count++) {
                IPTracker.ConnectionRecord record = connectionHistory.get(i);
                message.append("  §7").append(dateFormat.format(new Date(record.connectionTime)))
                       .append(" §7from §f").append(record.ipAddress).append("\n");
            }
        }
        
        source.m_81354_(Component.m_237113_(message.toString()), false);
        return 1;
    }
    
    /**
     * Takes no arguments. It reads one IPStatistics snapshot and prints its three counts plus a
     * derived percentage.
     */
    private static int executeIPStats(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        
        IPTracker.IPStatistics stats = IPTracker.getIPStatistics();
        
        StringBuilder message = new StringBuilder();
        message.append("§6§l=== IP TRACKING STATISTICS ===\n\n");
        message.append("§7Total unique IPs: §f").append(stats.totalIPs).append("\n");
        message.append("§7Shared IPs: §f").append(stats.sharedIPs).append("\n");
        message.append("§7Total tracked players: §f").append(stats.totalPlayers).append("\n");
        
        // The guard avoids dividing by zero when no IPs are tracked. The cast makes the division
        // floating-point: 3 shared out of 40 gives 0.075 * 100 = 7.5, printed as "7.5%".
        double sharedPercentage = stats.totalIPs > 0 ? (double) stats.sharedIPs / stats.totalIPs * 100 : 0;
        message.append("§7Shared IP percentage: §f").append(String.format("%.1f%%", sharedPercentage)).append("\n");
        
        source.m_81354_(Component.m_237113_(message.toString()), false);
        return 1;
    }
}
