package upload;

/**
 * The answer to one upload: the HTTP status code (negative when no server answered) and a message
 * that callers may fill in.
 */
public class UploadResponse {
    public final int code;
    public String message;

    public UploadResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
