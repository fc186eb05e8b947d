/*
 * Models a scan outcome as one of two final nested subclasses: ErrorOutcome carrying an integer
 * code, or ResultOutcome carrying a ScanStatus and a ThreatReport. The private constructor lets
 * only these nested classes extend it.
 */
package av.scan;

public abstract class ScanOutcome {
    private ScanOutcome() {
    }

    public static final class ErrorOutcome extends ScanOutcome {
        private final int code;

        public ErrorOutcome(final int code) {
            super();
            this.code = code;
        }

        public final int getCode() {
            return code;
        }
    }

    public static final class ResultOutcome extends ScanOutcome {
        private final ScanStatus status;
        private final ThreatReport info;

        public ResultOutcome(final ScanStatus status, final ThreatReport info) {
            super();
            this.status = status;
            this.info = info;
        }

        public final ThreatReport getInfo() {
            return info;
        }
    }
}
