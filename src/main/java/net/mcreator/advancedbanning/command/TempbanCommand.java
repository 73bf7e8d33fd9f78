/*
 * Implements temporary bans with its own in-memory map from UUID to BanInfo, and subscribes to the
 * event bus to register /tempban and to check each login. /tempban resolves a typed name to a
 * UUID, first among online players and then through the server's profile lookup. It then stores an
 * absolute end time, writes a TEMPBAN history record and messages an online target at once. On
 * login, at HIGHEST priority, an active ban sends the player a message with the time left, while
 * an expired ban is removed and its history record expired. isPlayerBanned applies the same lazy
 * expiry for other callers such as UnbanCommand.
 */
package net.mcreator.advancedbanning.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public class TempbanCommand {
	
	/**
	 * Holds one ban per UUID; a new tempban overwrites the previous entry and its end time.
	 */
	private static Map<UUID, BanInfo> bannedPlayers = new HashMap<>();
	
	/**
	 * banEndTime is an absolute epoch-millisecond value. The fields are mutable, and getBanInfo
	 * returns the stored instance itself.
	 */
	public static class BanInfo {
		public long banEndTime;
		public String banReason;
		public String bannedBy;
		public long banStartTime;
		
		public BanInfo(long endTime, String reason, String bannedBy) {
			this.banEndTime = endTime;
			this.banReason = reason;
			this.bannedBy = bannedBy;
			this.banStartTime = System.currentTimeMillis();
		}
	}
	
	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
		
		// player is a plain string resolved inside executeTempBan rather than a profile argument.
		// baininfo is greedy and therefore has to be the last argument.
		dispatcher.register(Commands.m_82127_("tempban")
			.requires(source -> source.m_6761_(2))
			.then(Commands.m_82129_("player", StringArgumentType.string())
				.then(Commands.m_82129_("days", IntegerArgumentType.integer(0))
					.then(Commands.m_82129_("hours", IntegerArgumentType.integer(0, 23))
						.then(Commands.m_82129_("minutes", IntegerArgumentType.integer(0, 59))
							.then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0, 59))
								.then(Commands.m_82129_("baninfo", StringArgumentType.greedyString())
									.executes(context -> executeTempBan(context)))))))));
	}
	
	private static int executeTempBan(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		CommandSourceStack source = context.getSource();
		String playerName = StringArgumentType.getString(context, "player");
		int days = IntegerArgumentType.getInteger(context, "days");
		int hours = IntegerArgumentType.getInteger(context, "hours");
		int minutes = IntegerArgumentType.getInteger(context, "minutes");
		int seconds = IntegerArgumentType.getInteger(context, "seconds");
		String banReason = StringArgumentType.getString(context, "baninfo");
		
		// Same long arithmetic as the soft-mute duration; for example, 0 days, 0 hours, 10 minutes
		// and 0 seconds gives 600,000 ms.
		long banDurationMs = (long)days * 24 * 60 * 60 * 1000 + 
							(long)hours * 60 * 60 * 1000 + 
							(long)minutes * 60 * 1000 + 
							(long)seconds * 1000;
		
		if (banDurationMs <= 0) {
			source.m_81352_(Component.m_237113_("Ban duration must be greater than 0!"));
			return 0;
		}
		
		// The end time is fixed before the name lookup, so the stored window starts when the
		// command runs.
		long banEndTime = System.currentTimeMillis() + banDurationMs;
		String bannerName = source.m_81373_() instanceof Player player ? 
			player.m_36316_().getName() : "Console";
		
		// Get the UUID of the player being banned - try online first, then cache
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		UUID targetUUID = null;
		ServerPlayer onlinePlayer = null;
		
		// Try to find online player first
		for (ServerPlayer player : server.m_6846_().m_11314_()) {
			if (player.m_36316_().getName().equalsIgnoreCase(playerName)) {
				targetUUID = player.m_20148_();
				onlinePlayer = player;
				break;
			}
		}
		
		// If offline, try to get UUID from cache
		if (targetUUID == null) {
			GameProfile profile = server.m_129927_().m_10996_(playerName).orElse(null);
			if (profile != null) {
				targetUUID = profile.getId();
			}
		}
		
		// A name with no online player and no stored profile is rejected before any state changes.
		if (targetUUID == null) {
			source.m_81352_(Component.m_237113_("§cPlayer '" + playerName + "' not found! They may have never joined the server."));
			return 0;
		}
		
		// Store the ban by UUID
		bannedPlayers.put(targetUUID, new BanInfo(banEndTime, banReason, bannerName));
		
		// Add punishment record to history
		PunishmentInfoCommand.addPunishmentRecord(targetUUID, "TEMPBAN", banReason, bannerName, banDurationMs, "");
		
		// If player is online, kick them immediately
		if (onlinePlayer != null) {
			// Recomputed from the stored end time, which at this point is about banDurationMs
			// ahead.
			String timeRemaining = formatTimeRemaining(banEndTime - System.currentTimeMillis());
			onlinePlayer.f_8906_.m_9942_(Component.m_237113_(
				"§c§lYou have been temporarily banned!\n\n" +
				"§7Reason: §f" + banReason + "\n" +
				"§7Ban expires: §f" + timeRemaining + "\n\n" +
				"§7Banned by: §f" + bannerName
			));
		}
		
		// Echoes the name as typed, not the profile's own spelling.
		source.m_81354_(Component.m_237113_("§a" + playerName + " has been temporarily banned for " + 
			formatTimeRemaining(banDurationMs) + "\n§7Reason: " + banReason), true);
		
		return 1;
	}
	
	/**
	 * The strict < below means a login exactly at banEndTime counts as expired, which matches the
	 * >= test in isPlayerBanned.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			UUID playerUUID = player.m_20148_();
			BanInfo banInfo = bannedPlayers.get(playerUUID);
			
			if (banInfo != null) {
				long currentTime = System.currentTimeMillis();
				
				if (currentTime < banInfo.banEndTime) {
					// Player is still banned
					long timeRemaining = banInfo.banEndTime - currentTime;
					String formattedTime = formatTimeRemaining(timeRemaining);
					
					Component disconnectMessage = Component.m_237113_(
						"§c§lYou are temporarily banned!\n\n" +
						"§7Reason: §f" + (banInfo.banReason != null ? banInfo.banReason : "No reason provided") + "\n" +
						"§7Time remaining: §f" + formattedTime + "\n\n" +
						"§7Banned by: §f" + (banInfo.bannedBy != null ? banInfo.bannedBy : "Unknown")
					);
					
					player.f_8906_.m_9942_(disconnectMessage);
				} else {
					// Ban has expired, remove it
					bannedPlayers.remove(playerUUID);
					// Mark ban as expired in punishment history
					PunishmentInfoCommand.expirePunishment(playerUUID, "TEMPBAN");
				}
			}
		}
	}
	
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
	}
	
	/**
	 * Splits the value into whole days, hours, minutes and seconds and drops leftover
	 * milliseconds. For example, 93,630,000 ms gives seconds 93,630, minutes 1,560, hours 26 and
	 * days 1, printed as "1 day, 2 hours, 30 seconds" because 1,560 % 60 is 0. Inputs from 1 to
	 * 999 ms give an empty string.
	 */
	private static String formatTimeRemaining(long milliseconds) {
		if (milliseconds <= 0) {
			return "Expired";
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
	 * Check if a player is currently banned
	 */
	public static boolean isPlayerBanned(UUID playerUUID) {
		// An expired entry is cleaned up and its history record expired as a side effect of this
		// check.
		BanInfo banInfo = bannedPlayers.get(playerUUID);
		if (banInfo == null) {
			return false;
		}
		
		long currentTime = System.currentTimeMillis();
		if (currentTime >= banInfo.banEndTime) {
			// Ban has expired
			bannedPlayers.remove(playerUUID);
			// Mark ban as expired in punishment history
			PunishmentInfoCommand.expirePunishment(playerUUID, "TEMPBAN");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Remove a ban from a player
	 */
	public static boolean removeBan(UUID playerUUID) {
		// Returns whether an entry existed, expired or not. It makes no history call.
		return bannedPlayers.remove(playerUUID) != null;
	}
	
	/**
	 * Get ban info for a player
	 */
	public static BanInfo getBanInfo(UUID playerUUID) {
		// No expiry check, so an expired entry is still returned until something else removes it.
		return bannedPlayers.get(playerUUID);
	}
	
	/**
	 * Helper method to get UUID from player name
	 */
	public static UUID getPlayerUUIDByName(String playerName) {
		// Same lookup order as executeTempBan, but returns null when no server is running.
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null) {
			return null;
		}
		
		// Try to find online player first
		for (ServerPlayer player : server.m_6846_().m_11314_()) {
			if (player.m_36316_().getName().equalsIgnoreCase(playerName)) {
				return player.m_20148_();
			}
		}
		
		// If offline, try to get UUID from cache
		GameProfile profile = server.m_129927_().m_10996_(playerName).orElse(null);
		return profile != null ? profile.getId() : null;
	}
}
