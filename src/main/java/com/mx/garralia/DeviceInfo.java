package com.mx.garralia;

/**
 * The device values of AppConfig under the name the home screen uses.
 */
public final class DeviceInfo extends AppConfig {
}
