package net.mcreator.advancedbanning;

import net.mcreator.advancedbanning.init.AdvancedBanningModSounds;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's start: Forge constructs it by the annotation, and the sound register gets the mod bus
 * so that its entries are registered.
 */
@Mod("advanced_banning")
public class AdvancedBanningMod {

	public AdvancedBanningMod() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		AdvancedBanningModSounds.REGISTRY.register(bus);
	}
}
