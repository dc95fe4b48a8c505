package stubhost

import android.media.MediaPlayer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL
import java.nio.ByteBuffer

/**
 * The device's speaker for MediaPlayer. Robolectric's own shadow plays only sources a test told it
 * of; a device reads the recording: a source (a local file or its URL) that is an MPEG-4 recording
 * plays for the length its movie header gives, and what starts playing is kept in [played] for the
 * host to print. A source that is no recording is refused as before.
 */
@Implements(MediaPlayer::class)
class ShadowSpeaker : ShadowMediaPlayer() {

    private var mSource = ""

    @Implementation
    override fun setDataSource(path: String) {
        lengthOf(path)?.let { addMediaInfo(DataSource.toDataSource(path), MediaInfo(it.toInt(), 0)) }
        super.setDataSource(path)
        mSource = path
    }

    @Implementation
    override fun start() {
        super.start()
        played.add("$mSource ${(mediaInfo.duration + 500) / 1000} s")
    }

    companion object {
        /** What started playing since the host last printed it: the source and its length. */
        val played = mutableListOf<String>()

        /**
         * The length in milliseconds of the MPEG-4 recording at [path] (its movie header's duration),
         * or null for what is no recording.
         */
        fun lengthOf(path: String): Long? = runCatching {
            val bytes = if (path.startsWith("http://") || path.startsWith("https://")) URL(path).readBytes()
            else File(path.removePrefix("file://")).readBytes()
            val data = ByteBuffer.wrap(bytes)
            if (String(bytes, 4, 4) != "ftyp") return null
            val moov = box(data, 0, bytes.size, "moov") ?: return null
            val mvhd = box(data, moov + 8, moov + data.getInt(moov), "mvhd") ?: return null
            // Version 0, as the microphone writes it: after flags and two times, the time scale and duration.
            (data.getInt(mvhd + 24).toLong() and 0xffffffffL) * 1000 / data.getInt(mvhd + 20)
        }.getOrNull()

        /**
         * Where the first box of [type] starts between [from] and [to] (a box's size and type are its
         * first 8 bytes).
         */
        private fun box(data: ByteBuffer, from: Int, to: Int, type: String): Int? {
            var at = from
            while (at + 8 <= to) {
                val size = data.getInt(at)
                if (String(data.array(), at + 4, 4) == type) return at
                if (size < 8) return null
                at += size
            }
            return null
        }
    }
}
