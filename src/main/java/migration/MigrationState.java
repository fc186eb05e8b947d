/*
 * Closed set of migration outcomes, each a singleton reached through INSTANCE, so the fragment
 * tells them apart with instanceof checks.
 */
package migration;

public interface MigrationState{
    public static final class Error implements MigrationState {

        /**
         * Private constructors keep each state to this single INSTANCE.
         */
        public static final MigrationState.Error INSTANCE = new MigrationState.Error();

        private Error() {
        }
    }
    public static final class Loading implements MigrationState {

        public static final MigrationState.Loading INSTANCE = new MigrationState.Loading();

        private Loading() {
        }
    }
    public static final class Success implements MigrationState {

        public static final MigrationState.Success INSTANCE = new MigrationState.Success();

        private Success() {
        }
    }}
