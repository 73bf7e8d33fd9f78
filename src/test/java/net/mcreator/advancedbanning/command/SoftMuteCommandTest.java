/*
 * Checks /softmute, /unsoftmute and /tempsoftmute: the messages to the player and the console,
 * that public chat is held back while messaging commands meet no mute refusal, that lifting works
 * once, and that a temporary soft mute lapses and is recorded as expired.
 */
package net.mcreator.advancedbanning.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.mcreator.advancedbanning.ServerConsole;
import org.junit.jupiter.api.Test;

class SoftMuteCommandTest {

	@Test
	void softMuteBlocksPublicChatButNotMessagingCommands() throws Exception {
		String output = ServerConsole.run("join Alice 203.0.113.7", "join Bob 203.0.113.8", "/softmute Alice flood",
				"Alice: hello", "Alice: /msg Bob hi");
		assertTrue(output.contains("[Alice] §c§lYou have been permanently soft-muted!\n\n§7Reason: §fflood"), output);
		assertTrue(output.contains("§aSuccessfully soft-muted Alice permanently for: flood"), output);
		assertTrue(output.contains("[Alice] §c§lYou are permanently soft-muted and cannot use public chat!"), output);
		assertFalse(output.contains("<Alice> hello"), output);
		// Unlike under a full mute, /msg must not get the messaging refusal; the test expects an
		// unknown-command reply for it instead.
		assertFalse(output.contains("messaging commands"), output);
		assertTrue(output.contains("[Alice] Unknown command"), output);
	}

	@Test
	void unsoftmuteLiftsTheSoftMute() throws Exception {
		String output = ServerConsole.run("join Alice 203.0.113.7", "/softmute Alice flood", "/unsoftmute Alice",
				"Alice: hello", "/unsoftmute Alice");
		assertTrue(output.contains("[Alice] §a§lYou have been un-soft-muted!"), output);
		assertTrue(output.contains("§aAlice has been un-soft-muted."), output);
		assertTrue(output.contains("<Alice> hello"), output);
		// The second /unsoftmute finds no soft mute left to lift.
		assertTrue(output.contains("§cAlice is not soft-muted."), output);
	}

	@Test
	void tempSoftMuteEndsByItselfAndItsRecordExpires() throws Exception {
		// Arguments are days, hours, minutes, seconds, so 1 0 5 0 is reported as 1 day 5 minutes
		// with the zero parts left out. The later one-second soft mute lapses during the 2000 ms
		// wait.
		String output = ServerConsole.run("join Alice 203.0.113.7", "/tempsoftmute Alice 0 0 0 0 x",
				"/tempsoftmute Alice 1 0 5 0 flood", "/tempsoftmute Alice 0 0 0 1 flood", "Alice: too soon", 2000,
				"Alice: back", "/punishmentinfo Alice");
		assertTrue(output.contains("§cDuration must be greater than 0!"), output);
		assertTrue(output.contains("§aSuccessfully soft-muted Alice for 1 day 5 minutes. Reason: flood"), output);
		assertTrue(output.contains("[Alice] §c§lYou are temporarily soft-muted and cannot use public chat!"), output);
		assertFalse(output.contains("<Alice> too soon"), output);
		assertTrue(output.contains("<Alice> back"), output);
		assertTrue(output.contains("§7[EXPIRED] §fTEMPSOFTMUTE §7(1 second)"), output);
	}
}
