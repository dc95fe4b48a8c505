// Stand-in for the Toasty library (es.dmoral.toasty), which is not served on Maven Central.
// Written from the app's call sites: only Toasty.normal(context, message), a plain Android Toast
// that the caller shows.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    /** A short Toast with the message (an empty one when the message is null), not yet shown. */
    public static Toast normal(Context context, CharSequence message) {
        return Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT);
    }
}
