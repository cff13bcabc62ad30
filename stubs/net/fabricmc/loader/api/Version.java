// Stand-in for Fabric Loader's Version: a mod's version.
package net.fabricmc.loader.api;

public record Version(String getFriendlyString) {
}
