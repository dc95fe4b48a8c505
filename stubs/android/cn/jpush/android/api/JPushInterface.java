// Stand-in for the JPush client SDK (cn.jpush.android.api), which is not served on Maven Central
// and whose native push service cannot run here. Written from the app's call sites: it only
// records the state the app sets (debug mode, initialised, alias, push stopped).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean sDebugMode;
    private static boolean sInitialized;
    private static boolean sPushStopped;
    private static String sAlias;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        sInitialized = true;
        if (sDebugMode) {
            Log.d(TAG, "init");
        }
    }

    /** Sets (or, with null, clears) the alias this device is known by; sequence tags the request. */
    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
        if (sDebugMode) {
            Log.d(TAG, "setAlias #" + sequence + ": " + alias);
        }
    }

    public static void stopPush(Context context) {
        sPushStopped = true;
    }

    public static void resumePush(Context context) {
        sPushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sPushStopped;
    }
}
