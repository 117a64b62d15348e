package com.mx.garralia.multiwindow;

/**
 * Runs the callback after super.b(). The callback must be non-null, as it is called unchecked.
 */
final class RunOnAnimationEnd extends com.b.a.c {

    RunOnAnimationEnd(final MultiWindowController page, final Runnable callback) {
        this.page = page;
        this.callback = callback;
    }

    final MultiWindowController page;
    final Runnable callback;

    @Override
    public final void a(final com.b.a.a_2 arg0) {
        super.a(arg0);
    }

    @Override
    public final void b(final com.b.a.a_2 animator) {
        super.b(animator);
        this.callback.run();
    }
}
