// Stand-in for Minecraft, which cannot be had here: the game's camera perspective.
package net.minecraft;

public enum class_5498 {
    /** First person. */
    field_26664,
    /** Third person, behind the player. */
    field_26665;

    public boolean method_31034() {
        return this == field_26664;
    }
}
