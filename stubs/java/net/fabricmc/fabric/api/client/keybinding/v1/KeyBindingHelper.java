// Stand-in for Fabric API, which cannot be had here: hands a mod's key binding to the game's input.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {

    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 binding) {
        class_304.REGISTERED.put(binding.translationKey, binding);
        return binding;
    }
}
