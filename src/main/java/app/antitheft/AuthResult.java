/*
 * Carries an authentication outcome, a numeric code and a message. AntitheftUtils.postResult posts
 * it, and subscribers read it only through its getters.
 */
package app.antitheft;

public class AuthResult {
    private String message;
    private Outcome outcome;
    private int code;

    AuthResult(Outcome outcome, int code, String message) {
        this.message = message;
        this.code = code;
        this.outcome = outcome;
    }

    public String getMessage() {
        return message;
    }

    public Outcome getOutcome() {
        return outcome;
    }

    public int getCode() {
        return code;
    }

    public enum Outcome {
        SUCCESS,
        FAIL
    }
}
