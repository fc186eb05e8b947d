package monitoring;

import android.content.Context;

/**
 * Snapshot of the screen timeline sent with a control message: when the screen was last switched
 * on and off, and when the last control message went out (all elapsedRealtime, 0 = never).
 */
public final class ScreenInfo {
    private final long lastOn;
    private final long lastOff;
    private final long lastSend;

    private ScreenInfo(long lastOn, long lastOff, long lastSend) {
        this.lastOn = lastOn;
        this.lastOff = lastOff;
        this.lastSend = lastSend;
    }

    public long getLastOn() {
        return lastOn;
    }

    public long getLastOff() {
        return lastOff;
    }

    public static final class Builder {
        private long lastOn;
        private long lastOff;
        private long lastSend;

        public Builder(Context context) {
        }

        public Builder setLastOn(long lastOn) {
            this.lastOn = lastOn;
            return this;
        }

        public Builder setLastOff(long lastOff) {
            this.lastOff = lastOff;
            return this;
        }

        public Builder setLastSend(long lastSend) {
            this.lastSend = lastSend;
            return this;
        }

        public ScreenInfo build() {
            return new ScreenInfo(lastOn, lastOff, lastSend);
        }
    }
}
