package com.example.bhavesh.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.bhavesh.musicplayer.notification.Music_Service;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import stubs.host.Start;

/** Base of the app's tests: a copy of the sample music folder, and the app started over it as the start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected File music;
    private Music_Service service;

    @Before
    public void resetApp() throws Exception {
        // The app keeps its state in statics, which outlive a test in Robolectric's class loader.
        SplashScreen.songs.clear();
        SplashScreen.loadTask = null;
        MainActivity.playlist = new ArrayList<>();
        MainActivity.currentIndex = 0;
        MainActivity.serviceRunning = false;
        MainActivity.repeatEnabled = true;
        MainActivity.shuffleEnabled = true;
        MainActivity.equalizerEnabled = false;
        MainActivity.pageChangeSuppressed = false;
        AppStartState.firstStart = true;
        AppStartState.firstLaunch = true;
        AdManager.interstitial = null;
        music = Start.copy(new File("stubs/music"), temp.newFolder("music"));
    }

    /** SplashScreen, the storage permission allowed, the library loaded and MainActivity open. */
    protected MainActivity open() throws Exception {
        return Start.launch(music);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the intents the app sent to Music_Service to the service, as the system would. */
    protected Music_Service runService() {
        if (service == null)
            service = Robolectric.buildService(Music_Service.class).create().get();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            service.onStartCommand(intent, 0, 1);
        idle();
        return service;
    }
}
