/*
 * Client view group manager that builds each client view by reflection. The named class is loaded
 * through the activity's class loader and constructed with the activity as both its MxActivity and
 * its ClientInfo. Any failure is printed and yields null.
 */
package com.mx.garralia;

import com.mx.braretro.ClientView;
import com.mx.braretro.ClientViewContainer;
import com.mx.braretro.ClientViewGroupManager;
import com.mx.braretro.ClientViewListener;
import com.mx.braretro.MxActivity;

final class MainClientViewGroupManager extends ClientViewGroupManager
{

    final MxBrowserActivity activity;

    MainClientViewGroupManager(MxBrowserActivity mxbrowseractivity, MxActivity mxactivity, ClientViewContainer clientviewcontainer, ClientViewListener clientviewlistener)
    {
        super(mxactivity, clientviewcontainer, clientviewlistener);
        activity = mxbrowseractivity;
    }

    // instantiates the tab class by name through its (MxActivity, ClientInfo) constructor
    private BrowserTab createBrowserTab(String s)
    {
        BrowserTab browsertab;
        try
        {
            // This needs a public (MxActivity, ClientInfo) constructor on a class that implements
            // BrowserTab; a failed cast is caught as well and gives null.
            browsertab = (BrowserTab)activity.getClassLoader().loadClass(s).getConstructor(new Class[] {
                MxActivity.class, ClientInfo.class
            }).newInstance(new Object[] {
                activity, activity
            });
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
        return browsertab;
    }

    @Override
    public final ClientView createClientView(String s)
    {
        return createBrowserTab(s);
    }
}
