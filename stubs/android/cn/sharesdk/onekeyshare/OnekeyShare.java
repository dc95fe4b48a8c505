// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), which is not a Maven artifact and
// needs the vendor's share platforms. Written from the app's call sites: show() offers the text
// and link through Android's own share chooser (ACTION_SEND).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mImageUrl;
    private String mUrl;

    /** Single sign-on is a ShareSDK login feature; the system chooser has none, so nothing to do. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    /** Kept for the caller; a plain-text share carries no image. */
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        if (mText != null) {
            body.append(mText);
        }
        String link = mUrl != null ? mUrl : mTitleUrl;
        if (link != null) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (mTitle != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, mTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
