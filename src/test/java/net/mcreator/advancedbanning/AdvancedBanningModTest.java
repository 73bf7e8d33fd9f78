/*
 * Checks that the mod is wired into the server in two ways. One test starts it in this JVM with
 * output discarded, then expects all twelve command literals under the dispatcher root and the
 * jumpscare sound in the Forge registry. The other drives a separate console process and expects
 * /ipstats to work from the console but not for a player never made an operator.
 */
package net.mcreator.advancedbanning;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.tree.CommandNode;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class AdvancedBanningModTest {

	@Test
	void serverStartsWithTheModsCommandsAndSound() throws Exception {
		CommandNode<CommandSourceStack> root = Main.start(new PrintStream(OutputStream.nullOutputStream()))
				.getCommands().getDispatcher().getRoot();
		for (String command : List.of("mute", "tempmute", "unmute", "softmute", "unsoftmute", "tempsoftmute", "tempban",
				"unban", "punishmentinfo", "punishedplayers", "ipinfo", "ipstats")) {
			// The command name is the failure message, so the report names whichever literal is
			// missing.
			assertNotNull(root.getChild(command), command);
		}
		assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("advanced_banning", "jumpscare_sound")));
	}

	@Test
	void onlyOperatorsHaveTheCommands() throws Exception {
		String output = ServerConsole.run("/ipstats", "join Alice 198.51.100.4", "Alice: /ipstats");
		assertTrue(output.contains("=== IP TRACKING STATISTICS ==="), output);
		assertTrue(output.contains("[Alice] Unknown command"), output);
		assertFalse(output.contains("[Alice] §6§l=== IP TRACKING"), output);
	}
}
