package com.mx.garralia.util;

/** The HTTP helper under the name the weather uses. */
public class HttpHelper extends com.mx.garralia.utils.HttpClientHelper {
}
