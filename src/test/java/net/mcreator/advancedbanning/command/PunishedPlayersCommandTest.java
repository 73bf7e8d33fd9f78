/*
 * Checks /punishedplayers: the reply when nothing is active, the section headers in a fixed order
 * with each current punishment listed once, the issue date on each entry, and that a long list
 * reaches a player as more than one message.
 */
package net.mcreator.advancedbanning.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import net.mcreator.advancedbanning.ServerConsole;
import org.junit.jupiter.api.Test;

class PunishedPlayersCommandTest {

	@Test
	void listsEveryCurrentPunishmentOnceUnderItsHeader() throws Exception {
		List<Object> lines = new ArrayList<>(List.of("/punishedplayers", "join Alice 203.0.113.7"));
		// P1 to P3 are banned for one second and P4 to P6 for one hour. The 2000 ms wait lets the
		// short bans lapse, so P1 must not be listed.
		for (int i = 1; i <= 6; i++) {
			lines.addAll(List.of("join P" + i + " 203.0.113.9", "leave P" + i, "/tempban P" + i + (i <= 3 ? " 0 0 0 1 a" : " 0 1 0 0 b")));
		}
		lines.addAll(List.of("/mute Alice spamming", "/mute P4 m", "/tempsoftmute P4 0 0 5 0 s", 2000, "/punishedplayers"));
		String output = ServerConsole.run(lines.toArray());
		assertTrue(output.contains("§a§lNo players are currently punished."), output);
		// Six entries remain: three hour bans, Alice's and P4's mutes and P4's soft mute, so P4 is
		// listed three times. Two seconds into an hour, the bans show 59 minutes left.
		assertTrue(output.contains("§7Total: §f6 player(s)"), output);
		int bans = output.indexOf("§6§lTEMPORARY BANS:");
		int mutes = output.indexOf("§4§lPERMANENT MUTES:");
		int softMutes = output.indexOf("§d§lTEMPORARY SOFT MUTES:");
		assertTrue(0 < bans && bans < mutes && mutes < softMutes, output);
		assertTrue(output.contains("  §fAlice §7(Permanent)\n    §7Reason: §fspamming\n    §7Punished by: §fConsole"), output);
		assertEquals(3, output.split("  §fP4 §7\\(", -1).length - 1, output);
		assertTrue(output.contains("  §fP5 §7(59 minutes") && output.contains("  §fP6 §7(59 minutes"), output);
		assertFalse(output.contains("  §fP1 "), output);
	}

	@Test
	void showsTheDateEachPunishmentWasIssued() throws Exception {
		// The list is asked for in the next minute, so a date taken when it runs shows another minute
		long now = System.currentTimeMillis();
		// With 15 s or less left in the current minute, it starts at the next minute so that the
		// punishments issued shortly after are dated in the minute of now.
		if (now % 60000 > 45000) {
			Thread.sleep(60000 - now % 60000);
			now = System.currentTimeMillis();
		}
		String output = ServerConsole.run("join Alice 203.0.113.7", "join Bob 203.0.113.8", "leave Bob", "join Carol 203.0.113.9",
				"/mute Alice m", "/tempban Bob 0 1 0 0 b", "/softmute Carol s", 62000 - now % 60000, "/punishedplayers");
		String date = "§7Date: §f" + new SimpleDateFormat("MMM dd, yyyy HH:mm").format(new Date(now)) + "\n";
		assertEquals(3, output.split(date, -1).length - 1, output);
	}

	@Test
	void aLongListComesAsSeveralMessages() throws Exception {
		List<Object> lines = new ArrayList<>(List.of("op Olga"));
		for (int i = 0; i < 10; i++) {
			lines.addAll(List.of("join Muted" + i + " 203.0.113." + i, "/mute Muted" + i + " spamming the chat"));
		}
		lines.addAll(List.of("join Olga 198.51.100.4", "Olga: /punishedplayers"));
		String output = ServerConsole.run(lines.toArray());
		// At least two lines prefixed [Olga] show the ten entries arrived as several messages.
		assertTrue(output.split("\\[Olga\\] ", -1).length - 1 >= 2, output);
		for (int i = 0; i < 10; i++) {
			assertTrue(output.contains("  §fMuted" + i + " §7(Permanent)"), output);
		}
	}
}
