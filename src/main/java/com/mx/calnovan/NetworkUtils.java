package com.mx.calnovan;

/** NetworkUtil under the name the toast helper imports. */
public class NetworkUtils extends NetworkUtil {
}
