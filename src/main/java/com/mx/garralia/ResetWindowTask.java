/*
 * Delayed runnable that unlocks the action bar controller. It keeps the window listener reference
 * but uses nothing from it.
 */
package com.mx.garralia;

final class ResetWindowTask
    implements Runnable
{

    final MainWindowListener listener;

    ResetWindowTask(MainWindowListener mainwindowlistener)
    {
        listener = mainwindowlistener;
    }

    @Override
    public final void run()
    {
        ActionBarController.getInstance();
        ActionBarController.unlock();
    }
}
