// Stand-in for the EaseMob (Hyphenate) IM SDK (com.hyphenate.chat). The served SDK needs native
// code for Android devices only, which cannot load here. Written from the app's call sites: login
// makes the user the current one of this app (any non-empty name; the callback runs at once) and
// hands over the messages that came while the user was away, logout clears it, and the chat
// manager keeps the conversations in memory.
package com.hyphenate.chat;

import android.app.ActivityThread;
import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final String TAG = "EMClient";
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager mChatManager = new EMChatManager();
    private boolean mDebugMode;
    private volatile String mCurrentUser;
    /** The app the login belongs to: a new app process starts logged out. */
    private volatile Context mApp;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** No server connection to set up: keeps the app, to which new messages are broadcast. */
    public void init(Context context, EMOptions options) {
        Context app = context.getApplicationContext();
        if (app != mApp) {
            mApp = app;
            mCurrentUser = null;
        }
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            if (callback != null) {
                callback.onError(101, "user name is empty");
            }
            return;
        }
        mCurrentUser = username;
        if (mDebugMode) {
            Log.d(TAG, "login " + username);
        }
        if (callback != null) {
            callback.onSuccess();
        }
        mChatManager.deliverWaiting(username);
    }

    public void logout(boolean unbindToken) {
        if (mDebugMode) {
            Log.d(TAG, "logout " + mCurrentUser);
        }
        mCurrentUser = null;
    }

    public boolean isConnected() {
        return getCurrentUser() != null;
    }

    /** The logged-in user's name in the running app, or null. */
    public String getCurrentUser() {
        Context current = ActivityThread.currentApplication();
        return current != null && current != mApp ? null : mCurrentUser;
    }

    /** The app given to init, or null. */
    Context app() {
        return mApp;
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }
}
