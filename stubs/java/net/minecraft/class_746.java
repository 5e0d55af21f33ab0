// Stand-in for Minecraft, which cannot be had here: the game's client player. It prints each
// message as it is sent.
package net.minecraft;

public class class_746 extends class_1297 {

    public void method_7353(class_2561 message, boolean actionBar) {
        System.out.println((actionBar ? "action bar " : "chat ") + message);
    }
}
