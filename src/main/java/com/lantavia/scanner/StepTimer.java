/*
 * Advances a step counter on the main thread, spreading the steps across a total interval. start
 * schedules a repeating task every intervalMillis / totalCount ms that posts to the main looper,
 * calls onStep with the current step and stops the timer once the count reaches totalCount.
 */
package com.lantavia.scanner;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class StepTimer extends Timer {
    private int totalCount;
    private int currentStep;
    private long intervalMillis;
    private Handler handler;
    private StepListener listener;

    public StepTimer(int totalCount, long intervalMillis, StepListener listener) {
        handler = new Handler(Looper.getMainLooper());
        this.totalCount = totalCount;
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    public void start() {
        currentStep = 1;
        // Example: totalCount 4 and intervalMillis 1000 give a 250 ms period with the first tick
        // at once; onStep sees 1, 2 and 3, then the timer is cancelled. totalCount must be
        // positive and no larger than intervalMillis, because integer division by zero throws and
        // Timer rejects a period of 0.
        this.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStep(currentStep);
                            currentStep++;
                            if (currentStep >= totalCount) {
                                StepTimer.this.cancel();
                            }
                        } else {
                            // Without a listener, the timer stops on its first tick.
                            StepTimer.this.cancel();
                        }
                    }
                });
            }

        }, 0, intervalMillis / totalCount);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public interface StepListener {
        void onStep(int step);
    }
}
