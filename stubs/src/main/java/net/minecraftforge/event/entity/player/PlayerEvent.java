// Plain stand-in for Forge (the host's mod loader): events of a player joining and leaving.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class PlayerEvent extends Event {
	private final Player player;

	public PlayerEvent(Player player) {
		this.player = player;
	}

	public Player getEntity() {
		return player;
	}

	/** Like Forge's, a player event can't be canceled: trying throws. */
	@Override
	public void setCanceled(boolean cancel) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " can't be canceled");
	}

	public static class PlayerLoggedInEvent extends PlayerEvent {
		public PlayerLoggedInEvent(Player player) {
			super(player);
		}
	}

	public static class PlayerLoggedOutEvent extends PlayerEvent {
		public PlayerLoggedOutEvent(Player player) {
			super(player);
		}
	}
}
