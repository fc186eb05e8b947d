package model;

import app.model.EventsPayload;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Body of a Nimbus call: a JSON-RPC request whose params are the events payload.
 */
public final class AppListItem {
    private final String method;
    private final int id;
    private final EventsPayload params;
    private final String jsonrpc;

    public AppListItem(String method, int id, EventsPayload params, String jsonrpc) {
        this.method = method;
        this.id = id;
        this.params = params;
        this.jsonrpc = jsonrpc;
    }

    /** Bits 2 and 8 of mask select the default id (1) and JSON-RPC version ("2.0"). */
    public AppListItem(String method, int id, EventsPayload params, String jsonrpc, int mask, DefaultConstructorMarker marker) {
        this(method, (mask & 2) != 0 ? 1 : id, params, (mask & 8) != 0 ? "2.0" : jsonrpc);
    }
}
