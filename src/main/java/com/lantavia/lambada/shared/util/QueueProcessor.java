package com.lantavia.lambada.shared.util;

import androidx.annotation.NonNull;

import com.lantavia.lambada.shared.context.AppContext;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class QueueProcessor<T> {

    private class WorkerThread extends QueueProcessorThread<T> {

        public WorkerThread(@NonNull AppContext context,
                            boolean stayAlive,
                            int capacity,
                            int threadLifetimeSec) {
            // A processor that is not kept alive gets a worker that stops when idle.
            // threadLifetimeSec becomes the poll timeout.
            super(QueueProcessor.this, context, !stayAlive, capacity, threadLifetimeSec);
        }

        @Override
        public void process(@NonNull AppContext context, @NonNull T object) {
            QueueProcessor.this.process(context, object);
        }
    }

    private final ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock();
    private final ReentrantLock startLock = new ReentrantLock();
    private final AppContext context;
    private final String name;
    private final boolean keepAlive;
    private final int pollTimeoutSec;
    private final int capacity;
    private QueueProcessor<T>.WorkerThread thread;

    public abstract void process(
            @NonNull AppContext context,
            @NonNull T object);

    public QueueProcessor(
            @NonNull AppContext context,
            @NonNull String name,
            boolean keepAlive,
            int capacity,
            int threadLifetimeSec) {


        Objects.requireNonNull(name);
        this.context = context;
        this.name = name;
        this.keepAlive = keepAlive;
        this.capacity = capacity;
        this.pollTimeoutSec = threadLifetimeSec;
    }

    private void startThread() {
        thread = new WorkerThread(context, keepAlive, capacity, pollTimeoutSec);
        thread.setName(name);
        thread.start();
    }

    /**
     * Starts a worker on demand, so after an idle stop the next submit brings a new one up.
     * Returns false when the event is not queued.
     */
    public boolean submit(T value) {
        // The read lock lets submits run in parallel and keeps stop() from clearing the thread
        // between the start check and the enqueue.
        stateLock.readLock().lock();
        try {
            if (!isThreadAlive()) {
                startLock.lock();
                try {
                    // Checked again under startLock, so concurrent submitters start only one
                    // worker.
                    if (!isThreadAlive()) {
                        startThread();
                    }
                } finally {
                    startLock.unlock();
                }
            }
            return thread.enqueue(value);
        } finally {
            stateLock.readLock().unlock();
        }
    }

    public boolean isThreadAlive() {
        stateLock.readLock().lock();
        try {
            WorkerThread current = thread;
            // A worker that is alive but flagged to stop counts as not alive, so a new one is
            // started.
            return current != null && current.isRunning();
        } finally {
            stateLock.readLock().unlock();
        }
    }

    /**
     * Events not yet taken by the old worker are discarded when it exits.
     */
    public void stop() {
        stateLock.writeLock().lock();
        try {
            if (thread != null) {
                thread.shutdown();
                thread = null;
            }
        } finally {
            stateLock.writeLock().unlock();
        }
    }
}
