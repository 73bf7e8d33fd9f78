/*
 * Drives /ipinfo and /ipstats through a console server process and matches their colour-coded
 * text: accounts and connection history for one address, and the counts derived across IPv4,
 * IPv4-mapped and loopback joins.
 */
package net.mcreator.advancedbanning.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.mcreator.advancedbanning.ServerConsole;
import org.junit.jupiter.api.Test;

class IPInfoCommandTest {

	@Test
	void ipinfoShowsTheAddressItsOtherAccountsAndTheLastFiveConnections() throws Exception {
		List<Object> lines = new ArrayList<>(List.of("join Alice 203.0.113.7", "leave Alice", "join Carl 203.0.113.7"));
		for (int i = 1; i <= 5; i++) {
			lines.addAll(List.of("join Bob 198.51.100." + i, "leave Bob"));
		}
		lines.addAll(List.of("join Bob 203.0.113.7", "/ipinfo Bob", "/ipinfo Alice"));
		String output = ServerConsole.run(lines.toArray());
		assertTrue(output.contains("§6§l=== IP INFO FOR Bob ===\n\n§7Current IP: §f203.0.113.7\n§7Players with same IP: §f2\n"
				+ "  §7- §fAlice §7(Last seen: "), output);
		assertTrue(output.contains("  §7- §fCarl §a(Online)\n"), output);
		int newest = output.indexOf("from §f203.0.113.7");
		assertTrue(newest > 0 && newest < output.indexOf("from §f198.51.100.5")
				&& output.indexOf("from §f198.51.100.5") < output.indexOf("from §f198.51.100.2"), output);
		assertFalse(output.contains("from §f198.51.100.1"), output);
		assertTrue(output.contains("No player was found"), output);
	}

	@Test
	void ipstatsCountsAddressesSharedAddressesAndPlayers() throws Exception {
		String output = ServerConsole.run("join Alice 203.0.113.7", "join Bob ::ffff:203.0.113.7", "join Carl 198.51.100.1",
				"join Dan 198.51.100.2", "join Eve ::1", "/ipstats");
		assertTrue(output.contains("§7Total unique IPs: §f4\n§7Shared IPs: §f1\n§7Total tracked players: §f5\n"
				+ "§7Shared IP percentage: §f25.0%"), output);
	}
}
