package com.mx.garralia.multiwindow;

/**
 * a() is empty, so attaching this listener has no effect.
 */
final class NoOpAnimListener implements com.b.a.aj {
    
    NoOpAnimListener(final MultiWindowController page) {
        this.page = page;
    }

    final MultiWindowController page;

    @Override
    public final void a(com.b.a.ac animator) {

    }
}
