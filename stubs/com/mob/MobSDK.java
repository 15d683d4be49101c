// Stand-in for the MobSDK core of ShareSDK (not served by any registry): only the members this app calls.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context sContext;
    private static boolean sPolicyGranted;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The application context given to {@link #init(Context)}; null before that.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * Records whether the user accepted the privacy policy.
     */
    public static void submitPolicyGrantResult(boolean granted) {
        sPolicyGranted = granted;
    }
}
