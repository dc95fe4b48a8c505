// Stand-in for the EaseMob (Hyphenate) IM SDK (com.hyphenate). The served SDK needs native code
// for Android devices only, which cannot load here. Written from the app's call sites.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
