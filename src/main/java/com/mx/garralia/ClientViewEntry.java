package com.mx.garralia;

import com.mx.garralia.addons.TabViewExPoint;

/**
 * One registration of ClientViewControl: the view class for URLs matching urlPattern, the addon
 * extension point that builds it instead, and the view kept for single-instance classes.
 */
final class ClientViewEntry {
    final ClientViewControl control;
    String className;
    String urlPattern;
    TabViewExPoint exPoint;
    MxBrowserClientView view;

    ClientViewEntry(ClientViewControl clientviewcontrol) {
        control = clientviewcontrol;
    }
}
