package com.nornetec.selfiecam.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.class_2960;
import net.minecraft.class_304;

/**
 * Creates key bindings across both key binding constructor forms:
 * <ul>
 *   <li>the older one taking the category as a translation-key string;</li>
 *   <li>the newer one taking a category object built from an identifier.</li>
 * </ul>
 * The right constructor is resolved once, then used for every binding.
 */
public final class KeyCompat {

    private KeyCompat() {}

    /**
     * Filled by the first successful resolve. category is the matching third argument, either a
     * String or a category object.
     */
    private static Constructor<?> constructor;
    private static Object category;

    /**
     * Synchronized so resolution runs once. The categoryId of the first call fixes the category
     * for every later binding.
     */
    public static synchronized class_304 create(String translationKey, int keyCode, class_2960 categoryId) {
        try {
            if (constructor == null) resolve(categoryId);
            return (class_304) constructor.newInstance(translationKey, keyCode, category);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(
                    "Selfiecam: cannot create key binding on this Minecraft version", e);
        }
    }

    private static void resolve(class_2960 categoryId) throws ReflectiveOperationException {
        // Old form first: (String, int, String).
        String translationKey = "key.category." + categoryId.method_12836() + "."
                + categoryId.method_12832();
        // The old form takes a translation key built from both identifier parts.
        try {
            constructor = class_304.class.getConstructor(String.class, int.class, String.class);
            category = translationKey;
            return;
        } catch (NoSuchMethodException ignored) {
            // Newer constructor form.
        }

        // New form: (String, int, category) with the category built from the identifier.
        for (Constructor<?> c : class_304.class.getConstructors()) {
            var p = c.getParameterTypes();
            // Any third parameter type other than String is tried as the category class.
            if (p.length != 3 || p[0] != String.class || p[1] != int.class
                    || p[2] == String.class) continue;
            Class<?> categoryClass = p[2];

            // Look for a static factory taking an identifier and returning the category.
            for (Method m : categoryClass.getMethods()) {
                if (!Modifier.isStatic(m.getModifiers())) continue;
                if (m.getParameterCount() != 1
                        || m.getParameterTypes()[0] != class_2960.class) continue;
                // The factory must return exactly the category class, not a subtype.
                if (m.getReturnType() != categoryClass) continue;
                constructor = c;
                category = m.invoke(null, categoryId);
                return;
            }
        }
        // create wraps this in IllegalStateException; constructor stays null, so the next call
        // resolves again.
        throw new NoSuchMethodException("No supported KeyBinding constructor found");
    }
}
