// Stand-in for Minecraft, which cannot be had here: the game's client, with an empty world and a
// player standing at a fixed spot, the options, the renderers and the client tick.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {

    private static class_310 instance;

    /** The world; null when there is none. */
    public Object field_1687;
    public class_746 field_1724;
    public final class_315 field_1690 = new class_315();
    /** The open screen; null when none is open. */
    public Object field_1755;
    public final class_757 field_1773 = new class_757(this);
    public final class_761 field_1769 = new class_761();
    public boolean paused;

    public class_310() {
        instance = this;
        join();
    }

    public static class_310 method_1551() {
        return instance;
    }

    public boolean method_1493() {
        return paused;
    }

    /** The camera entity: the player. */
    public class_1297 method_1560() {
        return field_1724;
    }

    public void join() {
        field_1687 = new Object();
        field_1724 = new class_746();
        field_1724.y = 64;
    }

    public void leave() {
        field_1687 = null;
        field_1724 = null;
    }

    public void tick() {
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }
}
