// Stand-in for the Fabric loader, which cannot be had here: a mod's main entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
