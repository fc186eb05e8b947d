/*
 * Logs to Android's Log only while a shared static flag is on. Enabling also reads two optional
 * boolean resources from the app context: one switches on AppLog logging and resets one of its
 * fields by reflection, and the other makes the tagged methods use caller-based tags. A caller tag
 * is built by walking the current stack for the first frame in the SDK package prefix whose class
 * name doesn't end in Logger, giving tags like "EPAAS_SDK: Foo.bar()". Parameters are null-checked
 * through Kotlin Intrinsics, which throw on null.
 */
package app.logging;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.bd.android.shared.AppLog;

import kotlin.collections.CollectionsKt;

import java.lang.reflect.Field;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import app.modules.AppConfig;

public final class EpaasLogger {

    public static final EpaasLogger INSTANCE = new EpaasLogger();
    /**
     * Static, so every use of INSTANCE shares it. It stays false until setEnabled(true), so
     * nothing is logged before then.
     */
    private static boolean enabled;
    /**
     * Changed only while enabling; turning logging off leaves it as it was.
     */
    private static boolean methodCallLogsEnabled;

    private EpaasLogger() {
    }

    /**
     * Switches AppLog logging on and then, while AppLog.b is true, sets that field to false
     * through reflection. Any reflection failure is only logged.
     */
    private final void disableSdkDebugField() {
        AppLog.setLoggingEnabled(true);
        if (AppLog.b) {
            try {
                // The SDK's debug flag is looked up by its field name
                Field fDebug = AppLog.class.getDeclaredField("b");
                fDebug.setAccessible(true);
                // For a static field, Field.set ignores its object argument.
                fDebug.set(fDebug, Boolean.FALSE);
            } catch (Exception e) {
                Log.d("Logger", "cannot alter SDK's debug field, reason=" + e.getMessage());
            }
        }
    }

    /**
     * Returns defaultTag unchanged when no stack frame qualifies or when splitting fails.
     */
    private final String buildCallerTag(String defaultTag) {
        try {
            StackTraceElement[] stackTrace;
            stackTrace = Thread.currentThread().getStackTrace();
            Intrinsics.checkNotNullExpressionValue(stackTrace, "currentThread().stackTrace");
            StackTraceElement element = null;

            // Skipping class names that end in Logger keeps logging wrappers out of the tag.
            // Frames from Thread and from this class fail the prefix test.
            for (StackTraceElement it : stackTrace) {
                String className = it.getClassName();
                Intrinsics.checkNotNullExpressionValue(className, "it.className");
                if (StringsKt.startsWith(className, "com.lantavia.epaas", false)) {
                    String className1 = it.getClassName();
                    Intrinsics.checkNotNullExpressionValue(className1, "it.className");
                    if (!StringsKt.endsWith(className1, "Logger", false)) {
                        element = it;
                        break;
                    }
                }
            }

            if (element != null) {
                String className = element.getClassName();
                Intrinsics.checkNotNullExpressionValue(className, "element.className");
                // Keeps the last dot-separated piece, so a.b.Foo gives Foo.
                String baseName =
                        (String) CollectionsKt.last(
                                StringsKt.split(className, new String[]{"."}, false, 0));
                String methodName = element.getMethodName();
                Intrinsics.checkNotNullExpressionValue(methodName, "element.methodName");
                // Keeps the text before the first '$', so a method name like run$1 shortens to
                // run.
                String simple =
                        (String) CollectionsKt.first(
                                StringsKt.split(methodName, new String[]{"$"}, false, 0));
                return defaultTag + ": " + baseName + "." + simple + "()";
            }
        } catch (IndexOutOfBoundsException | NoSuchElementException e) {
            // NOOP
        }
        return defaultTag;
    }

    public final void logDebugCaller(String msg) {
        Intrinsics.checkNotNullParameter(msg, "message");
        if (enabled) {
            Log.d(buildCallerTag("EPAAS_SDK"), msg);
        }
    }

    public final void logDebug(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "message");
        if (enabled) {
            // With METHOD_CALL_LOGS on, the given tag is dropped in favour of a caller tag under
            // EPAAS_SDK.
            if (methodCallLogsEnabled) {
                logDebugCaller(msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    public static void logDebugOrCallerDefaults(
            EpaasLogger logger, String str, boolean z, int mask, Object obj) {
        // When the 2 bit is set in mask, useCaller is forced to false, so that argument behaves as
        // if left at its default.
        if ((mask & 2) != 0) {
            z = false;
        }
        logger.logDebugOrCaller(str, z);
    }

    public final void logDebugOrCaller(String msg, boolean useCaller) {
        Intrinsics.checkNotNullParameter(msg, "message");
        if (enabled) {
            if (useCaller) {
                // Uses EPAAS_DEBUG and ignores methodCallLogsEnabled; only the useCaller argument
                // picks the tag form.
                Log.d(buildCallerTag("EPAAS_DEBUG"), msg);
            } else {
                Log.d("EPAAS_DEBUG", msg);
            }
        }
    }

    public final void logError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "message");
        // Goes through the tagged form, so METHOD_CALL_LOGS applies here too.
        logErrorTagged("EPAAS_SDK", msg);
    }

    public final void logVerbose(String msg) {
        Intrinsics.checkNotNullParameter(msg, "message");
        logVerboseTagged("EPAAS_SDK", msg);
    }

    public final void logErrorCaller(String msg) {
        Intrinsics.checkNotNullParameter(msg, "message");
        if (enabled) {
            Log.e(buildCallerTag("EPAAS_SDK"), msg);
        }
    }

    public final void logErrorTagged(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "message");
        if (enabled) {
            if (methodCallLogsEnabled) {
                logErrorCaller(msg);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    public final void setEnabled(boolean enabled) {
        EpaasLogger.enabled = enabled;
        if (enabled) {
            Context context = AppConfig.INSTANCE.getContext();
            // A null app context leaves logging on but skips both resource checks.
            if (context == null) {
                return;
            }
            try {
                // getIdentifier returns 0 when the resource is absent, so a missing flag is
                // skipped.
                int id = context.getResources().getIdentifier("CONNECT_LOGS", "bool", context.getPackageName());
                if (id != 0 && context.getResources().getBoolean(id)) {
                    disableSdkDebugField();
                }
                int id2 = context.getResources().getIdentifier("METHOD_CALL_LOGS", "bool", context.getPackageName());
                if (id2 != 0) {
                    methodCallLogsEnabled = context.getResources().getBoolean(id2);
                }
            } catch (Resources.NotFoundException ex) {
                // NOOP
            }
        }
    }

    public final void logVerboseCaller(String msg) {
        Intrinsics.checkNotNullParameter(msg, "message");
        if (enabled) {
            Log.v(buildCallerTag("EPAAS_SDK"), msg);
        }
    }

    public final void logVerboseTagged(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "message");
        if (enabled) {
            if (methodCallLogsEnabled) {
                logVerboseCaller(msg);
            } else {
                Log.v(tag, msg);
            }
        }
    }
}
