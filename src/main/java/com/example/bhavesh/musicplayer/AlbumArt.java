package com.example.bhavesh.musicplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

/**
 * Title, artist, album and embedded picture of an audio file. Only an unreadable file throws; a
 * tag the file lacks, or can't give, is null, and a missing picture gives the fallback cover.
 */
public class AlbumArt {
    private String title;
    private String artist;
    private String album;
    private Bitmap picture;

    public AlbumArt(String path) throws IOException {
        if (path == null || !new File(path).canRead()) {
            throw new IOException("Can't read " + path);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            byte[] data = retriever.getEmbeddedPicture();
            if (data != null) {
                picture = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (RuntimeException e) {
            // A readable file whose tags can't be parsed keeps what was read so far.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Declared to throw IOException from API 29; that isn't the file being unreadable.
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public Bitmap getBitmap() {
        return picture != null ? picture : MainActivity.fallbackCover;
    }
}
