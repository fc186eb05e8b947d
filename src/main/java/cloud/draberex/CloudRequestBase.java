package cloud.draberex;

import com.lantavia.lambada.shared.cloudcom.InternetConnectionException;
import com.lantavia.lambada.shared.context.AppContext;

import app.util.DeviceState;

import melnorex.MelnoRex;

import json.TimedJsonEvent;

import logging.Log2;

import org.json.JSONObject;

/**
 * Base class for cloud requests. It stores the {@link AppContext} and the {@link DeviceState} service.
 */
public abstract class CloudRequestBase<S extends TimedJsonEvent> {

    private static final String TAG = Log2.tag(CloudRequestBase.class);


    private final AppContext context;
    private final DeviceState service;

    /**
     * Create a cloud request
     *
     * @param context the {@link AppContext} instance of the app.
     */
    public CloudRequestBase(AppContext context) {
        this.context = context;
        // The DeviceState singleton is looked up once, at construction, and getService returns
        // that same instance.
        this.service = DeviceState.getInstance();
    }

    /**
     * Send a request to the Cloud, containing a JSON packet.
     *
     * @param jsonObject the json packet as a {@link JSONObject}
     * @return a {@link JSONObject} that represents the response, or null when an
     * {@link InternetConnectionException} was thrown.
     */
    protected JSONObject postJson(JSONObject jsonObject, String destination, String token, boolean immediate) {
        // A new MelnoRex is created on every call, using this call's token and immediate flag.
        MelnoRex comm = MelnoRex.getInstance(context, token, immediate);
        JSONObject response = null;
        try {
            // Only InternetConnectionException is caught and turned into a null return. Callers
            // must handle null, and any other exception still reaches them.
            response = comm.request(destination, jsonObject.toString().getBytes(), false);
        } catch (InternetConnectionException ignored) {
        }
        return response;
    }

    /**
     * @return the {@link AppContext}
     */
    public AppContext getContext() {
        return context;
    }

    /**
     * @return the {@link DeviceState} service.
     */
    public DeviceState getService() {
        return service;
    }
}
