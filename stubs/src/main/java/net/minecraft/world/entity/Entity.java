// Plain stand-in for the Minecraft server (the host): what lives in the world; here, players only.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public abstract class Entity {
	/** getUUID() */
	public abstract UUID m_20148_();

	/** getName() */
	public abstract Component m_7755_();

	/** getServer() */
	public abstract MinecraftServer m_20194_();

	/** hasPermissions(level) */
	public abstract boolean m_20310_(int level);

	/** sendSystemMessage(message) */
	public abstract void m_213846_(Component message);
}
