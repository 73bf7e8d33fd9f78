/*
 * Keeps an in-memory map from player UUID to soft-mute details and registers /softmute and
 * /unsoftmute to add and remove permanent entries. Temporary entries come in through
 * addTempSoftMute with an absolute end time, while permanent ones use -1 as their end time.
 * Expired temporary entries are dropped lazily when isPlayerSoftMuted is asked about that player,
 * or in bulk by checkAndExpireTemporarySoftMutes. Either way the TEMPSOFTMUTE history record is
 * marked expired through TempSoftMuteCommand. Each new permanent mute is also written to
 * PunishmentInfoCommand's history.
 */
package net.mcreator.advancedbanning.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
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

public class SoftMuteCommand {
	
	/**
	 * All fields are final, so changing a mute means putting a new instance into the map.
	 */
	public static class SoftMuteInfo {
		public final String muteReason;
		public final long muteEndTime; // -1 for permanent
		public final String mutedBy;
		public final long muteStartTime;
		
		public SoftMuteInfo(String reason, long endTime, String mutedBy) {
			this.muteReason = reason;
			this.muteEndTime = endTime;
			this.mutedBy = mutedBy;
			this.muteStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * A plain HashMap keyed by player UUID and shared by all static methods. A second mute for the
	 * same UUID replaces the first, so a player holds at most one soft mute, permanent or
	 * temporary.
	 */
	private static final Map<UUID, SoftMuteInfo> softMutedPlayers = new HashMap<>();

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.m_82127_("softmute")
			.requires(source -> source.m_6761_(2))
			.then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
				.then(Commands.m_82129_("reason", StringArgumentType.greedyString())
					.executes(SoftMuteCommand::executeSoftMute))));

		// Also register unsoftmute command
		dispatcher.register(Commands.m_82127_("unsoftmute")
			.requires(source -> source.m_6761_(2))
			.then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
				.executes(SoftMuteCommand::executeUnSoftMute)));
	}

	/**
	 * Mutes every resolved profile and writes one SOFTMUTE history record per profile with
	 * duration -1. Offline targets get an "(offline)" suffix in the reply, and the method returns
	 * 1 however many profiles matched.
	 */
	private static int executeSoftMute(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		CommandSourceStack source = context.getSource();
		Collection<GameProfile> profiles = GameProfileArgument.m_94590_(context, "player");
		String reason = StringArgumentType.getString(context, "reason");
		// Resolved once before the loop, so every profile in one call shares the same mutedBy; any
		// non-player source is recorded as Console.
		String mutedBy = source.m_81373_() instanceof Player player ? player.m_36316_().getName() : "Console";
		
		for (GameProfile profile : profiles) {
			UUID targetUUID = profile.getId();
			String targetName = profile.getName();
			softMutedPlayers.put(targetUUID, new SoftMuteInfo(reason, -1, mutedBy));
			
			// Add punishment record to history
			PunishmentInfoCommand.addPunishmentRecord(targetUUID, "SOFTMUTE", reason, mutedBy, -1, "");
			
			ServerPlayer onlinePlayer = source.m_81377_().m_6846_().m_11259_(targetUUID);
			if (onlinePlayer != null) {
				onlinePlayer.m_213846_(Component.m_237113_("§c§lYou have been permanently soft-muted!\n\n" +
					"§7Reason: §f" + reason + "\n" +
					"§7You can no longer use public chat, but can still use private messages.\n" +
					"§7Muted by: §f" + mutedBy));
			}
			
			source.m_81354_(Component.m_237113_("§aSuccessfully soft-muted " + targetName + 
				(onlinePlayer != null ? "" : " (offline)") + " permanently for: " + reason), true);
		}
		return 1;
	}
	
	private static int executeUnSoftMute(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		CommandSourceStack source = context.getSource();
		Collection<GameProfile> profiles = GameProfileArgument.m_94590_(context, "player");
		
		for (GameProfile profile : profiles) {
			UUID targetUUID = profile.getId();
			String targetName = profile.getName();
			// Success is reported only when an entry was actually removed. This lifts temporary
			// mutes as well, and no history call is made here.
			if (softMutedPlayers.remove(targetUUID) != null) {
				ServerPlayer onlinePlayer = source.m_81377_().m_6846_().m_11259_(targetUUID);
				if (onlinePlayer != null) {
					onlinePlayer.m_213846_(Component.m_237113_("§a§lYou have been un-soft-muted! You can now use public chat again."));
				}
				source.m_81354_(Component.m_237113_("§a" + targetName + " has been un-soft-muted" + 
					(onlinePlayer != null ? "" : " (offline)") + "."), true);
			} else {
				source.m_81352_(Component.m_237113_("§c" + targetName + " is not soft-muted."));
			}
		}
		return 1;
	}
	
	/**
	 * A read can change state: a temporary entry whose end time has passed is removed and its
	 * TEMPSOFTMUTE record expired. The test is strict, so with an end time of 1000 the player is
	 * still muted at 1000 and freed at 1001. An end time of -1 never expires here.
	 */
	public static boolean isPlayerSoftMuted(UUID playerUUID) {
		SoftMuteInfo info = softMutedPlayers.get(playerUUID);
		if (info == null) {
			return false;
		}
		
		// Check if temporary mute has expired
		if (info.muteEndTime != -1 && System.currentTimeMillis() > info.muteEndTime) {
			softMutedPlayers.remove(playerUUID);
			// Mark temp soft mute as expired
			TempSoftMuteCommand.expireTempSoftMute(playerUUID);
			return false;
		}
		
		return true;
	}
	
	public static SoftMuteInfo getSoftMuteInfo(UUID playerUUID) {
		// Going through isPlayerSoftMuted first purges an expired entry, so the caller gets null
		// instead of stale info.
		if (!isPlayerSoftMuted(playerUUID)) {
			return null;
		}
		return softMutedPlayers.get(playerUUID);
	}
	
	public static void removeSoftMute(UUID playerUUID) {
		softMutedPlayers.remove(playerUUID);
	}
	
	/**
	 * duration is in milliseconds and becomes an absolute end time; for example, 60,000 at current
	 * time T gives T + 60,000. This overwrites any existing entry, including a permanent one.
	 */
	public static void addTempSoftMute(UUID playerUUID, String reason, long duration, String mutedBy) {
		long endTime = System.currentTimeMillis() + duration;
		softMutedPlayers.put(playerUUID, new SoftMuteInfo(reason, endTime, mutedBy));
	}
	
	// Check and remove expired temporary soft mutes
	public static void checkAndExpireTemporarySoftMutes() {
		// Keys are collected first and removed after the loop, because removing from a HashMap
		// while iterating its entrySet would throw ConcurrentModificationException.
		List<UUID> expiredPlayers = new ArrayList<>();
		long currentTime = System.currentTimeMillis();
		
		for (Map.Entry<UUID, SoftMuteInfo> entry : softMutedPlayers.entrySet()) {
			SoftMuteInfo info = entry.getValue();
			if (info.muteEndTime != -1 && currentTime > info.muteEndTime) {
				expiredPlayers.add(entry.getKey());
			}
		}
		
		for (UUID playerUUID : expiredPlayers) {
			softMutedPlayers.remove(playerUUID);
			// Mark temp soft mute as expired
			TempSoftMuteCommand.expireTempSoftMute(playerUUID);
		}
	}
}
