package dev.jab125.minimega.mod.client.p2p.upnp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jab125.minimega.mod.util.ServiceSettings;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import standin.upnp.UpnpRouter;

/** First of all test classes: the router is looked for once, when the client first loads UPnP. */
@Order(0)
class UPnPTest {
    @Test
    void portIsMappedAndUnmapped() throws Exception {
        try (UpnpRouter router = new UpnpRouter(0, "127.0.0.1")) {
            System.setProperty(ServiceSettings.UPNP, router.controlUri().toString());
            UPnP.waitInit();
            assertEquals("127.0.0.1", UPnP.getExternalIP());
            assertTrue(UPnP.openPortTCP(25600));
            assertEquals(25600, router.mappings().get("TCP:25600").internalPort());
            assertTrue(UPnP.closePortTCP(25600));
            // The second close of the same port returns false because the mapping is already gone,
            // and the router's table ends empty.
            assertFalse(UPnP.closePortTCP(25600));
            assertTrue(router.mappings().isEmpty());
        } finally {
            System.clearProperty(ServiceSettings.UPNP);
        }
    }
}
