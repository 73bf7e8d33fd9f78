/*
 * Drives /mute, /tempmute and /unmute through a console server process. It checks the exact
 * messages the console and the muted player get and which chat and commands a mute blocks. It also
 * checks that a temporary mute lapses by itself, how lifted mutes are recorded, and that
 * non-operators can't issue mutes.
 */
package net.mcreator.advancedbanning.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.mcreator.advancedbanning.ServerConsole;
import org.junit.jupiter.api.Test;

class MuteCommandTest {

	@Test
	void muteBlocksChatAndMessagingCommandsOnly() throws Exception {
		// Alice is made an operator so her /ipstats shows that commands other than messaging still
		// run while muted; Bob is offline when muted, which gives the offline confirmation.
		String output = ServerConsole.run("op Alice", "join Alice 203.0.113.7", "join Bob 203.0.113.8", "leave Bob",
				"/mute Alice spamming", "/mute Bob rude", "Alice: hello", "Alice: /msg Bob hi", "Alice: /minecraft:msg Bob hi",
				"Alice: /me waves", "Alice: /ipstats");
		assertTrue(output.contains("[Alice] §c§lYou have been permanently muted!\n\n§7Reason: §fspamming\n§7Muted by: §fConsole"), output);
		assertTrue(output.contains("§aAlice has been permanently muted.\n§7Reason: spamming"), output);
		assertTrue(output.contains("§aBob has been permanently muted (offline)."), output);
		assertFalse(output.contains("<Alice> hello"), output);
		assertTrue(output.contains("[Alice] §c§lYou are permanently muted and cannot use chat!"), output);
		// /msg, its namespaced form /minecraft:msg and /me must each be refused, three refusals in
		// all. Splitting with limit -1 keeps a trailing match, so pieces minus one is the count.
		assertEquals(3, output.split("cannot use messaging commands", -1).length - 1, output);
		assertTrue(output.contains("[Alice] §6§l=== IP TRACKING STATISTICS ==="), output);
	}

	@Test
	void tempMuteEndsByItselfAndItsRecordExpires() throws Exception {
		// Durations are days, hours, minutes, seconds: all zeros and an hour of 24 are both
		// rejected before the one-second mute. The 2000 ms wait lets that mute lapse before Alice
		// speaks again.
		String output = ServerConsole.run("join Alice 203.0.113.7", "/tempmute Alice 0 0 0 0 x", "/tempmute Alice 0 24 0 0 x",
				"/tempmute Alice 0 0 0 1 cooling off", "Alice: too soon", 2000, "Alice: back again", "/punishmentinfo Alice");
		assertTrue(output.contains("Mute duration must be greater than 0!"), output);
		assertTrue(output.contains("Integer must not be more than 23, found 24"), output);
		assertTrue(output.contains("[Alice] §c§lYou have been temporarily muted!\n\n§7Reason: §fcooling off\n§7Mute expires: §f"), output);
		assertTrue(output.contains("§aAlice has been temporarily muted for 1 second\n"), output);
		assertTrue(output.contains("[Alice] §c§lYou are temporarily muted and cannot use chat!"), output);
		assertFalse(output.contains("<Alice> too soon"), output);
		assertTrue(output.contains("<Alice> back again"), output);
		assertTrue(output.contains("§7[EXPIRED] §fTEMPMUTE §7(1 second)"), output);
	}

	@Test
	void unmuteLiftsBothMutesAndPardonsThem() throws Exception {
		String output = ServerConsole.run("join Alice 203.0.113.7", "/mute Alice a", "/softmute Alice b", "/unmute Alice",
				"Alice: free", "/unmute Alice", "/punishmentinfo Alice");
		// Both the mute and the soft mute are lifted by one /unmute, so the second /unmute must
		// find nothing, and the statistics count two pardons.
		assertTrue(output.contains("§aAlice has been unmuted by Console! (regular and soft mute)"), output);
		assertTrue(output.contains("[Alice] §a§lYou have been unmuted by Console!"), output);
		assertTrue(output.contains("§7[UNMUTE] Alice was unmuted by Console (regular and soft mute)"), output);
		assertTrue(output.contains("<Alice> free"), output);
		assertTrue(output.contains("§cAlice is not muted!"), output);
		assertTrue(output.contains("§a[PARDONED] §fMUTE") && output.contains("§a[PARDONED] §fSOFTMUTE"), output);
		assertTrue(output.contains("§7Pardoned Punishments: §f2"), output);
	}

	@Test
	void playersWhoAreNoOperatorsCantMute() throws Exception {
		String output = ServerConsole.run("join Alice 203.0.113.7", "join Bob 203.0.113.8", "Bob: /mute Alice x",
				"Bob: /tempmute Alice 0 0 1 0 x", "Bob: /softmute Alice x", "Bob: /unmute Alice", "Alice: hello");
		// Four refusals, one per mute command, plus Alice's chat still getting through, show that
		// none of Bob's attempts took effect.
		assertEquals(4, output.split("\\[Bob\\] Unknown command", -1).length - 1, output);
		assertTrue(output.contains("<Alice> hello"), output);
	}
}
