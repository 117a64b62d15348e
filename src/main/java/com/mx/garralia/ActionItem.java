package com.mx.garralia;

/**
 * A stroke gesture and the command it runs.
 */
final class ActionItem {
    final String gesture;
    final int command;

    ActionItem(String gesture, int command) {
        this.gesture = gesture;
        this.command = command;
    }
}
