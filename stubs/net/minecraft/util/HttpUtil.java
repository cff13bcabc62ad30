// Stand-in for Minecraft's HttpUtil: a free port on this machine.
package net.minecraft.util;

import java.io.IOException;
import java.net.ServerSocket;

public class HttpUtil {
    public static int getAvailablePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            return 25564;
        }
    }
}
