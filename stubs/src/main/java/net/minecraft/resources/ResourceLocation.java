// Plain stand-in for the Minecraft server (the host): a namespaced id such as advanced_banning:jumpscare_sound.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
