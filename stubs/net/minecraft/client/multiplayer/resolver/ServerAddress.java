// Stand-in for Minecraft's ServerAddress: a server's host and port, as typed ("host" or "host:port").
package net.minecraft.client.multiplayer.resolver;

public record ServerAddress(String host, int port) {
    public static ServerAddress parseString(String address) {
        int colon = address.lastIndexOf(':');
        if (colon < 0) return new ServerAddress(address, 25565);
        try {
            return new ServerAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        } catch (NumberFormatException e) {
            return new ServerAddress(address, 25565);
        }
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
