package stubhost

import android.app.Activity
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowActivity

/**
 * Back on the device. Robolectric's own shadow of Activity.onBackPressed marks the activity
 * finished without calling its finish(), so what an activity does in its own finish() (PayActivity
 * tells the order screen under it to close) never happens on Back. On Android, Back on an activity
 * above the task's root calls its finish(); this does the same.
 */
@Implements(Activity::class)
class ShadowBackActivity : ShadowActivity() {

    @field:RealObject
    private lateinit var mActivity: Activity

    @Implementation
    override fun onBackPressed() {
        mActivity.finish()
    }
}
