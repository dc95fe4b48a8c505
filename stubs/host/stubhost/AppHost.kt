package stubhost

import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.tellador.shaomanproxy.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubserver.StubServer
import java.io.File
import java.util.TimeZone

/**
 * The app's host here: Robolectric stands in for the Android device. It launches the launcher
 * activity (or -Dapp.start=<activity class>) against the server given by -Dtellador.api.url
 * (default: the server stand-in on this machine, port 8843; -Dapp.server=<port> starts one in this
 * process instead), follows the activities the app
 * starts, runs the steps of -Dapp.script and, after the start and each step, prints which screen
 * shows, its texts and dialog, and saves a PNG of it under target/screens.
 *
 * Steps are separated by ';': `type <id> <text>`, `click <id or text>`, `back`, `wait <ms>`,
 * `pick <file> [<file>...]` (what the user picks at the app's next gallery or camera request),
 * `hold <id>[/<child>...] [<ms>]` (press, hold and lift, e.g. to record a voice note; child positions
 * reach a view without id or text), `pull up|down <id>` (load more or refresh a pull layout),
 * `swipe left|right <id or text>[/<child>...]` (a finger across the view, e.g. to open a row's 删除).
 * The device's microphone ([ShadowMicRecorder]) records into the file MediaRecorder is given, its
 * speaker plays a recording for its length and its reader of recordings reads that length
 * ([ShadowSpeaker], [ShadowRecordingReader]; what plays is printed after the step),
 * Back calls the activity's finish() as Android does ([ShadowBackActivity]), and the device stands
 * at -Dapp.location=<lat>,<lng> (default: 杭州, where the demo agents work), which its Geocoder
 * names as the nearest city of the server stand-in's city file ([ShadowCityGeocoder]).
 * Run with: mvn -B test -Dtest=AppHost -Dapp.script="..."
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowMicRecorder::class, ShadowSpeaker::class, ShadowRecordingReader::class, ShadowBackActivity::class,
    ShadowCityGeocoder::class])
class AppHost {

    private val mDriver = Driver()
    private var mShot = 0

    @Test
    fun run() {
        // -Dapp.server=<port>: the server stand-in runs in this process (with the demo data), so that
        // the pushes it sends reach this app; other hosts may use it through that port.
        System.getProperty("app.server")?.let {
            System.setProperty("tellador.api.url", StubServer.start(it.toInt()).baseUrlA())
            // Uploads go to the object store of the same server, unless given otherwise.
            mapOf("tellador.oss.endpoint" to "http://localhost:$it", "tellador.oss.accessKeyId" to "host",
                "tellador.oss.accessKeySecret" to "host").forEach { (key, value) ->
                if (System.getProperty(key) == null) System.setProperty(key, value)
            }
        }
        if (System.getProperty("tellador.api.url") == null) {
            System.setProperty("tellador.api.url", "http://127.0.0.1:8843/app/mobapi/")
        }
        // The older screens (generation B) call the same server under /smpApi/mobapi/.
        if (System.getProperty("tellador.smpApi.url") == null) {
            System.setProperty("tellador.smpApi.url", System.getProperty("tellador.api.url").replace("/app/mobapi/", "/smpApi/mobapi/"))
        }
        // The phone keeps the time of where it stands, China Standard Time, whatever this machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        // The user allows every permission the app asks for.
        val app = RuntimeEnvironment.getApplication()
        val permissions = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*permissions)
        // Where the phone is, its last fix: by default in 杭州, where the demo agents work.
        val (lat, lng) = System.getProperty("app.location", "30.27,120.16").split(',').map { it.trim().toDouble() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })
        val start = System.getProperty("app.start", SplashActivity::class.java.name)
        mDriver.launch(Class.forName(start).asSubclass(Activity::class.java))
        show("start")
        System.getProperty("app.script", "").split(';').forEach { step(it.trim()) }
        // Interactive use: steps appended to this file, one a line, run as they come until "quit".
        System.getProperty("app.steps")?.let { path ->
            var done = 0
            while (true) {
                val lines = File(path).takeIf { it.exists() }?.readLines().orEmpty()
                if (lines.size == done) {
                    Thread.sleep(200)
                    continue
                }
                val line = lines[done++].trim()
                if (line == "quit") break
                step(line)
            }
        }
    }

    private fun step(step: String) {
        if (step.isNotEmpty()) {
            println("\n>>> $step")
            val parts = step.split(' ', limit = 3)
            runCatching {
                when (parts[0]) {
                    "type" -> mDriver.type(parts[1], parts.getOrElse(2) { "" })
                    "click" -> mDriver.click(step.substringAfter(' '))
                    "back" -> mDriver.back()
                    "hold" -> mDriver.hold(mDriver.findPath(parts[1]) ?: error("nothing to hold: ${parts[1]}"),
                        parts.getOrElse(2) { "2000" }.toLong())
                    "pull" -> mDriver.pull(parts.getOrElse(2) { error("pull up|down <view id>") }, parts[1] == "up")
                    "swipe" -> mDriver.swipe(parts.getOrElse(2) { error("swipe left|right <view id or text>") },
                        parts[1] == "left")
                    "pick" -> mDriver.picks.add(step.substringAfter(' ').split(' ').map { File(it) })
                    "start" -> mDriver.launch(Class.forName(parts[1]).asSubclass(Activity::class.java))
                    "wait" -> Thread.sleep(parts[1].toLong()).also { mDriver.settle() }
                    else -> error("unknown step: $step")
                }
            }.onFailure { println("!!! $it") }
            show(parts[0])
            System.out.flush()
        }
    }

    private fun show(step: String) {
        val activity = mDriver.topOrNull()
        println("=== screen: ${activity?.javaClass?.simpleName ?: "none, no screen is left"}")
        if (activity != null) mDriver.texts().forEach { println(it) }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Every toast the step showed, in order, as a phone shows them one after another.
        app.shownToasts.forEach { println("--- toast: ${ReflectionHelpers.getField<CharSequence>(shadowOf(it), "text")}") }
        ShadowSpeaker.played.forEach { println("--- sound: $it") }
        ShadowSpeaker.played.clear()
        // An Intent for another app (the dialer, the gallery) is shown and taken off the queue.
        while (app.peekNextStartedActivity()?.component == null && app.peekNextStartedActivity() != null) {
            println("--- to another app: ${app.nextStartedActivity}")
        }
        ShadowToast.reset()
        if (activity == null) return
        val file = File("target/screens", "%02d-%s-%s.png".format(mShot++, step, activity.javaClass.simpleName))
        mDriver.picture(file)
        println("--- picture: ${file.absolutePath}")
    }
}
