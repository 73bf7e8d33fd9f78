package net.mcreator.advancedbanning;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the stand-in server with the mod in a process of its own, as the README does, types lines
 * at its console and returns all it printed: what the console and the players received.
 */
public final class ServerConsole {

	/**
	 * Each String is a console line; each number, milliseconds to wait before the next line. Typing
	 * starts once the server has started.
	 */
	public static String run(Object... lines) throws Exception {
		File output = File.createTempFile("console", ".txt");
		output.deleteOnExit();
		Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main")
				.redirectErrorStream(true).redirectOutput(output).start();
		while (server.isAlive() && !Files.readString(output.toPath(), StandardCharsets.UTF_8).contains("Server started")) {
			Thread.sleep(20);
		}
		try (Writer console = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8)) {
			for (Object line : lines) {
				if (line instanceof Number millis) {
					Thread.sleep(millis.longValue());
				} else {
					console.write(line + "\n");
					console.flush();
				}
			}
		}
		server.waitFor();
		return Files.readString(output.toPath(), StandardCharsets.UTF_8);
	}
}
