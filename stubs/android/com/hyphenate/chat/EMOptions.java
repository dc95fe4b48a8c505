// Stand-in for the EaseMob (Hyphenate) IM SDK (com.hyphenate.chat). The served SDK needs native
// code for Android devices only, which cannot load here. The app uses the default options only.
package com.hyphenate.chat;

public class EMOptions {
}
