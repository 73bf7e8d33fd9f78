// Plain stand-in for the Minecraft server (the host): who runs a command (a player, or the console) and his rights.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final Entity entity;
	private final int permissionLevel;

	public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
		this.server = server;
		this.entity = entity;
		this.permissionLevel = permissionLevel;
	}

	/** hasPermission(level) */
	public boolean m_6761_(int level) {
		return permissionLevel >= level;
	}

	/** getEntity(): the player, or null for the console */
	public Entity m_81373_() {
		return entity;
	}

	/** getServer() */
	public MinecraftServer m_81377_() {
		return server;
	}

	/** sendSuccess(message, broadcastToOps): to the source */
	public void m_81354_(Component message, boolean broadcastToOps) {
		m_81352_(message);
	}

	/** sendFailure(message): to the source */
	public void m_81352_(Component message) {
		if (entity == null) {
			server.m_213846_(message);
		} else {
			entity.m_213846_(message);
		}
	}
}
