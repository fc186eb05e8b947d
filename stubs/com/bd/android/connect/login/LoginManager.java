// Stand-in for the login manager of the Connect sign-in SDK (account sign-in service, not
// available here). Nobody is signed in: there was never a login response nor an account update,
// and every sign-in attempt is refused as with wrong credentials (-4002). Signing out drops the
// session and tells the app (LogoutEvent), as the SDK does.
package com.bd.android.connect.login;

import android.content.Context;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import events.LogoutEvent;
import logging.ErrorListener;

public class LoginManager {
    private static final String TAG = "LoginManager";
    private static final int WRONG_CREDENTIALS = -4002;
    private static final LoginManager instance = new LoginManager();

    private static String appKey;
    private static String partnerId;
    private static String senderId;

    private final ErrorListener logger = new ErrorListener() {
        @Override
        public void log(String message) {
            Log.w(TAG, message);
        }

        @Override
        public void logException(Throwable throwable) {
            Log.w(TAG, throwable);
        }
    };

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Sets up sign-in for the app key ("partnerId.appId"), partner and push sender ids.
     */
    public static synchronized void init(Context context, String appKey, String partnerId, String senderId) {
        LoginManager.appKey = appKey;
        LoginManager.partnerId = partnerId;
        LoginManager.senderId = senderId;
    }

    /** Sign-in with an account token: refused, no sign-in service. */
    public void nativeLogin(String token, LoginCallback cb) {
        if (cb != null) {
            cb.onResult(WRONG_CREDENTIALS);
        }
    }

    /** Automatic sign-in with a stored token: refused, no sign-in service. */
    public void autoLogin(String token, LoginCallback cb) {
        if (cb != null) {
            cb.onResult(WRONG_CREDENTIALS);
        }
    }

    /** Sign-out: the session token is dropped and LogoutEvent is posted to the app's handlers. */
    public void logout() {
        LoginUtils.setToken(null);
        EventBus.getDefault().post(new LogoutEvent());
    }

    /** @return the time of the last account update, in ms; 0 as no account was ever loaded */
    public long getLastUpdateTime() {
        return 0L;
    }

    /** @return the HTTP code of the last login response; -1 as no login was ever attempted */
    public int getLastResponseCode() {
        return -1;
    }

    public String getProductName() {
        return "Security";
    }

    public ErrorListener getLogger() {
        return logger;
    }

    public ErrorListener getErrorListener() {
        return logger;
    }

    public interface LoginCallback {
        /** @param code 200 when signed in, otherwise an error code */
        void onResult(int code);
    }
}
