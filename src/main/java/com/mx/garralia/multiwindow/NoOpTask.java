/*
 * Runnable whose run() does nothing; it only keeps the controller it was given.
 */
package com.mx.garralia.multiwindow;

final class NoOpTask
        implements Runnable {

    NoOpTask(final MultiWindowController page) {
        this.page = page;
    }

    final MultiWindowController page;

    @Override
    public final void run() {
    }
}
