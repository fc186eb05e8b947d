package deploy;

import com.bd.android.connect.login.LoginUtils;

/**
 * Protecting another device: the app sends an install link tied to the user's account, so the
 * feature is available only while a user is signed in.
 */
public final class DeployFeature {
    public static final Companion Companion = new Companion();

    private DeployFeature() {
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean isSupported() {
            return LoginUtils.isLoggedIn();
        }
    }
}
