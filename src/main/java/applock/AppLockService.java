package applock;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Brings up the Firebase services in an auxiliary process. Firebase starts by itself only in the
 * main process, so the ":lmbApkScanner" and ":scanner" processes call start before they use
 * Crashlytics.
 */
public final class AppLockService {

    private AppLockService() {
    }

    public static void start(Context context) {
        // initializeApp returns the existing app when one was already set up in this process.
        FirebaseApp.initializeApp(context);
    }
}
