// The start: Robolectric stands in for the device and launches the app at SplashScreen over a music
// folder served by the media-library stand-in. Run: mvn -q test -Dtest=Start [-Dmusic=/abs/folder]
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.example.bhavesh.musicplayer.MainActivity;
import com.example.bhavesh.musicplayer.SplashScreen;
import com.vijender054.stylishmusicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import stubs.media.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        String given = System.getProperty("music", "");
        Activity main = launch(given.isEmpty() ? copy(new File("stubs/music"), new File("target/music")) : new File(given));

        System.out.println("Song:   " + text(main, R.id.song_name));
        System.out.println("Artist: " + text(main, R.id.song_artist));
        System.out.println("Count:  " + text(main, R.id.count_song));
        System.out.println("Screen: " + screenshot(main, new File("target/player-screen.png")).getAbsolutePath());
    }

    /** Starts the app at SplashScreen over the folder, as a user would, and returns the opened MainActivity. */
    public static MainActivity launch(File music) throws Exception {
        MediaLibrary.install(music);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The user taps Allow on the storage permission request.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // The splash waits a second, then loads the library in the background and opens MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = null;
        for (long end = System.currentTimeMillis() + 30000; !opens(next, MainActivity.class); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("SplashScreen did not open MainActivity");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static File copy(File from, File to) throws Exception {
        if (to.exists()) {
            for (File f : to.listFiles()) {
                Files.delete(f.toPath());
            }
        }
        to.mkdirs();
        for (File f : from.listFiles()) {
            Files.copy(f.toPath(), new File(to, f.getName()).toPath());
        }
        return to;
    }

    private static boolean opens(Intent intent, Class<?> activity) {
        return intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(activity.getName());
    }

    private static CharSequence text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "(none)" : view.getText();
    }

    private static File screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, screen.widthPixels, screen.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
