package com.mx.garralia;

/**
 * The tablet action bar's state: attached once the main UI is up; lock flags (32: the window
 * panel) keep it from changing while set.
 */
final class ActionBarController {
    private static final int LOCK_WINDOW = 32;
    private static ActionBarController instance;
    private static int locks;
    boolean attached;

    static ActionBarController getInstance() {
        if (instance == null) {
            instance = new ActionBarController();
        }
        return instance;
    }

    static boolean isLocked(int flag) {
        return (locks & flag) != 0;
    }

    static void lock() {
        locks |= LOCK_WINDOW;
    }

    static void unlock() {
        locks &= ~LOCK_WINDOW;
    }

    void attach() {
        attached = true;
    }
}
