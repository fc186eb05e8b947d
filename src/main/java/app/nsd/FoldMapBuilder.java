package app.nsd;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import deviceinfo.ProductInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener thread behind the advertised NSD service: every peer that connects to the service port
 * gets one JSON line describing this device type and its products, then the connection is closed.
 * interrupt closes the server socket, which ends the thread.
 */
public class FoldMapBuilder extends Thread {
    private static final String TAG = "FoldMapBuilder";

    private final ServerSocket socket;
    private final Function2<? super String, ? super String, Unit> logger;
    private volatile byte[] answer;

    public FoldMapBuilder(ServerSocket socket, Function2<? super String, ? super String, Unit> logger) {
        super("NsdListener");
        this.socket = socket;
        this.logger = logger;
    }

    /**
     * Builds the answer for these values and starts listening.
     */
    public void advertise(String deviceType, List<ProductInfo> products) {
        JSONObject json = new JSONObject();
        try {
            json.put("devtype", deviceType);
            JSONArray list = new JSONArray();
            for (ProductInfo product : products) {
                JSONObject item = new JSONObject();
                item.put("appid", product.getAppId());
                item.put("appver", product.getAppVersion());
                list.put(item);
            }
            json.put("products", list);
        } catch (JSONException e) {
            logger.invoke(TAG, "advertise: " + e.getMessage());
        }
        answer = (json.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        start();
    }

    @Override
    public void run() {
        while (!isInterrupted() && !socket.isClosed()) {
            try (Socket client = socket.accept()) {
                OutputStream out = client.getOutputStream();
                out.write(answer);
                out.flush();
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    logger.invoke(TAG, "connection: " + e.getMessage());
                }
            }
        }
        logger.invoke(TAG, "listener stopped");
    }

    @Override
    public void interrupt() {
        super.interrupt();
        try {
            socket.close();
        } catch (IOException e) {
            logger.invoke(TAG, "close: " + e.getMessage());
        }
    }
}
