package com.mx.garralia;

/**
 * The device values of AppConfig under the name the quick-dial folder uses.
 */
public final class DeviceConfig extends AppConfig {
}
