/*
 * Checks /punishmentinfo: the order of its active, history and statistics sections, and lookups of
 * an offline player by lowercase name and by UUID. It also checks the replies for a player with no
 * record or never seen, which mute /unmute pardons, and name completion.
 */
package net.mcreator.advancedbanning.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.mcreator.advancedbanning.ServerConsole;
import org.junit.jupiter.api.Test;

class PunishmentInfoCommandTest {

	@Test
	void showsActivePunishmentsThenHistoryThenStatistics() throws Exception {
		// Offline-mode profiles take their UUID from "OfflinePlayer:" plus the name, so the lookup
		// by this UUID and the one by "bob" must both give the same offline Bob header.
		UUID bob = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8));
		String output = ServerConsole.run("join Alice 203.0.113.7", "join Bob 203.0.113.8", "leave Bob", "join Carol 203.0.113.9",
				"/mute Alice a", "/unmute Alice", "/tempsoftmute Alice 0 1 0 0 t", "/punishmentinfo Alice",
				"/tempban Bob 0 1 0 0 b", "/punishmentinfo bob", "/punishmentinfo " + bob,
				"/punishmentinfo Carol", "/punishmentinfo Zed");
		int active = output.indexOf("§c§lCURRENT ACTIVE PUNISHMENTS:\n§c[ACTIVE] §fTEMPSOFTMUTE §7(1 hour)");
		int history = output.indexOf("§7§lPUNISHMENT HISTORY:\n§a[PARDONED] §fMUTE §7(Permanent)");
		int statistics = output.indexOf("§7Total Punishments: §f2\n§7Active Punishments: §f1\n§7Pardoned Punishments: §f1");
		assertTrue(0 < active && active < history && history < statistics, output);
		assertEquals(2, output.split("=== PUNISHMENT INFO FOR Bob §7\\(OFFLINE\\) ===\n\n§c§lCURRENT ACTIVE PUNISHMENTS:\n§c\\[ACTIVE\\] §fTEMPBAN", -1).length - 1, output);
		assertTrue(output.contains("§aCarol has no punishment history."), output);
		assertTrue(output.contains("§cPlayer 'Zed' not found or has never joined this server."), output);
	}

	@Test
	void pardonTakesTheNewestActivePunishmentAfterTheInfoWasShown() throws Exception {
		// The 20 ms pause gives the two mutes different issue times. After /unmute, 'first' must
		// still be active, ahead of the history header, and 'second' must be in the history, so
		// the newest active mute is the one pardoned.
		String output = ServerConsole.run("join Alice 203.0.113.7", "/mute Alice first", 20, "/mute Alice second",
				"/punishmentinfo Alice", "/unmute Alice", "/punishmentinfo Alice");
		String last = output.substring(output.lastIndexOf("=== PUNISHMENT INFO FOR Alice"));
		int history = last.indexOf("§7§lPUNISHMENT HISTORY:");
		assertTrue(0 < last.indexOf("§7Reason: §ffirst") && last.indexOf("§7Reason: §ffirst") < history
				&& history < last.indexOf("§7Reason: §fsecond"), output);
	}

	@Test
	void playerNamesCompleteFromOnlinePlayersAndHistory() throws Exception {
		String output = ServerConsole.run("join Alice 203.0.113.7", "join Bob 203.0.113.8", "leave Bob", "join Carol 203.0.113.9",
				"leave Carol", "/mute Bob x", "tab /punishmentinfo ", "tab /punishmentinfo b");
		// The empty prefix must offer only Alice, who is online, and Bob, who is offline but
		// muted; Carol, offline with no record, is left out, and 'b' completes to Bob.
		assertTrue(output.endsWith("§7Reason: x\nAlice\nBob\nBob\n"), output);
	}
}
