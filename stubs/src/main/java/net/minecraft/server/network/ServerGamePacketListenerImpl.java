// Plain stand-in for the Minecraft server (the host): the server's side of a player's connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	private final MinecraftServer server;
	private final ServerPlayer player;
	/** connection */
	public final Connection f_9742_;

	public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player, Connection connection) {
		this.server = server;
		this.player = player;
		this.f_9742_ = connection;
	}

	/** disconnect(reason): shows him the reason and takes him off the server. */
	public void m_9942_(Component reason) {
		if (server.m_6846_().m_11314_().contains(player)) {
			server.m_213846_(Component.m_237113_("[" + player.m_36316_().getName() + "] disconnected: " + reason.getString()));
			server.m_6846_().remove(player);
		}
	}
}
