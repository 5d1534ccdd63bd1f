package unnamed;

/**
 * An error answer of the server: the HTTP status and the "code" field of its JSON body (null
 * when the body has none). ApiErrorHelper hands it on as the cause of the RetrofitError that
 * reaches the callbacks.
 */
public class ApiError extends RuntimeException {
    private final int status;
    private final String code;

    public ApiError(int status, String code) {
        super("HTTP " + status + (code == null ? "" : " " + code));
        this.status = status;
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }
}
