/*
 * Registers this mod's commands. When Forge raises RegisterCommandsEvent, the static handler
 * passes the event's dispatcher to each command class's register method in turn.
 */
package net.mcreator.advancedbanning;

import net.mcreator.advancedbanning.command.IPInfoCommand;
import net.mcreator.advancedbanning.command.PunishedPlayersCommand;
import net.mcreator.advancedbanning.command.PunishmentInfoCommand;
import net.mcreator.advancedbanning.command.SoftMuteCommand;
import net.mcreator.advancedbanning.command.TempSoftMuteCommand;
import net.mcreator.advancedbanning.command.UnbanCommand;
import net.mcreator.advancedbanning.command.UnmuteCommand;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class Registration {

	@SubscribeEvent
	public static void registerCommands(RegisterCommandsEvent event) {
		// Every call adds its literals to the same dispatcher. A command class that is not listed
		// here is not registered by this handler.
		SoftMuteCommand.register(event.getDispatcher());		
		TempSoftMuteCommand.register(event.getDispatcher());
		UnbanCommand.register(event.getDispatcher());
		UnmuteCommand.register(event.getDispatcher());		
		PunishmentInfoCommand.register(event.getDispatcher());		
		PunishedPlayersCommand.register(event.getDispatcher()); 		
		IPInfoCommand.register(event.getDispatcher());		
}
	
	
}
