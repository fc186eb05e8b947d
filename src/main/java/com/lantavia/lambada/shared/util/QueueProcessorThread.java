package com.lantavia.lambada.shared.util;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.lantavia.lambada.shared.context.AppContext;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import error.reporting.ExceptionReporter;

import logging.Log2;

abstract class QueueProcessorThread<T> extends Thread {

    /**
     * Its message is a JSON object with the thread name and the queue size at the time of the
     * report.
     */
    public static class MessageQueueFullException extends Exception {
        private final String messageJson;

        private MessageQueueFullException(QueueProcessorThread<?> thread) {
            JSONObject json = new JSONObject();
            try {
                json.put("name", thread.getName());
                BlockingQueue<?> current = thread.queue;
                json.put("size", current == null ? 0 : current.size());
            } catch (JSONException e) {
                Log2.error(thread.tag, e.getMessage());
            }
            this.messageJson = json.toString();
        }


        @Override
        public String getMessage() {
            return messageJson;
        }
    }

    private final AppContext context;
    private final String tag;
    private final boolean stopWhenIdle;
    private final int pollTimeoutSec;
    private final int capacity;
    private BlockingQueue<T> queue;
    private volatile boolean running = true;
    private long offerTimeoutMs = 2;
    private long lastFullWarningTime = 0;

    QueueProcessorThread(
            QueueProcessor<?> queueProcessor,
            @NonNull AppContext context,
            boolean stopWhenIdle,
            int capacity,
            int pollTimeoutSec) {
        this.tag = "";
        this.context = context;
        this.stopWhenIdle = stopWhenIdle;
        this.capacity = capacity;
        this.pollTimeoutSec = pollTimeoutSec;
        queue = new ArrayBlockingQueue<>(capacity, false);
    }

    public abstract void process(@NonNull AppContext context, @NonNull T object);

    /**
     * Reports at most once per 60 s per thread, so a queue that stays full does not flood the
     * reporter.
     */
    private void reportQueueFull() {
        long now = SystemClock.elapsedRealtime();

        synchronized (this) {
            if (now - lastFullWarningTime < 60 * 1000) {
                return;
            }

            lastFullWarningTime = now;
            ExceptionReporter.report(new MessageQueueFullException(this));
        }
    }

    /**
     * Returns false for a null event, after the worker has exited, when the queue stays full, or
     * on interrupt.
     */
    public boolean enqueue(T event) {
        if (event == null) {
            return false;
        }

        BlockingQueue<T> current = queue;
        if (current == null) {
            return false;
        }

        try {
            // After a full, wait less and less until we give up and
            // drop the event. We don't want to block any longer than
            // absolutely necessary.
            if (offerTimeoutMs < 2 && current.size() == 0) {
                offerTimeoutMs = 2;
            }
            boolean added;
            synchronized (current) {
                if (!running) {
                    return false;
                }
                added = current.offer(event, offerTimeoutMs, TimeUnit.MILLISECONDS);
            }
            if (!added) {
                reportQueueFull();
                offerTimeoutMs /= 4;
            }
            return added;
        } catch (InterruptedException e) {
            ExceptionReporter.report(e);
        }

        return false;
    }

    @Override
    public void run() {
        // A timed-out poll yields null. With stopWhenIdle, the thread ends after pollTimeoutSec
        // seconds without events.
        while (running) {
            T event;
            try {
                event = queue.poll(pollTimeoutSec, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                ExceptionReporter.report(e);
                event = null;
            }
            if (event != null) {
                try {
                    // An exception from one event is reported and the loop goes on with the next.
                    process(context, event);
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                }
            } else if (stopWhenIdle) {
                synchronized (queue) {
                    if (queue.isEmpty()) {
                        shutdown();
                    }
                }
            }
        }

        // Events still queued at shutdown are dropped. The null queue makes later enqueue calls
        // return false.
        queue.clear();
        queue = null;
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    /**
     * Only sets a flag. The loop exits after the current poll or event, which can take up to
     * pollTimeoutSec.
     */
    void shutdown() {
        running = false;
    }

    boolean isRunning() {
        return isAlive() && running;
    }
}
