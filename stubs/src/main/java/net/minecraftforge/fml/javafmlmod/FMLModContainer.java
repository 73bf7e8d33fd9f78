// Plain stand-in for Forge (the host's mod loader): finds the mods on the class path by their annotations and loads them.
package net.minecraftforge.fml.javafmlmod;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

public class FMLModContainer {
	private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

	/**
	 * For each META-INF/mods.toml in a class-path folder: constructs each class there annotated @Mod
	 * with a modId of that file, each with a mod bus of its own, and puts each class there annotated
	 * @Mod.EventBusSubscriber on the game bus. Then the mod buses get RegisterEvent, which fills the
	 * registries.
	 */
	public static void loadMods() throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		List<IEventBus> modBuses = new ArrayList<>();
		for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
			Path toml = Paths.get(url.toURI());
			Path root = toml.getParent().getParent();
			Set<String> modIds = new HashSet<>();
			Matcher matcher = MOD_ID.matcher(Files.readString(toml));
			while (matcher.find()) {
				modIds.add(matcher.group(1));
			}
			List<String> classNames;
			try (Stream<Path> files = Files.walk(root)) {
				classNames = files.map(file -> root.relativize(file).toString()).filter(name -> name.endsWith(".class"))
						.map(name -> name.substring(0, name.length() - ".class".length()).replace(root.getFileSystem().getSeparator(), "."))
						.sorted().toList();
			}
			for (String className : classNames) {
				Class<?> type = Class.forName(className, false, loader);
				Mod mod = type.getAnnotation(Mod.class);
				if (mod != null && modIds.contains(mod.value())) {
					FMLJavaModLoadingContext.current = new FMLJavaModLoadingContext(new EventBus());
					modBuses.add(FMLJavaModLoadingContext.current.getModEventBus());
					type.getDeclaredConstructor().newInstance();
				}
				if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
					MinecraftForge.EVENT_BUS.register(type);
				}
			}
		}
		for (IEventBus bus : modBuses) {
			bus.post(new RegisterEvent());
		}
	}
}
