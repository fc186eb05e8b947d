/*
 * Reads the upsell card layout experiment from remote config. A single static LayoutExperiment
 * labelled "exp4" reads the value, and toString() gives a "label=value" pair. Callers use only the
 * static getValue().
 */
package remoteconfig;

import app.RemoteConfigHelper;

public class ExperimentConfig {

    /**
     * Built once when the class loads; the label appears only in toString().
     */
    private static final Experiment UPSELL_EXPERIMENT = new LayoutExperiment("exp4");

    private static abstract class Experiment {
        private String label;

        Experiment(String label) {
            this.label = label;
        }

        public abstract String getValue();

        @Override
        public String toString() {
            // Example: with the remote value "B" this returns "exp4=B".
            return label + "=" + getValue();
        }
    }

    public static class LayoutExperiment extends Experiment {
        LayoutExperiment(String label) {
            super(label);
        }

        @Override
        public String getValue() {
            // Read on every call, so a new value is seen after remote config activates a fetch.
            return RemoteConfigHelper.getInstance().getString("upsell_card_layout_experiment");
        }
    }

    public static String getValue() {
        return UPSELL_EXPERIMENT.getValue();
    }
}
