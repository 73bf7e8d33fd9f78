/*
 * Registers /tempsoftmute, which takes a player, a days/hours/minutes/seconds duration and a
 * reason. It converts the duration to milliseconds and stores the mute through
 * SoftMuteCommand.addTempSoftMute. The class keeps no state of its own: the mute map and expiry
 * timing live in SoftMuteCommand, and history goes to PunishmentInfoCommand as a TEMPSOFTMUTE
 * record. expireTempSoftMute is what SoftMuteCommand calls when it drops an expired entry.
 * checkAndExpireTempSoftMutes only hands the bulk sweep back to SoftMuteCommand.
 */
package net.mcreator.advancedbanning.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class TempSoftMuteCommand {
	
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// The argument types bound hours to 0–23 and minutes and seconds to 0–59. days has only a
		// lower bound of 0.
		dispatcher.register(Commands.m_82127_("tempsoftmute")
			.requires(source -> source.m_6761_(2))
			.then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
				.then(Commands.m_82129_("days", IntegerArgumentType.integer(0))
					.then(Commands.m_82129_("hours", IntegerArgumentType.integer(0, 23))
						.then(Commands.m_82129_("minutes", IntegerArgumentType.integer(0, 59))
							.then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0, 59))
								.then(Commands.m_82129_("reason", StringArgumentType.greedyString())
									.executes(TempSoftMuteCommand::executeTempSoftMute))))))));
	}
	
	private static int executeTempSoftMute(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		CommandSourceStack source = context.getSource();
		Collection<GameProfile> profiles = GameProfileArgument.m_94590_(context, "player");
		
		if (profiles.isEmpty()) {
			source.m_81352_(Component.m_237113_("§cPlayer not found!"));
			return 0;
		}
		
		// Only the first resolved profile is muted, even when the selector matched several.
		GameProfile targetProfile = profiles.iterator().next();
		UUID targetUUID = targetProfile.getId();
		String targetName = targetProfile.getName();
		
		int days = IntegerArgumentType.getInteger(context, "days");
		int hours = IntegerArgumentType.getInteger(context, "hours");
		int minutes = IntegerArgumentType.getInteger(context, "minutes");
		int seconds = IntegerArgumentType.getInteger(context, "seconds");
		String reason = StringArgumentType.getString(context, "reason");
		
		// Each term is cast to long before multiplying. For example, 1 day, 2 hours, 0 minutes and
		// 30 seconds gives 86,400,000 + 7,200,000 + 0 + 30,000 = 93,630,000 ms.
		long duration = (long)days * 24 * 60 * 60 * 1000 + 
					   (long)hours * 60 * 60 * 1000 + 
					   (long)minutes * 60 * 1000 + 
					   (long)seconds * 1000;
		
		// All four inputs are non-negative, so only the all-zero case is rejected.
		if (duration <= 0) {
			source.m_81352_(Component.m_237113_("§cDuration must be greater than 0!"));
			return 0;
		}
		
		String mutedBy = source.m_81373_() instanceof ServerPlayer player ? 
			player.m_7755_().getString() : "Console";
		
		// Replaces any soft mute already held for this UUID, including a permanent one.
		SoftMuteCommand.addTempSoftMute(targetUUID, reason, duration, mutedBy);
		
		// Add punishment record to history
		PunishmentInfoCommand.addPunishmentRecord(targetUUID, "TEMPSOFTMUTE", reason, mutedBy, duration, "");
		
		// Built from the typed fields rather than from duration, so the text matches what the
		// issuer entered.
		String durationStr = formatDuration(days, hours, minutes, seconds);
		
		// Try to notify the player if they're online
		ServerPlayer targetPlayer = source.m_81377_().m_6846_().m_11259_(targetUUID);
		if (targetPlayer != null) {
			targetPlayer.m_213846_(Component.m_237113_("§c§lYou have been temporarily soft-muted for " + durationStr + "!\n\n" +
				"§7Reason: §f" + reason + "\n" +
				"§7You can no longer use public chat, but can still use private messages.\n" +
				"§7Muted by: §f" + mutedBy));
		}
		
		source.m_81354_(Component.m_237113_("§aSuccessfully soft-muted " + targetName + 
			" for " + durationStr + ". Reason: " + reason + 
			(targetPlayer != null ? "" : " §7(Player was offline)")), true);
		
		return 1;
	}
	
	/**
	 * Skips zero fields and adds an "s" above one. For example, (1, 0, 5, 0) builds "1 day 5
	 * minutes " and trim removes the trailing space.
	 */
	private static String formatDuration(int days, int hours, int minutes, int seconds) {
		StringBuilder sb = new StringBuilder();
		if (days > 0) sb.append(days).append(" day").append(days > 1 ? "s" : "").append(" ");
		if (hours > 0) sb.append(hours).append(" hour").append(hours > 1 ? "s" : "").append(" ");
		if (minutes > 0) sb.append(minutes).append(" minute").append(minutes > 1 ? "s" : "").append(" ");
		if (seconds > 0) sb.append(seconds).append(" second").append(seconds > 1 ? "s" : "");
		return sb.toString().trim();
	}
	
	// Mark temp soft mute as expired when it expires
	public static void expireTempSoftMute(UUID playerUUID) {
		PunishmentInfoCommand.expirePunishment(playerUUID, "TEMPSOFTMUTE");
	}
	
	// Check and mark expired temp soft mutes
	public static void checkAndExpireTempSoftMutes() {
		// The expiry check itself is done in SoftMuteCommand
		SoftMuteCommand.checkAndExpireTemporarySoftMutes();
	}
}
