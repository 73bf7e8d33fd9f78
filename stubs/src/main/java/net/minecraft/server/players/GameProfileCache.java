// Plain stand-in for the Minecraft server (the host): every player who ever joined, by name and by id.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
	private final Map<String, GameProfile> byName = new HashMap<>();
	private final Map<UUID, GameProfile> byId = new HashMap<>();

	public void add(GameProfile profile) {
		byName.put(profile.getName().toLowerCase(), profile);
		byId.put(profile.getId(), profile);
	}

	/** get(name), ignoring case */
	public Optional<GameProfile> m_10996_(String name) {
		return Optional.ofNullable(byName.get(name.toLowerCase()));
	}

	/** get(uuid) */
	public Optional<GameProfile> m_11002_(UUID id) {
		return Optional.ofNullable(byId.get(id));
	}
}
