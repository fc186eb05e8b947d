package av.scan;

import java.util.List;

/**
 * What a scan command reports: its progress while it runs, then the outcome of every scanned item.
 */
public abstract class ScanCommandResult {
    private ScanCommandResult() {
    }

    public static final class ScanResults extends ScanCommandResult {
        private final List<ScanOutcome> outcomes;

        public ScanResults(List<ScanOutcome> outcomes) {
            this.outcomes = outcomes;
        }

        public List<ScanOutcome> getOutcomes() {
            return outcomes;
        }
    }

    public static final class ScanProgress extends ScanCommandResult {
        private final ScanStage stage;
        private final String currentApp;
        private final int count;
        private final int current;
        private final int total;

        public ScanProgress(ScanStage stage, String currentApp, int count, int current, int total) {
            this.stage = stage;
            this.currentApp = currentApp;
            this.count = count;
            this.current = current;
            this.total = total;
        }

        public ScanStage getStage() {
            return stage;
        }

        public String getCurrentApp() {
            return currentApp;
        }

        public int getCurrent() {
            return current;
        }

        public int getTotal() {
            return total;
        }
    }
}
