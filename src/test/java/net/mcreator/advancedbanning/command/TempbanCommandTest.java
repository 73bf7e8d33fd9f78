/*
 * Checks /tempban and /unban from the console. An online player is kicked with the ban screen, and
 * a known offline player is banned and refused on joining. Unknown names and zero durations are
 * rejected, a short ban lets the player back once it lapses, and an unban is recorded as a pardon.
 */
package net.mcreator.advancedbanning.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.mcreator.advancedbanning.ServerConsole;
import org.junit.jupiter.api.Test;

class TempbanCommandTest {

	@Test
	void tempbanKicksOnlinePlayersAndBansKnownOfflineOnes() throws Exception {
		// Bob joins and leaves first so that the server knows him, while Nobody never joined and
		// must be rejected.
		String output = ServerConsole.run("join Alice 203.0.113.7", "join Bob 203.0.113.8", "leave Bob",
				"/tempban Alice 0 1 0 0 griefing", "/tempban Bob 1 0 0 0 alt", "/tempban Nobody 0 1 0 0 x",
				"/tempban Bob 0 0 0 0 x", "join Bob 203.0.113.8");
		assertTrue(output.contains("[Alice] disconnected: §c§lYou have been temporarily banned!\n\n§7Reason: §fgriefing\n§7Ban expires: §f"), output);
		// The kick text ends with who banned, and the leave message must follow it directly.
		assertTrue(output.contains("\n\n§7Banned by: §fConsole\nAlice left the game"), output);
		assertTrue(output.contains("§aBob has been temporarily banned for 1 day\n§7Reason: alt"), output);
		assertTrue(output.contains("§cPlayer 'Nobody' not found! They may have never joined the server."), output);
		assertTrue(output.contains("Ban duration must be greater than 0!"), output);
		assertTrue(output.contains("[Bob] disconnected: §c§lYou are temporarily banned!\n\n§7Reason: §falt"), output);
	}

	@Test
	void bannedPlayerIsKeptOutUntilTheBanExpires() throws Exception {
		String output = ServerConsole.run("join Alice 203.0.113.7", "leave Alice", "/tempban Alice 0 0 0 1 griefing",
				"join Alice 203.0.113.7", "Alice: too soon", 2000, "join Alice 203.0.113.7", "Alice: back", "/punishmentinfo Alice");
		assertTrue(output.contains("[Alice] disconnected: §c§lYou are temporarily banned!\n\n§7Reason: §fgriefing\n§7Time remaining: §f"), output);
		// Refused at the join, Alice is not online, so her chat line fails. After the 2000 ms wait
		// the one-second ban has lapsed and she can join and chat.
		assertTrue(output.contains("Alice is not online"), output);
		assertTrue(output.contains("<Alice> back"), output);
		assertTrue(output.contains("§7[EXPIRED] §fTEMPBAN §7(1 second)"), output);
	}

	@Test
	void unbanLetsThePlayerJoinAgain() throws Exception {
		String output = ServerConsole.run("join Bob 203.0.113.8", "/tempban Bob 0 1 0 0 alt", "/unban Bob", "/unban Bob",
				"join Bob 203.0.113.8", "Bob: hi", "/punishmentinfo Bob");
		assertTrue(output.contains("§aBob has been unbanned by Console!"), output);
		assertTrue(output.contains("§7[UNBAN] Bob was unbanned by Console"), output);
		assertTrue(output.contains("§cBob is not banned!"), output);
		assertTrue(output.contains("<Bob> hi"), output);
		// The pardoned record keeps its original one-hour duration.
		assertTrue(output.contains("§a[PARDONED] §fTEMPBAN §7(1 hour)"), output);
		assertFalse(output.contains("[Bob] disconnected: §c§lYou are temporarily banned!"), output);
	}
}
