/*
 * Selects the login path in LoginManager.login: NATIVE calls nativeLogin, AUTOLOGIN calls
 * autoLogin.
 */
package app.account;

public enum LoginType {
	NATIVE, AUTOLOGIN
}
