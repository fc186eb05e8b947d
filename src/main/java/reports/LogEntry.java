package reports;

import java.text.DateFormat;
import java.util.Date;

/**
 * One line of the activity log: its text, when it happened (already formatted for display), and
 * its type, which picks the icon (1 malware scan, 2 web protection, 3 malware alert, 4 web alert,
 * 5 unsafe Wi-Fi, 7 behavioural detection, 8 download scan alert).
 */
public final class LogEntry {
    private final String data;
    private final String timeStamp;
    private final int type;

    public LogEntry(String data, String timeStamp, int type) {
        this.data = data;
        this.timeStamp = timeStamp;
        this.type = type;
    }

    /**
     * An entry made now: time is in milliseconds and is stored formatted for display in the
     * default locale.
     */
    public LogEntry(String data, long time, int type) {
        this(data, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time)), type);
    }

    public String getData() {
        return data;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public int getType() {
        return type;
    }
}
