// Installs the stand-in for the device's media library (MediaLibraryProvider) under Robolectric.
package stubs.media;

import android.content.pm.ProviderInfo;
import android.provider.MediaStore;

import org.robolectric.android.controller.ContentProviderController;

import java.io.File;

public final class MediaLibrary {
    private MediaLibrary() {
    }

    /** Serves the folder's songs at authority "media" for the running test; call it in each test. */
    public static MediaLibraryProvider install(File folder) {
        if (!folder.isDirectory()) {
            throw new IllegalArgumentException("No music folder " + folder);
        }
        EmbeddedPictureShadow.clearCovers();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        return ContentProviderController.of(new MediaLibraryProvider(folder.getAbsoluteFile())).create(info).get();
    }
}
