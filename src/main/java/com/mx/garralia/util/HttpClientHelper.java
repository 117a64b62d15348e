package com.mx.garralia.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

import java.io.IOException;

/** The HTTP helper under the name the statistics and ad reports use. */
public class HttpClientHelper extends com.mx.garralia.utils.HttpClientHelper {

    public HttpResponse get(String url, int retries) throws ClientProtocolException, IOException {
        return request(url, retries);
    }
}
