package stubhost

import android.media.MediaMetadataRetriever
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * The device's reader of recordings for MediaMetadataRetriever. Robolectric's own shadow knows only
 * the metadata a test gave it; a device reads a recording's length from the file, local or by its
 * URL ([ShadowSpeaker.lengthOf]). What is no recording has no length, as before.
 */
@Implements(MediaMetadataRetriever::class)
class ShadowRecordingReader : ShadowMediaMetadataRetriever() {

    @Implementation
    override fun setDataSource(path: String) {
        ShadowSpeaker.lengthOf(path)?.let {
            addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, "$it")
        }
        super.setDataSource(path)
    }

    @Implementation
    override fun setDataSource(uri: String, headers: Map<String, String>) {
        ShadowSpeaker.lengthOf(uri)?.let {
            addMetadata(DataSource.toDataSource(uri, headers), MediaMetadataRetriever.METADATA_KEY_DURATION, "$it")
        }
        super.setDataSource(uri, headers)
    }
}
