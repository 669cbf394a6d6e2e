// Stand-in for the picture embedded in a song file's tags, as the device's media library reads it:
// the bytes of the cover image that the music folder's catalogue names for the song.
package stubs.media;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Made global by robolectric.properties: shadows=stubs.media.EmbeddedPictureShadow */
@Implements(MediaMetadataRetriever.class)
public class EmbeddedPictureShadow extends ShadowMediaMetadataRetriever {
    private static final Map<DataSource, File> covers = new HashMap<>();
    private DataSource source;

    static synchronized void setCover(String path, File cover) {
        covers.put(DataSource.toDataSource(path), cover);
    }

    static synchronized void clearCovers() {
        covers.clear();
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        super.setDataSource(dataSource);
        source = dataSource;
    }

    @Implementation
    protected byte[] getEmbeddedPicture() {
        File cover;
        synchronized (EmbeddedPictureShadow.class) {
            cover = covers.get(source);
        }
        try {
            return cover == null ? null : Files.readAllBytes(cover.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
