// Stand-in for a UPnP internet gateway's WANIPConnection control: a small HTTP server on this machine that keeps port mappings.
package standin.upnp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.LoopbackHttp;

/**
 * Answers the SOAP actions GetExternalIPAddress, AddPortMapping (error 718 when the external port
 * is mapped to another client) and DeletePortMapping (error 714 when there is no such mapping) at
 * /control, as an internet gateway's WANIPConnection:1 service does.
 */
public final class UpnpRouter implements AutoCloseable {
    private static final String SERVICE = "urn:schemas-upnp-org:service:WANIPConnection:1";

    private final HttpServer server;
    private final String externalIp;
    private final Map<String, Mapping> mappings = new LinkedHashMap<>();

    /** Listens on 127.0.0.1 at port (0: any free one), telling clients its external address is externalIp. */
    public UpnpRouter(int port, String externalIp) throws IOException {
        this.externalIp = externalIp;
        server = LoopbackHttp.serve(port, "/control", this::handle);
    }

    /** Starts the router: [port] [external address]; it prints its control URL. */
    public static void main(String[] args) throws IOException {
        UpnpRouter router = new UpnpRouter(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : "127.0.0.1");
        System.out.println("UPnP router control at " + router.controlUri());
    }

    public URI controlUri() {
        return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/control");
    }

    /** The mappings, keyed "TCP:25565". */
    public synchronized Map<String, Mapping> mappings() {
        return Map.copyOf(mappings);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
        Element call;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            Node body = document.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
            Node first = body.getFirstChild();
            while (first != null && first.getNodeType() != Node.ELEMENT_NODE) first = first.getNextSibling();
            call = (Element) first;
        } catch (Exception e) {
            answer(exchange, 500, fault(401, "Invalid Action"));
            return;
        }
        String action = call.getLocalName();
        if (!SERVICE.equals(call.getNamespaceURI()) || soapAction == null || !soapAction.replace("\"", "").equals(SERVICE + "#" + action)) {
            answer(exchange, 500, fault(401, "Invalid Action"));
            return;
        }
        switch (action) {
            case "GetExternalIPAddress" -> answer(exchange, 200, response(action, "<NewExternalIPAddress>" + externalIp + "</NewExternalIPAddress>"));
            case "AddPortMapping" -> {
                // Mappings are keyed by protocol and external port only, while the WANIPConnection
                // service also tells them apart by NewRemoteHost, so requests that differ only in
                // remote host share one entry here.
                String key = argument(call, "NewProtocol") + ":" + argument(call, "NewExternalPort");
                // NewRemoteHost, NewEnabled and NewLeaseDuration are ignored, so a mapping here
                // stays until it is deleted, unlike the service, which drops a mapping when a
                // nonzero lease runs out.
                Mapping mapping = new Mapping(argument(call, "NewInternalClient"), Integer.parseInt(argument(call, "NewInternalPort")), argument(call, "NewPortMappingDescription"));
                Mapping old = mappings.get(key);
                if (old != null && !old.internalClient().equals(mapping.internalClient())) {
                    answer(exchange, 500, fault(718, "ConflictInMappingEntry"));
                    return;
                }
                mappings.put(key, mapping);
                answer(exchange, 200, response(action, ""));
            }
            case "DeletePortMapping" -> {
                String key = argument(call, "NewProtocol") + ":" + argument(call, "NewExternalPort");
                if (mappings.remove(key) == null) {
                    answer(exchange, 500, fault(714, "NoSuchEntryInArray"));
                    return;
                }
                answer(exchange, 200, response(action, ""));
            }
            default -> answer(exchange, 500, fault(401, "Invalid Action"));
        }
    }

    private static String argument(Element call, String name) {
        Node node = call.getElementsByTagNameNS("*", name).item(0);
        if (node == null) node = call.getElementsByTagName(name).item(0);
        // An absent argument reads as empty text here; the WANIPConnection service answers a
        // missing argument with error 402 Invalid Args instead.
        return node == null ? "" : node.getTextContent().strip();
    }

    private static String response(String action, String arguments) {
        return envelope("<u:" + action + "Response xmlns:u=\"" + SERVICE + "\">" + arguments + "</u:" + action + "Response>");
    }

    private static String fault(int code, String description) {
        return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode><errorDescription>" + description
                + "</errorDescription></UPnPError></detail></s:Fault>");
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                + content + "</s:Body></s:Envelope>";
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public record Mapping(String internalClient, int internalPort, String description) {
    }
}
