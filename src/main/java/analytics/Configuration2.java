/*
 * Loads settings from an XML resource into static fields that the whole process shares, and
 * exposes them through the Companion object. loadXmlConfig walks every parser event. For a
 * <string> element whose name attribute is one of four known keys, or for the <integer> element
 * named k_syncInterval, it steps to the next event and stores that text. The four string settings
 * have no default, and their getters throw while unset, so loadXmlConfig must run before any of
 * them is read. The sync interval starts at -1 and its unit at MINUTES.
 */
package analytics;

import android.content.Context;

import app.nsd.SingletonHolder;
import logging.ErrorListener;

import com.bd.android.shared.AppLog;

import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Configuration2 {
    /**
     * Used only to reach the app's resources when loadXmlConfig opens the XML.
     */
    private final Context context;

    private Configuration2(Context context) {
        this.context = context;
    }

    /**
     * ConfigurationFactory calls this with a null marker, and it goes straight to the private
     * constructor. The marker is never read.
     */
    public Configuration2(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * Stays at -1 until loadXmlConfig parses k_syncInterval. Because it is static, every
     * Configuration2 instance and the Companion read the same value.
     */
    private static int syncInterval = -1;
    /**
     * Replaced only when the k_syncInterval element is parsed, from its "unit" attribute.
     */
    private static java.util.concurrent.TimeUnit syncIntervalUnit = TimeUnit.MINUTES;

    public static final Configuration2.Companion Companion = new Configuration2.Companion();

    /**
     * Maps four exact lowercase names and sends anything else to DAYS. For example, "seconds"
     * gives SECONDS, while "days", "weeks" or "Minutes" all give DAYS. A null string would throw
     * from the switch, so loadXmlConfig checks the attribute for null before calling this.
     */
    private final TimeUnit parseTimeUnit(String unitString) {
        TimeUnit unit;
        switch (unitString) {
            case "millis":
                unit = TimeUnit.MILLISECONDS;
                break;
            case "minutes":
                unit = TimeUnit.MINUTES;
                break;
            case "seconds":
                unit = TimeUnit.SECONDS;
                break;
            case "hours":
                unit = TimeUnit.HOURS;
                break;
            default:
                unit = TimeUnit.DAYS;
        }

        return unit;
    }

    /**
     * Null until set, either by loadXmlConfig or by a Companion setter. The Companion getter
     * throws while it is null.
     */
    public static String apiKey;

    public static String karmaUrl;

    public static String sensorName;

    public static String bdDisplayName;

    /**
     * Returned by both getLogger methods. EventTracker checks it for null before each use.
     */
    private static ErrorListener logger;

    /**
     * Reads the resource sequentially and overwrites the static fields as each matching element
     * appears, so a key that occurs twice keeps its last value. Any failure stops the walk, leaves
     * the fields set so far in place, and propagates through rethrow.
     */
    public final void loadXmlConfig(int xmlId) {
        try {
            XmlPullParser parser = context.getResources().getXml(xmlId);
            Intrinsics.checkNotNullExpressionValue(parser, "context.resources.getXml(xmlId)");
            String tag = "Configuration";
            AppLog.v(tag, "name " + parser.getText());

            // Moves off the initial START_DOCUMENT event, so the loop starts on the first real
            // event.
            parser.next();

            // Checks every START_TAG at any nesting depth. Elements with other names, or string
            // elements with unknown keys, are passed over.
            for(int eventType = parser.getEventType();
                eventType != XmlPullParser.END_DOCUMENT;
                eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    String attName;
                    if (Intrinsics.areEqual(name, "string")) {
                        // The attribute is looked up with no namespace. A <string> without a name
                        // attribute is skipped.
                        attName = parser.getAttributeValue((String)null, "name");
                        if (attName != null) {
                            switch (attName) {
                                case "k_bdDisplayName":
                                    // Steps from the start tag to its text. For an empty element
                                    // the next event is END_TAG, getText is null, and the not-null
                                    // check throws, ending the whole load.
                                    parser.next();
                                    Configuration2.Companion companion = Companion;
                                    String text = parser.getText();
                                    Intrinsics.checkNotNullExpressionValue(text, "xml.text");
                                    companion.setBdDisplayName(text);
                                    AppLog.v(tag, "attNAme = k_bdDisplayName value = " + parser.getText());
                                    break;
                                case "k_xApiKey":
                                    parser.next();
                                    companion = Companion;
                                    text = parser.getText();
                                    Intrinsics.checkNotNullExpressionValue(text, "xml.text");
                                    companion.setApiKey(text);
                                    // Only the key name is logged here, not the API key's value,
                                    // unlike the other entries.
                                    AppLog.v(tag, "attNAme = k_xApiKey");
                                    break;
                                case "k_Url":
                                    parser.next();
                                    companion = Companion;
                                    text = parser.getText();
                                    Intrinsics.checkNotNullExpressionValue(text, "xml.text");
                                    companion.setKarmaUrl(text);
                                    AppLog.v(tag, "attNAme = k_Url value = " + parser.getText());
                                    break;
                                case "k_sensorName":
                                    parser.next();
                                    companion = Companion;
                                    text = parser.getText();
                                    Intrinsics.checkNotNullExpressionValue(text, "xml.text");
                                    companion.setSensorName(text);
                                    AppLog.v(tag, "attNAme = k_sensorName value = " + parser.getText());
                            }
                        }
                    } else if (Intrinsics.areEqual(name, "integer") && parser.getAttributeValue((String)null, "name").equals("k_syncInterval")) {
                        // The unit attribute is required. If it is missing, the not-null check
                        // throws before the interval is read.
                        attName = parser.getAttributeValue((String)null, "unit");
                        Intrinsics.checkNotNullExpressionValue(attName, "unit");
                        // The unit is stored before the number is parsed. If parseInt then fails,
                        // the unit has already changed.
                        syncIntervalUnit = parseTimeUnit(attName);
                        parser.next();
                        String text = parser.getText();
                        Intrinsics.checkNotNullExpressionValue(text, "xml.text");
                        // With text "15" and unit "minutes", the result is syncInterval 15 and
                        // unit MINUTES. Non-numeric or padded text throws NumberFormatException.
                        syncInterval = Integer.parseInt(text);
                        AppLog.v(tag, "attNAme = k_syncInterval value = " + parser.getText() + " unit = " + attName);
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns. The throw keyword only satisfies the compiler, and the
            // original exception, checked or not, reaches the caller unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Null when no logger has been stored.
     */
    public static final ErrorListener getLogger() {
        return logger;
    }

    public static final int getSyncInterval() {
        return syncInterval;
    }

    public static final TimeUnit getSyncIntervalUnit() {
        return syncIntervalUnit;
    }

    // Rethrows checked parser and I/O exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so a checked exception is thrown
        // without being declared.
        throw (T) thrown;
    }

    /**
     * Static accessors over Configuration2's fields. The SingletonHolder base receives the factory
     * that builds a Configuration2 from a Context.
     */
    public static final class Companion extends SingletonHolder<Configuration2, Context> {
        public final String getApiKey() {
            String value = Configuration2.apiKey;
            if (value == null) {
                // This call throws, so a null value never reaches the return.
                Intrinsics.throwUninitializedPropertyAccessException("apiKey");
            }

            return value;
        }

        public final void setApiKey(String value) {
            // Setters reject null through the parameter check, so a getter can only fail before
            // the first set.
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            Configuration2.apiKey = value;
        }

        public final String getKarmaUrl() {
            String value = Configuration2.karmaUrl;
            if (value == null) {
                Intrinsics.throwUninitializedPropertyAccessException("karmaUrl");
            }

            return value;
        }

        public final void setKarmaUrl(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            Configuration2.karmaUrl = value;
        }

        public final String getSensorName() {
            String value = Configuration2.sensorName;
            if (value == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sensorName");
            }

            return value;
        }

        public final void setSensorName(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            Configuration2.sensorName = value;
        }

        public final String getBdDisplayName() {
            String value = Configuration2.bdDisplayName;
            if (value == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bdDisplayName");
            }

            return value;
        }

        public final void setBdDisplayName(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            Configuration2.bdDisplayName = value;
        }

        /** Where the event batches are posted: the events endpoint under the configured URL. */
        public final String getEventsPath() {
            // Plain concatenation, so the base URL needs a trailing slash. For example, "base/"
            // gives "base/events", while "base" gives "baseevents".
            return getKarmaUrl() + "events";
        }

        public final ErrorListener getLogger() {
            return Configuration2.getLogger();
        }

        public final int getSyncInterval() {
            return Configuration2.getSyncInterval();
        }

        public final TimeUnit getSyncIntervalUnit() {
            return Configuration2.getSyncIntervalUnit();
        }

        private Companion() {
            // Hands the holder the one shared factory instance.
            super(ConfigurationFactory.INSTANCE);
        }
    }
}
