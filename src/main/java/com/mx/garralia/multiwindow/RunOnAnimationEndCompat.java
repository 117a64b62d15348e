package com.mx.garralia.multiwindow;

/**
 * Same as RunOnAnimationEnd: the callback runs from b() after super.b(), with no null check.
 */
final class RunOnAnimationEndCompat
        extends com.b.a.c {

    RunOnAnimationEndCompat(final MultiWindowController page,
            final Runnable callback) {
        this.page = page;
        this.callback = callback;
    }

    final MultiWindowController page;
    final Runnable callback;

    @Override
    public final void a(final com.b.a.a_2 animator) {
        super.a(animator);
    }

    @Override
    public final void b(final com.b.a.a_2 animator) {
        super.b(animator);
        this.callback.run();
    }

}
