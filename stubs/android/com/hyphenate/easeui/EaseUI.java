// Stand-in for EaseUI (com.hyphenate.easeui), the EaseMob chat UI module, which is not served on
// Maven Central. Written from the app's call sites: it holds the profile provider that the chat
// screens ask for user nicknames.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    private static final EaseUI INSTANCE = new EaseUI();

    private EaseUserProfileProvider mUserProfileProvider;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: the chat data lives in EMClient. */
    public boolean init(Context context, EMOptions options) {
        return true;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return mUserProfileProvider;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        mUserProfileProvider = provider;
    }
}
