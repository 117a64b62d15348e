package com.mx.garralia.net;

import org.apache.http.client.ClientProtocolException;

import java.io.IOException;

/** The HTTP helper under the name the quick dial uses: get gives the body text. */
public class HttpClientHelper extends com.mx.garralia.utils.HttpClientHelper {

    public String get(String url, int retries) throws ClientProtocolException, IOException {
        return fetch(url, retries);
    }
}
