/*
 * Sends GET requests through an Apache HttpClient that is built once per instance, with HTTPS
 * carried over the platform's TLS sockets. request repeats an attempt after an I/O error or a 5xx
 * status and buffers the body, and fetchBytes and fetch read that buffered body when the status is
 * 200. openConnection gives a plain HttpURLConnection that uses the same timeout.
 */
package com.mx.garralia.utils;

import com.mx.calnovan.DebugLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * GET requests over Apache HttpClient. A request that fails with an I/O error or a server error
 * (5xx) is tried again up to the given number of retries.
 */
public class HttpClientHelper {

    /**
     * Used for the connect and read timeouts of both the HttpClient path and openConnection.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Built on the first getHttpClient call and reused by every later request on this instance, so
     * each new helper gets its own connection pool.
     */
    private HttpClient client;

    public HttpClient getHttpClient() {
        if (client == null) {
            RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
                    .setSocketTimeout(TIMEOUT_MS).build();
            // httpclient's own TLS factory would load the old org.apache.http.conn.ssl classes
            // that the Android platform still holds, so TLS goes through the platform's sockets.
            PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .register("https", new TlsSocketFactory()).build());
            // The client's own retries are turned off, so the loop in request alone decides how
            // many attempts are made.
            client = HttpClientBuilder.create().setConnectionManager(connections)
                    .setDefaultRequestConfig(config).disableAutomaticRetries().build();
        }
        return client;
    }

    /** The response of a GET, its body already read, after at most retries repeated attempts. */
    public HttpResponse request(String url, int retries) throws ClientProtocolException, IOException {
        // Runs retries + 1 attempts at most: with retries 2, a 503 on attempts 0 and 1 leads to
        // another try, and a 503 on attempt 2 is returned.
        for (int attempt = 0; ; attempt++) {
            try {
                HttpResponse response = getHttpClient().execute(new HttpGet(url.trim()));
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // Reads the whole body into memory, so consuming the stream hands the
                    // connection back to the pool while callers can still read the buffered copy.
                    response.setEntity(new BufferedHttpEntity(entity));
                    EntityUtils.consume(entity);
                }
                // A status below 500, 4xx included, is returned at once; on the last attempt a 5xx
                // response is returned rather than thrown.
                if (response.getStatusLine().getStatusCode() < 500 || attempt >= retries) {
                    return response;
                }
            } catch (ClientProtocolException e) {
                throw e;
            } catch (IOException e) {
                if (attempt >= retries) {
                    throw e;
                }
            }
            // Only reached when another attempt follows; the next one starts with no pause.
            DebugLog.warn();
        }
    }

    /** The body of a 200 answer, or null for any other status. */
    public byte[] fetchBytes(String url, int retries) throws ClientProtocolException, IOException {
        HttpResponse response = request(url, retries);
        // Any status other than 200, or a response with no entity, gives null rather than an
        // exception.
        if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
            return null;
        }
        return EntityUtils.toByteArray(response.getEntity());
    }

    /** The body of a 200 answer as text (the answer's charset, else UTF-8), or null. */
    public String fetch(String url, int retries) throws ClientProtocolException, IOException {
        HttpResponse response = request(url, retries);
        if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
            return null;
        }
        // The charset in the entity's Content-Type wins; UTF-8 is used only when none is given.
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    /**
     * Same result as fetch.
     */
    public String fetchString(String url, int retries) throws ClientProtocolException, IOException {
        return fetch(url, retries);
    }

    public static HttpURLConnection openConnection(String url) throws IOException {
        return openConnection(new URL(url));
    }

    public static HttpURLConnection openConnection(URL url) throws IOException {
        // The connection is opened but not connected; a URL whose handler is not HTTP, such as
        // file:, makes this cast throw ClassCastException.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    /** TLS over the platform's default SSL sockets, with its host name check. */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
                InetSocketAddress local, HttpContext context) throws IOException {
            Socket s = socket != null ? socket : createSocket(context);
            if (local != null) {
                s.bind(local);
            }
            s.connect(remote, timeout);
            // The TLS layer gets the host name rather than the address, so the check after the
            // handshake compares the certificate against that name.
            return createLayeredSocket(s, host.getHostName(), remote.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            // With autoClose true, closing the SSL socket also closes the plain socket underneath.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            ssl.startHandshake();
            // SSLException is an IOException, so a name mismatch counts as an I/O error in request
            // and is tried again.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                ssl.close();
                throw new SSLException("host name does not match the certificate: " + target);
            }
            return ssl;
        }
    }
}
