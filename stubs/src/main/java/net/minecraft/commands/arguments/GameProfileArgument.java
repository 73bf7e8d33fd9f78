// Plain stand-in for the Minecraft server (the host): players named by name (online or not) or @a.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

public class GameProfileArgument implements ArgumentType<String> {
	/** gameProfile() */
	public static GameProfileArgument m_94584_() {
		return new GameProfileArgument();
	}

	/** getGameProfiles(context, name): the profile of that name, or every online player's for @a */
	public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		String target = context.getArgument(name, String.class);
		MinecraftServer server = context.getSource().m_81377_();
		if (target.equals("@a")) {
			List<GameProfile> profiles = server.m_6846_().m_11314_().stream().map(player -> player.m_36316_()).toList();
			if (profiles.isEmpty()) {
				throw new CommandSyntaxException("No player was found");
			}
			return profiles;
		}
		return List.of(server.m_129927_().m_10996_(target).orElseThrow(() -> new CommandSyntaxException("That player does not exist")));
	}

	@Override
	public String parse(StringReader reader) {
		int start = reader.getCursor();
		while (reader.canRead() && reader.peek() != ' ') {
			reader.skip();
		}
		return reader.getString().substring(start, reader.getCursor());
	}
}
