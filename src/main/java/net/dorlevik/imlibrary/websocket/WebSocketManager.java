/*
 * Maintains one shared WebSocket connection for a messaging/call session and turns JSON commands
 * into listener callbacks. The caller sets the address and identifiers with setSocketAddress, then
 * calls connect. When the socket opens, a heartbeat thread starts and an online request is sent.
 * Incoming text frames are dispatched by their "cmd" field, and binary frames are forwarded as raw
 * bytes. The client field is shared by the socket callbacks, the heartbeat thread and the public
 * send methods, and a close clears it and stops the heartbeat.
 */
package net.dorlevik.imlibrary.websocket;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

import net.dorlevik.imlibrary.bean.ImBase;
import net.dorlevik.imlibrary.bean.OnlineRequest;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketManager {
    /**
     * Created lazily by getInstance, so every caller shares the same client and session
     * identifiers.
     */
    private static WebSocketManager instance;
    private WebSocketClient mSocketClient;
    private String url;
    private String orderId;
    private String carNo;
    private String mdtId;

    private static final String TAG="WebSocketManager";

    private final static String ONLINE = "ws.im.online";
    private final static String CALL = "ws.im.call";
    private final static String ACCEPT = "ws.im.accept";
    private final static String HANGUP = "ws.im.hangup";
    private final static String PING = "ws.im.ping";
    private final static String PONG = "ws.im.pong";
    private final static String REFUSE = "ws.im.refuse";

    /**
     * At most one heartbeat runs at a time: it is created only while this is null and is cleared
     * on close.
     */
    private HeartBeatThread mThread;

    public static WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    private WebSocketManager() {

    }

    /**
     * Only stores the values, so it must be called before connect and takes effect on the next
     * connection.
     */
    public void setSocketAddress(String url, String orderId, String carNo, String mdtId) {
        this.url = url;
        this.orderId = orderId;
        this.carNo = carNo;
        this.mdtId=mdtId;
    }

    /**
     * Does nothing while a client already exists. An invalid URL only prints a stack trace and
     * leaves the client null, so a later connect can try again.
     */
    public void connect(final WebSocketListener webSocketListener) {
        if (mSocketClient != null) {
            return;
        }
        try {
            mSocketClient = new WebSocketClient(new URI(url)) {
                @Override
                public void onOpen(ServerHandshake handShakeData) {
                    Log.d(TAG, "open channel");
                    if (mThread == null) {
                        mThread = new HeartBeatThread();
                        mThread.start();
                    }
                    // Registration is sent on every open. Its reply comes back as an online
                    // command with a result code.
                    register();
                }

                @Override
                public void onMessage(String message) {
                    Log.d(TAG, "receive String MES" + message);
                    JsonObject imBase = new JsonParser().parse(message).getAsJsonObject();
                    String cmd=imBase.get("cmd").getAsString();
                    switch (cmd){
                        case ONLINE:
                            int result=imBase.get("result").getAsInt();
                            // Only a result of 0 counts as success, and any other value, such as
                            // 1, reports a failed registration.
                            if(result==0) {
                                Log.d(TAG,"register success");
                                webSocketListener.onRegisterSuccess();
                            }else{
                                Log.d(TAG,"register fail");
                                webSocketListener.onRegisterFail();
                            }
                            break;
                        case CALL:
                            webSocketListener.onCall();
                            break;
                        case ACCEPT:
                            Log.d(TAG,"ACCEPT");
                            webSocketListener.onAccept();
                            break;
                        case HANGUP:
                            webSocketListener.onHangup();
                            break;
                        case REFUSE:
                            webSocketListener.onRefuse();
                            break;
                        // Pong replies to the heartbeat are consumed here, and commands that match
                        // no case are dropped silently.
                        case PONG:
                            break;
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.d(TAG, "onClose");
                    // The identity check stops a stale client's close from clearing a newer client
                    // created after disconnect.
                    if (mSocketClient == this) {
                        mSocketClient = null;
                    }
                    if (mThread != null) {
                        // The interrupt wakes the heartbeat from its sleep. Because the client is
                        // already null, its loop condition fails and the thread exits.
                        mThread.interrupt();
                        mThread = null;
                    }
                    webSocketListener.onClose();
                }

                @Override
                public void onError(Exception ex) {
                    // Errors are only logged. The listener hears about a dropped connection
                    // through onClose.
                    Log.e(TAG, "onError" + ex.getMessage());
                }

                @Override
                public void onMessage(ByteBuffer bytes) {
                    Log.e(TAG, "onMessage" + bytes.limit());
                    // The buffer's limit sets the array length, so the listener gets its own copy
                    // of the frame bytes.
                    byte[] data = new byte[bytes.limit()];
                    bytes.get(data);
                    webSocketListener.onData(data);
                }
            };
            // Returns at once, and the open and message callbacks arrive later on the library's
            // own thread.
            mSocketClient.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        // The client is cleared only if it is open, and onClose also clears it when the close
        // completes.
        if (mSocketClient != null && mSocketClient.isOpen()) {
            mSocketClient.close();
            mSocketClient = null;
        }
    }

    /**
     * Messages are dropped without notice when no client exists, and send failures are only
     * printed.
     */
    private void send(String content) {
        if (mSocketClient != null) {
            try {
                mSocketClient.send(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void send(byte[] data) {
        if (mSocketClient != null) {
            try {
                mSocketClient.send(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The online request carries the order, car and terminal identifiers stored by
     * setSocketAddress.
     */
    public void register() {
        send(new Gson().toJson(new OnlineRequest(orderId, carNo,mdtId)));
    }

    public void call(){
        send(new Gson().toJson(new ImBase(CALL)));
    }

    public void accept(){
        send(new Gson().toJson(new ImBase(ACCEPT)));
    }

    public void refuse(){
        send(new Gson().toJson(new ImBase(REFUSE)));
    }

    public void hangup(){
        send(new Gson().toJson(new ImBase(HANGUP)));
    }

    private void ping(){
        send(new Gson().toJson(new ImBase(PING)));
    }

    private class HeartBeatThread extends Thread {
        @Override
        public void run() {
            Log.d(TAG, "心跳线程开始");
            // Sends a ping, then sleeps 30 × 1000 = 30000 ms, and repeats until the client is
            // cleared or no longer open.
            while (mSocketClient != null && mSocketClient.isOpen()) {
                ping();
                try {
                    Thread.sleep(30 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "心跳线程结束");
        }
    }

    public interface WebSocketListener{
        void onRegisterSuccess();
        void onRegisterFail();
        void onAccept();
        void onCall();
        void onClose();
        void onHangup();
        void onRefuse();
        void onData(byte[] data);
    }


}
