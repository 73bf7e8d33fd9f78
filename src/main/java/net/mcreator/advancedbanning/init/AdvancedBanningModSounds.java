/*
 * Declares a deferred sound-event registry in the advanced_banning namespace with a single entry,
 * jumpscare_sound, whose resource location matches its registry name. For the entry to register,
 * REGISTRY must be attached to the mod event bus.
 */
package net.mcreator.advancedbanning.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AdvancedBanningModSounds {
   public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "advanced_banning");
   public static final RegistryObject<SoundEvent> JUMPSCARE_SOUND = REGISTRY.register("jumpscare_sound", () -> new SoundEvent(new ResourceLocation("advanced_banning", "jumpscare_sound")));
}
