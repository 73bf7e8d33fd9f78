// Plain stand-in for the Minecraft server (the host): the players online and the operators.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Set<UUID> ops = new HashSet<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public void placeNewPlayer(ServerPlayer player) {
		players.add(player);
		server.m_213846_(Component.m_237113_(player.m_36316_().getName() + " joined the game"));
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	public void remove(ServerPlayer player) {
		// The logged-out event fires here after the player is off the list; Forge fires it at the
		// start of PlayerList.remove, while he is still listed.
		players.remove(player);
		server.m_213846_(Component.m_237113_(player.m_36316_().getName() + " left the game"));
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
	}

	public void op(GameProfile profile) {
		ops.add(profile.getId());
	}

	/** getPlayers() */
	public List<ServerPlayer> m_11314_() {
		return players;
	}

	/** isOp(profile) */
	public boolean m_11303_(GameProfile profile) {
		return ops.contains(profile.getId());
	}

	/** getPlayer(uuid), null when offline */
	public ServerPlayer m_11259_(UUID id) {
		return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
	}

	/** getPlayerByName(name), ignoring case, null when offline */
	public ServerPlayer m_11255_(String name) {
		return players.stream().filter(p -> p.m_36316_().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}
}
