// Plain stand-in for the Minecraft server (the host): a player connected to this server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.net.SocketAddress;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	private final MinecraftServer server;
	/** connection */
	public final ServerGamePacketListenerImpl f_8906_;

	public ServerPlayer(MinecraftServer server, GameProfile profile, SocketAddress address) {
		super(profile);
		this.server = server;
		this.f_8906_ = new ServerGamePacketListenerImpl(server, this, new Connection(address));
	}

	@Override
	public MinecraftServer m_20194_() {
		return server;
	}

	/** Operators have level 4, other players 0. */
	private int getPermissionLevel() {
		return server.m_6846_().m_11303_(m_36316_()) ? 4 : 0;
	}

	@Override
	public boolean m_20310_(int level) {
		return getPermissionLevel() >= level;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(server, this, getPermissionLevel());
	}

	/** What a player receives shows on the console as "[Name] text". */
	@Override
	public void m_213846_(Component message) {
		server.m_213846_(Component.m_237113_("[" + m_36316_().getName() + "] " + message.getString()));
	}
}
