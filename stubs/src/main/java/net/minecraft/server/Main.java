// Plain stand-in for the Minecraft server (the host): starts the server with the mods and reads its console.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;

public class Main {
	private static final String USAGE = "Console lines: join <name> <address>, leave <name>, op <name>, <name>: <text>, /<command>, tab <partial command>";

	/**
	 * Unlike the server's real entry point, no options, world or network are set up; console lines
	 * stand for players joining, chatting, leaving or running commands.
	 */
	public static void main(String[] args) throws Exception {
		MinecraftServer server = start(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		server.m_213846_(Component.m_237113_("Server started. " + USAGE));
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			handle(server, line);
		}
	}

	/** Loads the mods, then starts the server, which has them register their commands. */
	public static MinecraftServer start(PrintStream console) throws Exception {
		FMLModContainer.loadMods();
		return new MinecraftServer(console);
	}

	private static void handle(MinecraftServer server, String line) {
		String[] words = line.split(" ");
		PlayerList players = server.m_6846_();
		int colon = line.indexOf(": ");
		if (line.startsWith("/")) {
			server.getCommands().performCommand(server.createCommandSourceStack(), line.substring(1));
		} else if (line.startsWith("tab ")) {
			CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
			String partial = line.substring(4).startsWith("/") ? line.substring(5) : line.substring(4);
			for (Suggestion suggestion : dispatcher.getCompletionSuggestions(dispatcher.parse(partial, server.createCommandSourceStack())).join().getList()) {
				say(server, suggestion.getText());
			}
		} else if (words[0].equals("join") && words.length == 3) {
			join(server, words[1], words[2]);
		} else if (words[0].equals("leave") && words.length == 2) {
			ServerPlayer player = players.m_11255_(words[1]);
			if (player == null) {
				say(server, words[1] + " is not online");
			} else {
				players.remove(player);
			}
		} else if (words[0].equals("op") && words.length == 2) {
			GameProfile profile = server.m_129927_().m_10996_(words[1]).orElseGet(() -> offlineProfile(words[1]));
			players.op(profile);
			say(server, "Made " + profile.getName() + " a server operator");
		} else if (colon > 0 && !line.substring(0, colon).contains(" ")) {
			String name = line.substring(0, colon);
			ServerPlayer player = players.m_11255_(name);
			String text = line.substring(colon + 2);
			if (player == null) {
				say(server, name + " is not online");
			} else if (text.startsWith("/")) {
				server.getCommands().performCommand(player.createCommandSourceStack(), text.substring(1));
			} else if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player))) {
				say(server, "<" + player.m_36316_().getName() + "> " + text);
			}
		} else if (!line.isBlank()) {
			say(server, USAGE);
		}
	}

	/** The player connects from that IP address, with the profile an offline-mode server gives him. */
	private static void join(MinecraftServer server, String name, String address) {
		if (server.m_6846_().m_11255_(name) != null) {
			say(server, name + " is already online");
			return;
		}
		InetAddress inetAddress;
		try {
			if (!address.contains(":") && !address.matches("[0-9.]+")) {
				throw new UnknownHostException(address);
			}
			inetAddress = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			say(server, "Not an IP address: " + address);
			return;
		}
		GameProfile profile = offlineProfile(name);
		server.m_129927_().add(profile);
		server.m_6846_().placeNewPlayer(new ServerPlayer(server, profile, new InetSocketAddress(inetAddress, 0)));
	}

	private static GameProfile offlineProfile(String name) {
		return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
	}

	private static void say(MinecraftServer server, String text) {
		server.m_213846_(Component.m_237113_(text));
	}
}
