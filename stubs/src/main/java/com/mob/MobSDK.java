// Stand-in for MobTech's MobSDK (com.mob.MobSDK), which no registry serves. It only keeps the
// application context for the ShareSDK stand-in; nothing is sent anywhere.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The context given to init, or null before init. */
    public static Context getContext() {
        return context;
    }
}
