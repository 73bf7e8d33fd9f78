/*
 * Registers /unban, which lifts a tempban by removing the target's entry through
 * TempbanCommand.removeBan. On success it confirms to the issuer, broadcasts an [UNBAN] line
 * through the server and pardons the matching history records under the unbanner's name. Otherwise
 * it tells the issuer the player is not banned.
 */
package net.mcreator.advancedbanning.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class UnbanCommand {
	
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.m_82127_("unban")
			.requires(source -> source.m_6761_(2))
			.then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
				.executes(UnbanCommand::executeUnban)));
	}
	
	private static int executeUnban(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		CommandSourceStack source = context.getSource();
		// Only the first resolved profile is used, and the method returns 1 whether or not
		// anything was removed.
		GameProfile targetProfile = GameProfileArgument.m_94590_(context, "player").iterator().next();
		
		String unbannerName = source.m_81373_() instanceof Player player ? 
			player.m_36316_().getName() : "Console";
		
		// Success depends only on whether TempbanCommand's map held an entry for this UUID, even
		// an expired one.
		boolean wasUnbanned = TempbanCommand.removeBan(targetProfile.getId());
		
		if (wasUnbanned) {
			source.m_81354_(Component.m_237113_("§a" + targetProfile.getName() + " has been unbanned by " + unbannerName + "!"), true);
			source.m_81377_().m_213846_(
				Component.m_237113_("§7[UNBAN] " + targetProfile.getName() + " was unbanned by " + unbannerName)
			);
			
			// Mark as forgiven in punishment history
			if (TempbanCommand.isPlayerBanned(targetProfile.getId())) {
				PunishmentInfoCommand.pardonPunishment(targetProfile.getId(), "TEMPBAN", unbannerName);
			} else {
				// Pardon both permanent and temporary ban records
				PunishmentInfoCommand.pardonPunishment(targetProfile.getId(), "BAN", unbannerName);
				PunishmentInfoCommand.pardonPunishment(targetProfile.getId(), "TEMPBAN", unbannerName);
			}
		} else {
			source.m_81352_(Component.m_237113_("§c" + targetProfile.getName() + " is not banned!"));
		}
		
		return 1;
	}
}
