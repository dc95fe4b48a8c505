// Stand-in for the JPush client SDK (cn.jpush.android.api), which is not served on Maven Central
// and whose native push service cannot run here. Written from the app's call sites: it records the
// state the app sets (debug mode, initialised, alias, push stopped), and deliver() plays the push
// service: a custom message for this device's alias reaches the app as the broadcast the SDK sends.
package cn.jpush.android.api;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class JPushInterface {

    private static final String TAG = "JPushInterface";

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean sDebugMode;
    private static boolean sInitialized;
    private static boolean sPushStopped;
    private static String sAlias;
    /** The app the state above belongs to: a new app process starts with none. */
    private static Context sApp;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        own(context);
        sInitialized = true;
        if (sDebugMode) {
            Log.d(TAG, "init");
        }
    }

    /** Sets (or, with null, clears) the alias this device is known by; sequence tags the request. */
    public static void setAlias(Context context, int sequence, String alias) {
        own(context);
        sAlias = alias;
        if (sDebugMode) {
            Log.d(TAG, "setAlias #" + sequence + ": " + alias);
        }
    }

    public static void stopPush(Context context) {
        own(context);
        sPushStopped = true;
    }

    public static void resumePush(Context context) {
        own(context);
        sPushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sPushStopped;
    }

    /**
     * The push service: a custom message (text and extras as JSON) for the given alias. When this
     * device is initialised under that alias and push is not stopped, the app gets it on its main
     * thread as the MESSAGE_RECEIVED broadcast; otherwise it is dropped. Answers whether it went out.
     */
    public static synchronized boolean deliver(String alias, String message, String extras) {
        final Context app = sApp;
        if (app == null || app != ActivityThread.currentApplication() || !sInitialized || sPushStopped
                || alias == null || !alias.equals(sAlias)) {
            return false;
        }
        final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED)
                .setPackage(app.getPackageName())
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_EXTRA, extras);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
        return true;
    }

    /** A new app (process) starts with a fresh state, as a new device registration would. */
    private static synchronized void own(Context context) {
        Context app = context.getApplicationContext();
        if (app != sApp) {
            sApp = app;
            sInitialized = false;
            sPushStopped = false;
            sAlias = null;
        }
    }
}
