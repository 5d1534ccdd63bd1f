package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The REST adapters' error handler and the checks the callbacks run on a failure. An answer of
 * the server becomes an ApiError with its status and body code; retrofit then hands the
 * callbacks a RetrofitError whose cause is that ApiError. A failure with no answer (no network,
 * timeout) stays as it is.
 */
public class ApiErrorHelper implements ErrorHandler {
    private static final String CODE_NOT_ENOUGH_COIN = "not_enough_coin";
    private static final String CODE_ALREADY_BOUGHT = "already_bought";
    private static final String CODE_ALREADY_USED = "already_used";
    private static final String CODE_INVALID_CODE = "invalid_code";
    private static final String CODE_TOKEN_FAILED = "token_failed";
    private static final String CODE_TOO_MANY_RESULTS = "too_many_results";
    private static final String CODE_PACKAGE_NOT_FOUND = "package_not_found";

    @Override
    public Throwable handleError(RetrofitError cause) {
        Response response = cause.getResponse();
        if (response == null) {
            return cause;
        }
        String code = null;
        try {
            JsonObject body = (JsonObject) cause.getBodyAs(JsonObject.class);
            JsonElement codeElement = body == null ? null : body.get("code");
            if (codeElement != null && codeElement.isJsonPrimitive()) {
                code = codeElement.getAsString();
            }
        } catch (RuntimeException e) {
            // a body that is not a JSON object carries no code
        }
        return new ApiError(response.getStatus(), code);
    }

    private static int statusOf(RetrofitError error) {
        if (error.getCause() instanceof ApiError) {
            return ((ApiError) error.getCause()).getStatus();
        }
        return error.getResponse() == null ? -1 : error.getResponse().getStatus();
    }

    private static boolean hasCode(RetrofitError error, String code) {
        return isApiError(error) && code.equals(((ApiError) error.getCause()).getCode());
    }

    /** Whether the server answered with an error (the cause is then an ApiError). */
    public static boolean isApiError(RetrofitError error) {
        return error.getCause() instanceof ApiError;
    }

    public static boolean isNotFound(RetrofitError error) {
        return statusOf(error) == 404;
    }

    public static boolean isUnauthorized(RetrofitError error) {
        return statusOf(error) == 401;
    }

    public static boolean isAuthError(RetrofitError error) {
        return isUnauthorized(error);
    }

    public static boolean isBlocked(RetrofitError error) {
        return statusOf(error) == 403;
    }

    public static boolean isNotEnoughCoin(RetrofitError error) {
        return hasCode(error, CODE_NOT_ENOUGH_COIN);
    }

    public static boolean isNotEnoughCoins(RetrofitError error) {
        return isNotEnoughCoin(error);
    }

    public static boolean isNotEnoughCoinsError(RetrofitError error) {
        return isNotEnoughCoin(error);
    }

    public static boolean isCoinError(RetrofitError error) {
        return isNotEnoughCoin(error);
    }

    /**
     * Its callers answer it with the need-more-coins message and answer every other failure with
     * the connection message, so it is the not-enough-coin check under another name.
     */
    public static boolean isConnectionError(RetrofitError error) {
        return isNotEnoughCoin(error);
    }

    /** The same check as isConnectionError, for the same reason. */
    public static boolean isNetworkError(RetrofitError error) {
        return isNotEnoughCoin(error);
    }

    public static boolean isAlreadyBought(RetrofitError error) {
        return hasCode(error, CODE_ALREADY_BOUGHT);
    }

    public static boolean isAlreadyBoughtError(RetrofitError error) {
        return isAlreadyBought(error);
    }

    public static boolean isAlreadyUsed(RetrofitError error) {
        return hasCode(error, CODE_ALREADY_USED);
    }

    public static boolean isInvalidCode(RetrofitError error) {
        return hasCode(error, CODE_INVALID_CODE);
    }

    public static boolean isTokenFailed(RetrofitError error) {
        return hasCode(error, CODE_TOKEN_FAILED);
    }

    public static boolean isTooManyResults(RetrofitError error) {
        return hasCode(error, CODE_TOO_MANY_RESULTS);
    }

    public static boolean isPackageNotFound(RetrofitError error) {
        return hasCode(error, CODE_PACKAGE_NOT_FOUND);
    }
}
