/*
 * Stateless Retrofit request interceptor, shared as one instance, that adds the app version header
 * built by NinjaApiClient to each outgoing request.
 */
package unnamed;

import retrofit.RequestInterceptor;

final class AppVersionInterceptor implements RequestInterceptor {
    private static final AppVersionInterceptor instance = new AppVersionInterceptor();

    private AppVersionInterceptor() {

    }

    public static RequestInterceptor getInstance() {
        return instance;
    }

    @Override
    public void intercept(RequestFacade request) {
        NinjaApiClient.addAppVersionHeader(request);
    }
}
