// Plain stand-in for the Minecraft server (the host): a player's network connection.
package net.minecraft.network;

import java.net.SocketAddress;

public class Connection {
	private final SocketAddress address;

	public Connection(SocketAddress address) {
		this.address = address;
	}

	/** getRemoteAddress() */
	public SocketAddress m_129523_() {
		return address;
	}
}
