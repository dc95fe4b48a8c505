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
        val silence = ms * 2
        val ftyp = byteArrayOf(0, 0, 0, 20) + "ftypM4A ".toByteArray() + byteArrayOf(0, 0, 0, 0) + "M4A ".toByteArray()
        val mdat = ByteBuffer.allocate(4).putInt(silence + 8).array() + "mdat".toByteArray() + ByteArray(silence)
        // moov holding mvhd, version 0: flags, creation and modification times, time scale (1000 a second), duration.
        val mvhd = ByteBuffer.allocate(108).putInt(108).put("mvhd".toByteArray()).putInt(0).putInt(0).putInt(0)
            .putInt(1000).putInt(ms).array()
        val moov = ByteBuffer.allocate(4).putInt(mvhd.size + 8).array() + "moov".toByteArray() + mvhd
        File(path).writeBytes(ftyp + mdat + moov)
    }
}
