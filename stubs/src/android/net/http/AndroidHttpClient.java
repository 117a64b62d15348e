/*
 * Stand-in for android.net.http.AndroidHttpClient, which left the Android platform jar (API 23).
 * Hands on to Apache HttpClient 4.5 (org.apache.httpcomponents:httpclient) through the app's
 * HTTP helper; only the members the game center's download tasks call.
 */
package android.net.http;

import com.mx.garralia.utils.HttpClientHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.Closeable;
import java.io.IOException;

public final class AndroidHttpClient {

    private final String userAgent;
    private final HttpClient client = new HttpClientHelper().getHttpClient();

    private AndroidHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        if (userAgent != null && !request.containsHeader("User-Agent")) {
            request.setHeader("User-Agent", userAgent);
        }
        return client.execute(request);
    }

    public void close() {
        try {
            ((Closeable) client).close();
        } catch (IOException ignored) {
        }
    }
}
