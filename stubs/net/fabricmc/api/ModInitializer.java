// Plain stand-in for Fabric Loader's ModInitializer: the entrypoint that the loader calls.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
