// Stand-in for the host of the themed maps' resource packs: a small HTTP server on this machine that serves a blank placeholder pack for each pack id asked for.
package standin.packhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.LoopbackHttp;

/**
 * Answers GET /&lt;namespace&gt;/&lt;path&gt;.zip with a resource pack holding only its
 * pack.mcmeta, whose description is the pack id; the same id always gets the same bytes. Anything
 * else is 404.
 */
public final class PackHost implements AutoCloseable {
    private final HttpServer server;
    private final List<String> served = new ArrayList<>();

    /** Listens on 127.0.0.1 at port (0: any free one). */
    public PackHost(int port) throws IOException {
        server = LoopbackHttp.serve(port, "/", this::handle);
    }

    /** Starts the pack host: [port]; it prints its base address. */
    public static void main(String[] args) throws IOException {
        PackHost host = new PackHost(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Pack host at " + host.uri());
    }

    public URI uri() {
        return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** The pack ids served so far, in order. */
    public synchronized List<String> served() {
        return List.copyOf(served);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring(1).split("/", 2);
        if (!exchange.getRequestMethod().equals("GET") || parts.length < 2 || !parts[1].endsWith(".zip")) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String id = parts[0] + ":" + parts[1].substring(0, parts[1].length() - ".zip".length());
        byte[] pack = blankPack(id);
        synchronized (this) {
            served.add(id);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, pack.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(pack);
        }
    }

    private static byte[] blankPack(String id) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("pack.mcmeta");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("{\"pack\": {\"pack_format\": 64, \"description\": \"" + id + "\"}}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
