// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary), which is not served on Maven
// Central. The app's hook that loads one picture into the browser's ImageView. A Java interface,
// as the app implements it as a lambda and as objects with differing nullability.
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView, View progressView);
}
