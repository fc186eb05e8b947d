/*
 * Records events in a local DAO and uploads them in batches through the api. trackEvent turns
 * params into JSON and enqueueEvent stores the event, then asks SyncScheduler for a delayed sync.
 * resyncPending reads stored events older than now, rebuilds their params, sends them as one
 * batch, and lets SyncResponseHandler delete the ones the server did not reject. sendEvent sends
 * one event immediately and stores it only when the response carries an error. One process-wide
 * instance is created by Companion.init and must exist before Companion.getInstance is called.
 */
package analytics;

import android.content.Context;

import app.events.Event;
import app.events.EventDao;
import logging.ErrorListener;
import model.AppListItem;
import app.model.DeviceInfo;
import app.model.EventData;
import app.model.EventsPayload;
import app.storage.DataRepository;
import app.sync.SyncScheduler;

import com.bd.android.shared.AppLog;
import com.bd.android.shared.SharedUtils2;
import com.lantavia.karma.http.response.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nimbus.NimbusApi;

import time.Clock;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EventTracker {
    /**
     * Set once by Companion.init. Read through the static getter and the Companion.
     */
    private static EventTracker instance;

    public static final EventTracker.Companion Companion = new EventTracker.Companion();

    private final EventDao dao;

    private final NimbusApi api;

    private final Context context;

    /**
     * Built from the same dao in the constructor.
     */
    private DataRepository queue;

    public EventTracker(EventDao dao, NimbusApi api, Context context) {
        Intrinsics.checkNotNullParameter(dao, "dao");
        Intrinsics.checkNotNullParameter(api, "api");
        Intrinsics.checkNotNullParameter(context, "context");

        this.dao = dao;
        this.api = api;
        this.context = context;
        this.queue = new DataRepository(dao);
    }

    /**
     * Runs the request synchronously on the calling thread through execute(). The callback is
     * invoked exactly once on every path. A non-2xx status, an empty body, or an IOException all
     * pass dummyResponseBody, whose error is set, so callbacks treat it as a failure.
     */
    private final void sendBatch(List<? extends Map<String, ? extends Object>> list, Function1<? super ApiResponse, Unit> callback) {
        final ApiResponse dummyResponseBody = new ApiResponse();
        ApiResponse.ErrorBody errorBody = new ApiResponse.ErrorBody();
        dummyResponseBody.setError(errorBody);

        // Wraps the list in an EventsPayload inside an "addJsonEvent" request item.
        Call call = NimbusApi.DefaultImpls.sendEvents(api, null,
                new AppListItem("addJsonEvent", 0,
                        new EventsPayload(null,
                                list, 1, null
                        ), null, 10, null), 1, null);

        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                ApiResponse body = (ApiResponse) response.body();
                // A successful response with no body still counts as an error, through the dummy.
                callback.invoke(body != null ? body : dummyResponseBody);
            } else {
                callback.invoke(dummyResponseBody);
            }
        } catch (IOException e) {
            callback.invoke(dummyResponseBody);
        }
    }

    /**
     * A null params map stores a null extra. Otherwise params become a JSON string that
     * resyncPending parses back later.
     */
    public final void trackEvent(String eventName, Map<String, ? extends Object> params) {
        Intrinsics.checkNotNullParameter(eventName, "eventName");

        String extra;
        if (params != null) {
            // serializeNulls keeps null-valued entries as JSON null instead of dropping the key.
            Gson gson = (new GsonBuilder()).serializeNulls().create();
            extra = gson.toJson(params);
        } else {
            extra = null;
        }

        this.enqueueEvent(new Event(eventName, 0L, extra, 2, null));
    }

    /**
     * The event is inserted before the sync is scheduled, so the sync job can find it in the DAO.
     * Both log lines tolerate a missing DeviceInfo and log a null id.
     */
    public final void enqueueEvent(Event event) {
        Intrinsics.checkNotNullParameter(event, "event");
        this.dao.insert(event);

        ErrorListener logger = SharedUtils2.getStatusListener();
        DeviceInfo.Companion deviceInfoCompanion = DeviceInfo.Companion;
        DeviceInfo deviceInfo = deviceInfoCompanion.getInstance();
        String finalDeviceId = deviceInfo != null ? deviceInfo.getHwDeviceId() : null;
        logger.log("Before enqueueDelayedSync - event = " + event + "; hw_device_id = " + finalDeviceId);

        DeviceInfo currentDeviceInfo = deviceInfoCompanion.getInstance();
        String deviceId = currentDeviceInfo != null ? currentDeviceInfo.getHwDeviceId() : null;
        AppLog.v("--test--", "Before enqueueDelayedSync - event = " + event + "; hw_device_id = " + deviceId);
        // Schedules the upload instead of sending now. The actual send happens in resyncPending.
        SyncScheduler.enqueueDelayedSync(this.context);
    }

    /**
     * Sends a one-item batch right away without storing it first. The callback stores it only if
     * the response reports an error, including network failure.
     */
    public final void sendEvent(String eventName, Map<String, ? extends Object> params) {
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        final EventData data;
        if (params != null) {
            data = new EventData(eventName, 0L, params, 2, null);
        } else {
            data = new EventData(eventName, 0L, null, 6, null);
        }

        // Stores the event locally when the server reports an error, so it can be resent later
        final class SendCallback extends Lambda<Unit> implements Function1<ApiResponse, Unit> {
            SendCallback() {
                super(1);
            }

            public final void handleResponse(ApiResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.getError() != null) {
                    try {
                        // The stored extra is the event's params as JSON, as in trackEvent, with
                        // the event's own name and time.
                        EventTracker.getDao(EventTracker.this).insert(new Event(eventName, data.getTime(),
                                params != null ? new GsonBuilder().serializeNulls().create().toJson(params) : null));
                    } catch (Exception e) {
                        ErrorListener logger = Configuration2.Companion.getLogger();
                        if (logger != null) {
                            logger.onError(e);
                        }
                    }
                }
            }

            @Override
            public Unit invoke(ApiResponse response) {
                handleResponse(response);
                return Unit.INSTANCE;
            }
        }
        // Blocks until the request finishes, because sendBatch executes synchronously.
        this.sendBatch(CollectionsKt.listOf(data), new SendCallback());
    }

    public final void resyncPending() {
        // Only events whose time is before the current clock are picked up.
        Iterable<Event> events = this.dao.getEventsBefore(Clock.now());
        // Sizes the list from the event count when it is known, otherwise from 10.
        ArrayList<EventData> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(events, 10));

        for (Event event : events) {
            list.add(new EventData(event.getName(), event.getTime(),
                    (Map) new GsonBuilder().serializeNulls().create().fromJson(event.getExtra(), Map.class)));
        }

        // Keeps the sent list so the handler can delete the matching rows by name and time.
        SyncResponseHandler callback = new SyncResponseHandler(list, this);
        this.sendBatch(list, callback);
    }

    /**
     * Static accessor used by the callbacks to reach the tracker's DAO.
     */
    public static final EventDao getDao(EventTracker tracker) {
        return tracker.dao;
    }

    public static final EventTracker getInstance() {
        return instance;
    }

    public static final void setInstance(EventTracker tracker) {
        instance = tracker;
    }

    public static final class Companion {
        /**
         * Double-checked creation. Only the first call's dao, api and context are used, and later
         * calls do nothing.
         */
        public final void init(EventDao dao, NimbusApi api, Context context) {
            Intrinsics.checkNotNullParameter(dao, "dao");
            Intrinsics.checkNotNullParameter(api, "api");
            Intrinsics.checkNotNullParameter(context, "context");
            if (EventTracker.getInstance() == null) {
                synchronized (this) {
                    if (EventTracker.getInstance() == null) {
                        EventTracker.setInstance(new EventTracker(dao, api, context));
                    }
                }
            }

        }

        /**
         * Throws NullPointerException if init has not run yet.
         */
        public final EventTracker getInstance() {
            EventTracker tracker = EventTracker.getInstance();
            Intrinsics.checkNotNull(tracker);
            return tracker;
        }

        private Companion() {
        }
    }

    /**
     * Decides which rows of a sent batch to delete from the DAO, based on the server's response.
     */
    private static final class SyncResponseHandler extends Lambda<Unit> implements Function1<ApiResponse, Unit> {
        final List<EventData> list;
        final EventTracker tracker;

        SyncResponseHandler(List<EventData> list, EventTracker tracker) {
            super(1);
            this.list = list;
            this.tracker = tracker;
        }

        public final void handleResponse(ApiResponse response) {
            Intrinsics.checkNotNullParameter(response, "response");
            ApiResponse.ErrorBody error = response.getError();
            // Null means the error branch did not complete. It selects the delete-everything
            // fallback below.
            Unit result = null;
            // With an error body, events listed as failed stay stored for the next resync and the
            // rest are deleted; without error data, all stay stored.
            if (error != null) {
                // Events the server reported as failed
                List<Map<String, Object>> failedEvents = new ArrayList<>();
                ApiResponse.ErrorBody.ErrorData errorData = error.getData();
                if (errorData != null) {
                    List<ApiResponse.ErrorBody.ErrorData.EventError> eventErrors = errorData.getEventsError();
                    if (eventErrors != null) {
                        for (ApiResponse.ErrorBody.ErrorData.EventError eventError : eventErrors) {
                            Map<String, Object> event = eventError.getEvent();
                            if (event != null) {
                                failedEvents.add(event);
                            }
                        }
                    }
                }

                try {
                    List<EventData> accepted = new ArrayList<>();
                    for (EventData item : this.list) {
                        // Without errorData nothing is accepted, so no row is deleted. With
                        // errorData, every item that failedEvents.contains() does not match is
                        // deleted.
                        if (errorData != null && !failedEvents.contains(item)) {
                            accepted.add(item);
                        }
                    }

                    for (EventData item : accepted) {
                        // Rows are identified by name and time together.
                        EventTracker.getDao(this.tracker).deleteByNameAndTime(item.getName(), item.getTime());
                    }

                    result = Unit.INSTANCE;
                } catch (Exception e) {
                    // result is set only when a logger exists. With no logger, result stays null
                    // and the fallback deletes the whole batch.
                    ErrorListener logger = Configuration2.Companion.getLogger();
                    if (logger != null) {
                        logger.onError(e);
                        result = Unit.INSTANCE;
                    }
                }
            }

            // No error body (or handling it failed): every sent event is removed from the local store
            if (result == null) {
                for (EventData item : this.list) {
                    try {
                        // Each delete is tried separately, so one failure does not stop the rest.
                        EventTracker.getDao(this.tracker).deleteByNameAndTime(item.getName(), item.getTime());
                    } catch (Exception e) {
                        ErrorListener logger = Configuration2.Companion.getLogger();
                        if (logger != null) {
                            logger.onError(e);
                        }
                    }
                }
            }
        }

        @Override
        public Unit invoke(ApiResponse response) {
            // Adapts the handler to the Function1 form that sendBatch expects.
            this.handleResponse(response);
            return Unit.INSTANCE;
        }
    }
}
