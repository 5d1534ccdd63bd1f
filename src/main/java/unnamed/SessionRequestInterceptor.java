package unnamed;

import retrofit.RequestInterceptor;

/**
 * Request interceptor of the adapters built with a session (their WrappedHttpClient carries the
 * session cookie): it adds the AppVersion header that every request of the app carries.
 */
public class SessionRequestInterceptor implements RequestInterceptor {

    @Override
    public void intercept(RequestFacade request) {
        NinjaApiClient.addAppVersionHeader(request);
    }
}
