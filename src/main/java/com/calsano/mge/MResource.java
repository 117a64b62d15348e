package com.calsano.mge;

import android.content.Context;

/**
 * Looks up a resource id by its type and name in the running application's package, so that
 * this code works in whichever app it is built into.
 */
public class MResource {

    /** Returns 0 when the application has no resource of that type and name. */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
