// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary), which is not served on Maven
// Central. Told which picture the browser shows after a swipe.
package com.maning.imagebrowserlibrary.listeners;

public interface OnPageChangeListener {
    void onPageSelected(int position);
}
