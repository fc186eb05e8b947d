/*
 * Turns a scan ActivationError into a single tagged error line via EpaasLogger. logError
 * dispatches on the error's type: HTTP, missing-config, server, not-logged-in and action errors
 * each get their own message. Server and action errors are unwrapped one level further, to a
 * PartnerError or a ScanErrorCode, and matched against their known cases. The first matching
 * branch logs and the rest are skipped; any error or nested code matching no branch produces no
 * log line.
 */
package app.scanner;

import app.logging.EpaasLogger;

import kotlin.jvm.internal.Intrinsics;

import app.modules.ActivationError;
import app.modules.PartnerError;
import app.modules.ScanErrorCode;

public final class ScanErrorLogger {
    /**
     * Singleton; this must stay above logTag, because logTag's initializer reads INSTANCE and
     * static fields initialize in textual order, so swapping them would throw a
     * NullPointerException during class init.
     */
    public static final ScanErrorLogger INSTANCE = new ScanErrorLogger();

    /**
     * Resolves to the simple class name, "ScanErrorLogger", and tags every message logged here.
     */
    private static final String logTag = ScanErrorLogger.INSTANCE.getClass().getSimpleName();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private ScanErrorLogger() {
    }

    /**
     * Error types are tested in a fixed order; an error matching no branch is dropped silently.
     */
    public final void logError(ActivationError<? extends ScanErrorCode> error) {
        Intrinsics.checkNotNullParameter(error, "error");

        if (error instanceof ActivationError.HttpError) {
            EpaasLogger logger = EpaasLogger.INSTANCE;
            String tag = logTag;
            // The same non-null check on the tag repeats in every branch; given the field order
            // above it always passes.
            Intrinsics.checkNotNullExpressionValue(tag, "TAG");
            // Concatenates the code with no separator, so an HttpError with code 404 logs "Http
            // Error:404".
            logger.logErrorTagged(tag, "Http Error:" + ((ActivationError.HttpError) error).getCode());
        } else if (error instanceof ActivationError.MissingConfig) {
            EpaasLogger logger = EpaasLogger.INSTANCE;
            String tag = logTag;
            Intrinsics.checkNotNullExpressionValue(tag, "TAG");
            // Unlike the other branches, this one delegates the detail text to the error's own
            // describe().
            logger.logErrorTagged(tag, "Configuration error:" + error.describe());
        } else if (error instanceof ActivationError.ServerError) {
            // A ServerError wraps a PartnerError; only the four subtypes tested below are logged,
            // so any other PartnerError logs nothing.
            PartnerError feature = ((ActivationError.ServerError) error).getError();
            if (feature instanceof PartnerError.WrongCredentials) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Wrong credentials");
            } else if (feature instanceof PartnerError.NoSubscription) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "No subscription");
            } else if (feature instanceof PartnerError.NoSlotsAvailable) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "No available slots");
            } else if (feature instanceof PartnerError.ServerCodeError) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                // Only the server-code case includes detail, using the PartnerError's describe()
                // after a space, as "Server error: …".
                logger.logErrorTagged(tag, "Server error: " + feature.describe());
            }
        } else if (Intrinsics.areEqual(error, ActivationError.NotLoggedIn.INSTANCE)) {
            EpaasLogger logger = EpaasLogger.INSTANCE;
            String tag = logTag;
            Intrinsics.checkNotNullExpressionValue(tag, "TAG");
            logger.logErrorTagged(tag, "Not logged in error");
        } else if (error instanceof ActivationError.ActionError) {
            // The nested error is cast to ScanErrorCode, matching the method's parameter type, and
            // then compared case by case.
            ScanErrorCode errorCode = (ScanErrorCode) ((ActivationError.ActionError) error).getError();
            // This case alone is matched with instanceof, so any instance of that type matches;
            // every later case must equal the type's singleton INSTANCE.
            if (errorCode instanceof ScanErrorCode.InternalOsGetInstalledAppsError) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Internal OS Get Installed Apps Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.CacheWriteError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Cache Write Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.CannotParseDirectoryError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Cannot Parse Directory Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.CannotParsePackageError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Cannot Parse Package Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.DatabaseInitError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Database Init Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.InternalParsingError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Internal Parsing Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.InvalidAnswerFormatError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Invalid Answer Format Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.InvalidInputParameterError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Invalid Input Parameter Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.InvalidPathError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Invalid Path Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.MalformedResultError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Malformed Result Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.MediaStorageUnavailableError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Media Storage Unavailable Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.NoSuchPackageInstalledError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "No Such Package Installed Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.NotAFileError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Not a File Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.NotInitCorrectlyError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Not Init Correctly Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.ScanError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Scan Error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.ScanStoppedError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Scan was stopped");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.PermissionsNotGrantedError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "Permissions not granted error");
            } else if (Intrinsics.areEqual(errorCode, ScanErrorCode.NoApksFoundError.INSTANCE)) {
                EpaasLogger logger = EpaasLogger.INSTANCE;
                String tag = logTag;
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                logger.logErrorTagged(tag, "No apks found in path");
            }
        }
    }
}
