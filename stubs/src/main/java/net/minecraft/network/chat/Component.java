// Plain stand-in for the Minecraft server (the host): a chat message, here just its text.
package net.minecraft.network.chat;

@FunctionalInterface
public interface Component {
	String getString();

	/** literal(text) */
	static Component m_237113_(String text) {
		return () -> text;
	}
}
