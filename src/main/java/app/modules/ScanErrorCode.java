package app.modules;

/**
 * Why the malware scanner could not do what a scan command asked; carried by
 * ActivationError.ActionError. Each kind of failure is one singleton, except the failure to list
 * the installed apps, which is recognised by its type.
 */
public abstract class ScanErrorCode extends Error {

    private ScanErrorCode() {
    }

    /**
     * The system refused the list of installed apps.
     */
    public static final class InternalOsGetInstalledAppsError extends ScanErrorCode {
    }

    public static final class CacheWriteError extends ScanErrorCode {
        public static final CacheWriteError INSTANCE = new CacheWriteError();

        private CacheWriteError() {
        }
    }

    public static final class CannotParseDirectoryError extends ScanErrorCode {
        public static final CannotParseDirectoryError INSTANCE = new CannotParseDirectoryError();

        private CannotParseDirectoryError() {
        }
    }

    public static final class CannotParsePackageError extends ScanErrorCode {
        public static final CannotParsePackageError INSTANCE = new CannotParsePackageError();

        private CannotParsePackageError() {
        }
    }

    public static final class DatabaseInitError extends ScanErrorCode {
        public static final DatabaseInitError INSTANCE = new DatabaseInitError();

        private DatabaseInitError() {
        }
    }

    public static final class InternalParsingError extends ScanErrorCode {
        public static final InternalParsingError INSTANCE = new InternalParsingError();

        private InternalParsingError() {
        }
    }

    public static final class InvalidAnswerFormatError extends ScanErrorCode {
        public static final InvalidAnswerFormatError INSTANCE = new InvalidAnswerFormatError();

        private InvalidAnswerFormatError() {
        }
    }

    public static final class InvalidInputParameterError extends ScanErrorCode {
        public static final InvalidInputParameterError INSTANCE = new InvalidInputParameterError();

        private InvalidInputParameterError() {
        }
    }

    public static final class InvalidPathError extends ScanErrorCode {
        public static final InvalidPathError INSTANCE = new InvalidPathError();

        private InvalidPathError() {
        }
    }

    public static final class MalformedResultError extends ScanErrorCode {
        public static final MalformedResultError INSTANCE = new MalformedResultError();

        private MalformedResultError() {
        }
    }

    public static final class MediaStorageUnavailableError extends ScanErrorCode {
        public static final MediaStorageUnavailableError INSTANCE = new MediaStorageUnavailableError();

        private MediaStorageUnavailableError() {
        }
    }

    public static final class NoSuchPackageInstalledError extends ScanErrorCode {
        public static final NoSuchPackageInstalledError INSTANCE = new NoSuchPackageInstalledError();

        private NoSuchPackageInstalledError() {
        }
    }

    public static final class NotAFileError extends ScanErrorCode {
        public static final NotAFileError INSTANCE = new NotAFileError();

        private NotAFileError() {
        }
    }

    public static final class NotInitCorrectlyError extends ScanErrorCode {
        public static final NotInitCorrectlyError INSTANCE = new NotInitCorrectlyError();

        private NotInitCorrectlyError() {
        }
    }

    public static final class ScanError extends ScanErrorCode {
        public static final ScanError INSTANCE = new ScanError();

        private ScanError() {
        }
    }

    public static final class ScanStoppedError extends ScanErrorCode {
        public static final ScanStoppedError INSTANCE = new ScanStoppedError();

        private ScanStoppedError() {
        }
    }

    public static final class PermissionsNotGrantedError extends ScanErrorCode {
        public static final PermissionsNotGrantedError INSTANCE = new PermissionsNotGrantedError();

        private PermissionsNotGrantedError() {
        }
    }

    public static final class NoApksFoundError extends ScanErrorCode {
        public static final NoApksFoundError INSTANCE = new NoApksFoundError();

        private NoApksFoundError() {
        }
    }

    /** The cloud could not be reached. */
    public static final class Connectivity extends ScanErrorCode {
        public static final Connectivity OFFLINE = new Connectivity();

        private Connectivity() {
        }
    }

    /** The scan service gave no answer. */
    public static final class Service extends ScanErrorCode {
        public static final Service UNAVAILABLE = new Service();

        private Service() {
        }
    }

    /** The error for an engine result code: -301 no such package installed, else a scan error. */
    public static final class Lookup {
        private Lookup() {
        }

        public static ScanErrorCode find(int code) {
            return code == -301 ? NoSuchPackageInstalledError.INSTANCE : ScanError.INSTANCE;
        }
    }
}
