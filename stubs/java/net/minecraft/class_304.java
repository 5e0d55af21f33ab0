// Stand-in for Minecraft, which cannot be had here: the game's key binding, in the form whose
// constructor takes a category object. It queues presses and knows whether it is held.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {

    /** The game's input: every registered binding by its translation key. */
    public static final Map<String, class_304> REGISTERED = new LinkedHashMap<>();

    public final String translationKey;
    public final Category category;
    private int timesPressed;
    private boolean pressed;

    public class_304(String translationKey, int code, Category category) {
        this.translationKey = translationKey;
        this.category = category;
    }

    /** Consumes one queued press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** Held. */
    public boolean method_1434() {
        return pressed;
    }

    /** The key goes down (one more queued press) or up. */
    public void setPressed(boolean down) {
        if (down && !pressed) timesPressed++;
        pressed = down;
    }

    public record Category(class_2960 id) {

        public static Category create(class_2960 id) {
            return new Category(id);
        }

        public String translationKey() {
            return "key.category." + id.namespace() + "." + id.path();
        }
    }
}
