// Stand-in for the EaseMob (Hyphenate) IM SDK (com.hyphenate.chat). The served SDK needs native
// code for Android devices only, which cannot load here. Written from the app's call sites: login
// makes the user the current one (any non-empty name; the callback runs at once), logout clears
// it, and the chat manager keeps the conversations in memory.
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final String TAG = "EMClient";
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager mChatManager = new EMChatManager();
    private boolean mDebugMode;
    private volatile String mCurrentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: there is no server connection, only the in-memory chat manager. */
    public void init(Context context, EMOptions options) {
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
    }

    public void logout(boolean unbindToken) {
        if (mDebugMode) {
            Log.d(TAG, "logout " + mCurrentUser);
        }
        mCurrentUser = null;
    }

    public boolean isConnected() {
        return mCurrentUser != null;
    }

    /** The logged-in user's name, or null. */
    public String getCurrentUser() {
        return mCurrentUser;
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }
}
