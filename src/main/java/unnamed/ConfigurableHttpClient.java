package unnamed;

import com.squareup.okhttp.OkHttpClient;

/**
 * The OkHttp client that NinjaApiClient sets its timeouts on before handing it to retrofit.
 */
public class ConfigurableHttpClient extends OkHttpClient {
}
