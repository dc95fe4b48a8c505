package stubhost

import android.media.MediaRecorder
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File
import java.nio.ByteBuffer

/**
 * The device's microphone for MediaRecorder. Robolectric's own shadow keeps the recorder's state
 * but writes nothing; a device writes the recording to the output file, so this writes one when
 * the recording stops: an MPEG-4 audio header, silence for as long as it recorded (2000 bytes a
 * second) and the movie header (mvhd) that gives that length in milliseconds, as a player reads it.
 */
@Implements(MediaRecorder::class)
class ShadowMicRecorder : ShadowMediaRecorder() {

    private var mStartedAt = 0L

    @Implementation
    override fun start() {
        super.start()
        mStartedAt = SystemClock.elapsedRealtime()
    }

    @Implementation
    override fun stop() {
        super.stop()
        val path = outputPath ?: return
        val ms = (SystemClock.elapsedRealtime() - mStartedAt).toInt().coerceAtLeast(0)
        val ftyp = box("ftyp", "M4A ".toByteArray() + ByteArray(4) + "M4A ".toByteArray())
        // mvhd, version 0: flags, creation and modification times, time scale (1000 a second), duration.
        val mvhd = box("mvhd", ByteBuffer.allocate(100).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms).array())
        File(path).writeBytes(ftyp + box("mdat", ByteArray(ms * 2)) + box("moov", mvhd))
    }

    /** An MPEG-4 box: its size, its type and what it holds. */
    private fun box(type: String, payload: ByteArray) =
        ByteBuffer.allocate(8).putInt(payload.size + 8).put(type.toByteArray()).array() + payload
}
