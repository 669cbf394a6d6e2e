/*
 * Checks the app's ad behaviour in two ways: through the running activity, and through
 * InterstitialAd directly. It covers when the interstitial is loaded, shown and refused, when the
 * banner and store links appear online or offline, the analytics log and the first-start guide.
 * Each test starts from AppTest's reset statics and a fresh copy of the music folder, most of them
 * through open(). Clicks are followed by idle() so posted work runs before the assertions.
 * Interstitial state is read through AdManager helpers or through the showing() probe, which
 * relies on InterstitialAd refusing a load while it is displayed.
 */
package com.example.bhavesh.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.BannerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.vijender054.stylishmusicplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Replaces the active network with a Wi-Fi one that is either connected or disconnected. Tests
     * call it before open() so the app starts in that state, and may flip it mid-test.
     */
    private void network(boolean connected) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /** Whether the activity's own (private) interstitial is on screen: it refuses a load while it shows. */
    private static boolean showing(MainActivity main) {
        // The probe has a side effect. When nothing is displayed, loadAd() really starts a fresh
        // load, which releases the previous loader and clears its loaded flag.
        try {
            ((InterstitialAd) ReflectionHelpers.getField(main, "interstitialAd")).loadAd();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    private void tapMenuRow(MainActivity main, int row) {
        // Cleared first so that startedView() sees only an activity started by this tap.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.open_menu_image).performClick();
        // The menu has to be shown and laid out before its row views exist for getChildAt.
        idle();
        ((ListView) main.findViewById(R.id.menu)).getChildAt(row).performClick();
        idle();
    }

    private String startedView() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getData();
    }

    /** The first-run guide's item on screen: its text, or null when none shows. */
    private static TextView guide(MainActivity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        // The decor normally holds one child. An extra FrameLayout on top is taken as the guide
        // overlay, and its first child holds the item text.
        return decor.getChildCount() > 1 && top instanceof FrameLayout ? (TextView) ((ViewGroup) top).getChildAt(0) : null;
    }

    @Test
    public void interstitialShowsOnceAtFirstStart() throws Exception {
        MainActivity main = open();
        assertFalse(AppStartState.firstStart);
        // The first start cleared firstStart, so a second activity created now shows nothing.
        assertFalse(showing(Robolectric.buildActivity(MainActivity.class, main.getIntent()).create().get()));
        AppStartState.firstStart = true;
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, main.getIntent()).create().get();
        // With firstStart set again, creating the activity is enough to put the interstitial on
        // screen.
        assertTrue(showing(restarted));
        idle();
        // Idling lets the displayed ad run to its dismissal, after which a load is accepted again.
        assertFalse(showing(restarted));
    }

    @Test
    public void interstitialStateRules() {
        List<String> events = new ArrayList<>();
        InterstitialAd ad = new InterstitialAd(app, AdManager.PLACEMENT_ID);
        ad.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad a) { events.add("shown"); }
            public void onError(Ad a, AdError error) { events.add(error == AdError.INTERNAL_ERROR ? "not loaded" : "error"); }
            public void onInterstitialDismissed(Ad a) { events.add("closed"); }
            public void onAdLoaded(Ad a) { events.add("loaded"); }
            public void onAdClicked(Ad a) { events.add("click"); }
            public void onLoggingImpression(Ad a) { events.add("seen"); }
        });
        // Trace of the events. A show before any load reports "not loaded". The load reports
        // "loaded". The first show succeeds and logs only an impression ("seen", never "shown").
        // The second show finds readiness consumed and reports "not loaded". The refused load adds
        // nothing. Idling dismisses the ad ("closed"). Then load and show repeat "loaded" and
        // "seen".
        assertFalse(ad.show());
        ad.loadAd();
        assertTrue(ad.show());
        assertFalse(ad.show());
        try {
            ad.loadAd();
            // The load throws because displaying stays true until the dismissal callback runs.
            fail("loaded while showing");
        } catch (IllegalStateException expected) {
        }
        idle();
        ad.loadAd();
        assertTrue(ad.show());
        assertEquals(List.of("not loaded", "loaded", "seen", "not loaded", "closed", "loaded", "seen"), events);
    }

    @Test
    public void playerButtonShowsTheLoadedInterstitial() throws Exception {
        MainActivity main = open();
        // open() leaves an interstitial loaded and ready.
        assertTrue(AdManager.isInterstitialLoaded(main));
        // The forward button both shows the interstitial, consuming its readiness, and advances
        // from the first title in sorted order to "Harbour Walk".
        main.findViewById(R.id.forword_button).performClick();
        assertFalse(AdManager.isInterstitialLoaded(main));
        assertEquals("Harbour Walk", MainActivity.songNameView.getText().toString());
    }

    @Test
    public void playerButtonLoadsWhenNoInterstitialExistsAndShowsOnTheNextTap() throws Exception {
        network(false);
        MainActivity main = open();
        // Offline, no interstitial object is created at start.
        assertNull(AdManager.interstitial);
        main.findViewById(R.id.shuffle_button).performClick();
        // The shuffle button does not create one while the app is still offline.
        assertNull(AdManager.interstitial);
        network(true);
        main.findViewById(R.id.repeat_button).performClick();
        // Once online, the repeat button creates and loads an interstitial, and the reverse button
        // then shows it.
        assertTrue(AdManager.isInterstitialLoaded(main));
        main.findViewById(R.id.revers_button).performClick();
        assertFalse(AdManager.isInterstitialLoaded(main));
    }

    @Test
    public void onlyTheFirstMenuTapShowsTheInterstitial() throws Exception {
        MainActivity main = open();
        // The first menu tap clears firstLaunch and shows the interstitial that was loaded at
        // start.
        tapMenuRow(main, 0);
        assertFalse(AppStartState.firstLaunch);
        assertFalse(AdManager.isInterstitialLoaded(main));
        AdManager.loadInterstitial(main);
        tapMenuRow(main, 1);
        // A fresh load survives the next menu tap, because firstLaunch is now false.
        assertTrue(AdManager.isInterstitialLoaded(main));
    }

    @Test
    public void bannerGoesIntoTheAddbarWhenOnline() throws Exception {
        FrameLayout addbar = open().findViewById(R.id.addbar);
        assertEquals(1, addbar.getChildCount());
        assertTrue(addbar.getChildAt(0) instanceof BannerView);
    }

    @Test
    public void rateAndVideoPlayerOpenTheirStorePagesWhenOnline() throws Exception {
        MainActivity main = open();
        tapMenuRow(main, 5);
        // Row 5 opens the store page of the app's own package, and row 6 opens the page of a fixed
        // other package.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + main.getPackageName(), startedView());
        tapMenuRow(main, 6);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.allformat.hdvideoplayer", startedView());
    }

    @Test
    public void offlineShowsNoAdsAndAsksToConnect() throws Exception {
        network(false);
        MainActivity main = open();
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.addbar)).getChildCount());
        assertNull(AdManager.interstitial);
        for (int row = 5; row <= 6; row++) {
            // Reset on each pass so the toast checked is the one from this tap.
            ShadowToast.reset();
            tapMenuRow(main, row);
            assertEquals("Please Connect to internet", ShadowToast.getTextOfLatestToast());
            assertNull(startedView());
        }
    }

    @Test
    public void mainActivityViewIsLogged() throws Exception {
        open();
        // The first message under the "Analytics" tag is the main activity's event.
        assertEquals("CustomEvent: Main Activity", ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }

    @Test
    public void guideShowsItsFourItemsOnceOnFirstStart() throws Exception {
        MainActivity main = open();
        List<String> shown = new ArrayList<>();
        // The loop stops after at most five rounds. A guide that never ends then yields a fifth
        // item and fails the list check instead of looping forever.
        for (TextView item; shown.size() < 5 && (item = guide(main)) != null; ) {
            shown.add(item.getText().toString());
            ((View) item.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(List.of("Slide right/left to see menus", "Scan Music Manually", "Add to Favorite Music",
                "Open Equalizer Play With Music Effects"), shown);
        // A second, fully set-up activity shows no guide, so the guide appears only on the first
        // start.
        assertNull(guide(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get()));
    }
}
