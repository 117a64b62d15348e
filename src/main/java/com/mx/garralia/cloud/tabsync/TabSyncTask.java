/*
 * Base tab-sync task: a fixed BackgroundTask argument, never cancelable, with a no-op doWork that
 * subclasses override.
 */
package com.mx.garralia.cloud.tabsync;

import com.mx.braretro.BackgroundTask;

class TabSyncTask extends BackgroundTask
{

    public TabSyncTask()
    {
        super(8388647);
    }

    @Override
    public final boolean isCancelable()
    {
        return false;
    }

    @Override
    protected void doWork()
    {
    }
}
