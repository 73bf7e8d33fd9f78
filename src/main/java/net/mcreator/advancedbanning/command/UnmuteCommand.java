/*
 * Registers an unmute command that needs permission level 2 and takes a game-profile argument. It
 * clears the target's regular mute and soft mute through the MuteCommand and SoftMuteCommand
 * helpers. Each mute's details are read before it is removed, so the pardon record can tell
 * permanent mutes from timed ones afterwards. It then reports to the sender, the target if online
 * and the server log, and files one pardon for each mute type that was removed.
 */
package net.mcreator.advancedbanning.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class UnmuteCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("unmute")
            .requires(source -> source.m_6761_(2)) // Require OP level 2
            .then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
                .executes(UnmuteCommand::executeUnmute)));
    }

    static int executeUnmute(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        // The argument may resolve to several profiles, and an empty result is handled just below.
        Collection<GameProfile> profiles = GameProfileArgument.m_94590_(context, "player");
        
        if (profiles.isEmpty()) {
            source.m_81352_(Component.m_237113_("§cPlayer not found!"));
            return 0;
        }
        
        // Only the first resolved profile is unmuted, and any others in the collection are
        // ignored.
        GameProfile targetProfile = profiles.iterator().next();
        UUID targetUUID = targetProfile.getId();
        String targetName = targetProfile.getName();
        // A source whose entity is a player is named by that player's profile name, and any other
        // source is recorded as "Console".
        String unmuterName = source.m_81373_() instanceof Player ? ((Player)source.m_81373_()).m_36316_().getName() : "Console";
        
        // Check if player is muted (both regular and soft mute)
        boolean wasRegularMuted = MuteCommand.isPlayerMuted(targetUUID);
        boolean wasSoftMuted = SoftMuteCommand.isPlayerSoftMuted(targetUUID);
        // The info objects are captured before the removal calls so the pardon step at the end can
        // still read their end times.
        MuteCommand.MuteInfo muteInfo = null;
        SoftMuteCommand.SoftMuteInfo softMuteInfo = null;
        
        if (wasRegularMuted) {
            muteInfo = MuteCommand.getMuteInfo(targetUUID);
        }
        if (wasSoftMuted) {
            softMuteInfo = SoftMuteCommand.getSoftMuteInfo(targetUUID);
        }
        
        // Remove from both mute systems
        boolean regularMuteRemoved = MuteCommand.removeMute(targetUUID);
        boolean softMuteRemoved = false;
        
        if (wasSoftMuted) {
            SoftMuteCommand.removeSoftMute(targetUUID);
            softMuteRemoved = true;
        }
        
        // When neither mute was removed, only the error message is sent, and the method still
        // returns 1 below.
        if (!regularMuteRemoved && !softMuteRemoved) {
            source.m_81352_(Component.m_237113_("§c" + targetName + " is not muted!"));
        } else {
            // The suffix is appended after the "!" in the broadcast, so removing both mutes gives
            // "... unmuted by Console! (regular and soft mute)".
            String muteType = "";
            if (regularMuteRemoved && softMuteRemoved) {
                muteType = " (regular and soft mute)";
            } else if (regularMuteRemoved) {
                muteType = " (regular mute)";
            } else if (softMuteRemoved) {
                muteType = " (soft mute)";
            }
            
            source.m_81354_(Component.m_237113_("§a" + targetName + " has been unmuted by " + unmuterName + "!" + muteType), true);
            
            // Send message to the unmuted player if they're online
            ServerPlayer targetPlayer = source.m_81377_().m_6846_().m_11259_(targetUUID);
            if (targetPlayer != null) {
                targetPlayer.m_213846_(Component.m_237113_("§a§lYou have been unmuted by " + unmuterName + "!"));
            }
            
            // Log to the server console
            source.m_81377_().m_213846_(Component.m_237113_("§7[UNMUTE] " + targetName + " was unmuted by " + unmuterName + muteType + 
                (targetPlayer != null ? "" : " (Player was offline)")));
            
            // Update punishment records
            if (regularMuteRemoved && muteInfo != null) {
                // An end time of -1 marks a permanent mute and is pardoned as MUTE, while any
                // other value, such as a future timestamp, is pardoned as TEMPMUTE.
                if (muteInfo.muteEndTime == -1) {
                    PunishmentInfoCommand.pardonPunishment(targetUUID, "MUTE", unmuterName);
                } else {
                    PunishmentInfoCommand.pardonPunishment(targetUUID, "TEMPMUTE", unmuterName);
                }
            }
            // The pardon is skipped whenever no info was captured before removal, even if a mute
            // was removed.
            if (softMuteRemoved && softMuteInfo != null) {
                if (softMuteInfo.muteEndTime == -1) {
                    PunishmentInfoCommand.pardonPunishment(targetUUID, "SOFTMUTE", unmuterName);
                } else {
                    PunishmentInfoCommand.pardonPunishment(targetUUID, "TEMPSOFTMUTE", unmuterName);
                }
            }
        }
        
        // Every path except the empty-profile case returns 1, including the "not muted" case.
        return 1;
    }
}
