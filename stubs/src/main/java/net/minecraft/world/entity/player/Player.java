// Plain stand-in for the Minecraft server (the host): a player, known by his profile.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public abstract class Player extends Entity {
	private final GameProfile profile;

	protected Player(GameProfile profile) {
		this.profile = profile;
	}

	/** getGameProfile() */
	public GameProfile m_36316_() {
		return profile;
	}

	@Override
	public UUID m_20148_() {
		return profile.getId();
	}

	@Override
	public Component m_7755_() {
		return Component.m_237113_(profile.getName());
	}
}
