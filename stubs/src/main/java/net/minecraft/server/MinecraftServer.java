// Plain stand-in for the Minecraft server (the host): its players, profile cache, commands and console.
package net.minecraft.server;

import java.io.PrintStream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
	private final PrintStream console;
	private final PlayerList playerList = new PlayerList(this);
	private final GameProfileCache profileCache = new GameProfileCache();
	private final Commands commands;

	/** Starts the server: it is the current one, and the mods register their commands. */
	public MinecraftServer(PrintStream console) {
		this.console = console;
		ServerLifecycleHooks.handleServerAboutToStart(this);
		this.commands = new Commands();
	}

	/** getPlayerList() */
	public PlayerList m_6846_() {
		return playerList;
	}

	/** getProfileCache() */
	public GameProfileCache m_129927_() {
		return profileCache;
	}

	public Commands getCommands() {
		return commands;
	}

	/** The console's own source, with operator rights. */
	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this, null, 4);
	}

	/** sendSystemMessage(message): to the server console */
	public void m_213846_(Component message) {
		console.println(message.getString());
	}
}
