/*
 * Drives a passenger-side WebSocketManager and a raw driver WebSocketClient through the call relay
 * and checks, in order, what each side hears. Both sides append to the static queue heard: driver
 * messages are prefixed with "driver " and listener callbacks appear by name. expect takes them
 * one at a time, so a test must consume every event it causes, or a later assertion reads the
 * leftover. The driver registers its order first because the relay forwards only between
 * connections that sent the same orderId.
 */
package net.dorlevik.imlibrary.websocket;

import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {
    /**
     * Never cleared and shared by both tests; a blocking queue lets callback threads add while the
     * test thread waits in poll.
     */
    static final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    /**
     * Port 0 picks free ports; StandIns.start does nothing after its first call, so both tests
     * share one relay.
     */
    static String relay() throws Exception {
        StandIns.start(0, 0);
        return "ws://127.0.0.1:" + StandIns.relay.getPort();
    }

    /**
     * On a 10 second timeout poll gives null, so a missing event fails the assertion instead of
     * hanging the test.
     */
    static void expect(String event) throws InterruptedException {
        String next = heard.poll(10, TimeUnit.SECONDS);
        System.out.println(next);
        assertEquals(event, next);
    }

    /** The driver's terminal, registered for the order. */
    static WebSocketClient driver(String url, String orderId) throws Exception {
        WebSocketClient driver = new WebSocketClient(new URI(url)) {
            @Override
            public void onMessage(String message) {
                heard.add("driver " + message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                heard.add("driver " + bytes.remaining() + " bytes");
            }

            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        driver.connectBlocking();
        driver.send("{\"cmd\":\"ws.im.online\",\"orderId\":\"" + orderId + "\"}");
        // The relay answers result 0 only when orderId is present; waiting for it means the relay
        // has tagged this connection with the order before the passenger connects.
        expect("driver {\"cmd\":\"ws.im.online\",\"result\":0}");
        return driver;
    }

    static WebSocketManager.WebSocketListener passenger() {
        return new WebSocketManager.WebSocketListener() {
            public void onRegisterSuccess() { heard.add("onRegisterSuccess"); }
            public void onRegisterFail() { heard.add("onRegisterFail"); }
            public void onAccept() { heard.add("onAccept"); }
            public void onCall() { heard.add("onCall"); }
            public void onClose() { heard.add("onClose"); }
            public void onHangup() { heard.add("onHangup"); }
            public void onRefuse() { heard.add("onRefuse"); }
            public void onData(byte[] data) { heard.add("onData " + data.length + " bytes"); }
        };
    }

    /** The example (-Drelay.url, else a started relay): prints what each side hears. */
    @Test
    public void example() throws Exception {
        String url = System.getProperty("relay.url") != null ? System.getProperty("relay.url") : relay();
        // A1001 here and A1002 in the next test keep the two tests in separate relay groups.
        WebSocketClient driver = driver(url, "A1001");
        WebSocketManager manager = WebSocketManager.getInstance();
        manager.setSocketAddress(url, "A1001", "粤B12345", "MDT001");
        manager.connect(passenger());
        expect("onRegisterSuccess");
        manager.call();
        // The relay forwards other text unchanged to the order's other members, so this checks the
        // exact JSON the manager sends.
        expect("driver {\"cmd\":\"ws.im.call\"}");
        driver.send("{\"cmd\":\"ws.im.accept\"}");
        expect("onAccept");
        manager.send(new byte[]{1, 2, 3});
        expect("driver 3 bytes");
        driver.send(new byte[]{4, 5});
        expect("onData 2 bytes");
        driver.send("{\"cmd\":\"ws.im.hangup\"}");
        expect("onHangup");
        // The onClose must be taken here, or the next test's first expect would read it.
        manager.disconnect();
        expect("onClose");
        driver.close();
    }

    @Test
    public void callFromTheDriverAndRegisterFail() throws Exception {
        String url = relay();
        WebSocketClient driver = driver(url, "A1002");
        WebSocketManager manager = WebSocketManager.getInstance();
        manager.setSocketAddress(url, "A1002", "粤B12345", "MDT001");
        manager.connect(passenger());
        expect("onRegisterSuccess");
        driver.send("{\"cmd\":\"ws.im.call\"}");
        expect("onCall");
        manager.accept();
        expect("driver {\"cmd\":\"ws.im.accept\"}");
        manager.hangup();
        expect("driver {\"cmd\":\"ws.im.hangup\"}");
        manager.disconnect();
        manager.connect(passenger());
        // The old onClose, in either order, leaves the new socket working.
        assertEquals(new HashSet<>(Arrays.asList("onClose", "onRegisterSuccess")), new HashSet<>(Arrays.asList(heard.poll(10, TimeUnit.SECONDS), heard.poll(10, TimeUnit.SECONDS))));
        manager.call();
        expect("driver {\"cmd\":\"ws.im.call\"}");
        manager.disconnect();
        expect("onClose");

        // With no orderId the relay replies result 1 and leaves the connection without an order,
        // which the test expects to surface as onRegisterFail.
        manager.setSocketAddress(url, null, "粤B12345", "MDT001");
        manager.connect(passenger());
        expect("onRegisterFail");
        manager.disconnect();
        expect("onClose");
        driver.close();
    }
}
