/*
 * Checks the alerts operators get when a joining player shares an address with accounts seen
 * before, which address forms count as the same, and where alerts stop.
 */
package net.mcreator.advancedbanning.system;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.mcreator.advancedbanning.ServerConsole;
import org.junit.jupiter.api.Test;

class IPTrackerTest {

	@Test
	void operatorsAreAlertedWhenAccountsShareAnAddress() throws Exception {
		List<Object> lines = new ArrayList<>(List.of("op Olga", "join Olga 198.51.100.4", "join Alice 203.0.113.7", "leave Alice",
				"join Bob 203.0.113.7", "join Carl ::ffff:203.0.113.7", "join Dan ::1", "join Eve 127.0.0.1", "leave Olga",
				"join Fay 203.0.113.7", "join Olga 198.51.100.4"));
		for (int i = 1; i <= 7; i++) {
			lines.add("join X" + i + " 203.0.113.7");
		}
		String output = ServerConsole.run(lines.toArray());
		assertTrue(output.contains("[Olga] §6§l[IP ALERT] §r§ePlayer §fBob §ejoined with IP §f203.0.113.7 §ewhich is shared with:\n  §7- §fAlice §7(Last seen: "), output);
		assertTrue(output.contains("Player §fCarl §ejoined with IP §f203.0.113.7 §ewhich is shared with:\n  §7- §fAlice §7(Last seen: "), output);
		assertTrue(output.contains("  §7- §fBob §a(Online)\n§7IP: §f203.0.113.7"), output);
		assertFalse(output.contains("Player §fEve"), output);
		assertFalse(output.contains("Player §fFay"), output);
		assertTrue(output.contains("Player §fX6 §ejoined"), output);
		assertFalse(output.contains("Player §fX7 §ejoined"), output);
	}
}
