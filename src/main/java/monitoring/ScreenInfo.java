package monitoring;

import android.content.Context;
import android.os.PowerManager;

/**
 * Snapshot of the screen timeline sent with a control message: when the screen was last switched
 * on and off, when the last control message went out (all elapsedRealtime, 0 = never) and whether
 * the screen is on at the moment the snapshot is built.
 */
public final class ScreenInfo {
    private final long lastOn;
    private final long lastOff;
    private final long lastSend;
    private final boolean screenOn;

    private ScreenInfo(long lastOn, long lastOff, long lastSend, boolean screenOn) {
        this.lastOn = lastOn;
        this.lastOff = lastOff;
        this.lastSend = lastSend;
        this.screenOn = screenOn;
    }

    public long getLastOn() {
        return lastOn;
    }

    public long getLastOff() {
        return lastOff;
    }

    public long getLastSend() {
        return lastSend;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public static final class Builder {
        private final Context context;
        private long lastOn;
        private long lastOff;
        private long lastSend;

        public Builder(Context context) {
            this.context = context;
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
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return new ScreenInfo(lastOn, lastOff, lastSend, pm != null && pm.isInteractive());
        }
    }
}
