/*
 * Tests the equalizer screen against effects that answer like a device's. It covers the switch,
 * presets, band sliders, the four dials, the effect pager, rebuilding effects on a song change,
 * restoring state on reopen, and the cover art. DeviceEqualizer replaces Robolectric's Equalizer
 * shadow and answers the level-range and band-level queries; EightBands adds a band count for one
 * test. resetEqualizer clears the statics that MainActivity and EqualizerFragment keep. It runs
 * after AppTest.resetApp, since JUnit runs a superclass's @Before methods first. Most tests go
 * through equalizerOn(), then read effect objects and widgets straight from those statics.
 */
package com.example.bhavesh.musicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.tmall.ultraviewpager.UltraViewPager;
import com.vijender054.stylishmusicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * EightBands extends DeviceEqualizer, so the test that uses it keeps these range and level answers
 * as well.
 */
@Config(shadows = EqualizerTest.DeviceEqualizer.class)
public class EqualizerTest extends AppTest {
    /** Bands of -1500..1500 mB, level 0 until set, as a device reports; Robolectric's range is 0..0. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The request buffer begins with the parameter id as a native-order int. Only that id
            // is read to pick the answer.
            int name = parameter.order(ByteOrder.nativeOrder()).getInt(0);
            if (name == Equalizer.PARAM_LEVEL_RANGE)
                return Optional.of(shorts(-1500, 1500));
            if (name == Equalizer.PARAM_BAND_LEVEL)
                return Optional.of(shorts(0));
            // Any other parameter keeps Robolectric's default answer.
            return super.getDefaultParameter(parameter);
        }

        static ByteBuffer shorts(int... values) {
            // Allocates two bytes per value, so shorts(-1500, 1500) gives a 4-byte buffer.
            ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
            for (int value : values)
                buffer.putShort((short) value);
            // flip() sets the limit to the bytes written and moves the position back to 0, so the
            // reader starts at the first short. The cast is needed where flip() is declared to
            // return Buffer.
            return (ByteBuffer) buffer.flip();
        }
    }

    /** A device equalizer of eight bands, three more than the screen has sliders for. */
    @Implements(Equalizer.class)
    public static class EightBands extends DeviceEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Only the band count differs; every other parameter falls through to DeviceEqualizer.
            if (parameter.order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_NUM_BANDS)
                return Optional.of(shorts(8));
            return super.getDefaultParameter(parameter);
        }
    }

    private MainActivity main;

    @Before
    public void resetEqualizer() {
        // Band, preset and dial statics go back to their starting values. The effect statics
        // become null, so no effect object from an earlier test is read.
        MainActivity.bandsDirty = true;
        MainActivity.presetIndex = 0;
        MainActivity.equalizerBands = new int[5];
        MainActivity.bassBoostIndex = MainActivity.virtualizerIndex = MainActivity.loudnessIndex = MainActivity.reverbIndex = 0;
        EqualizerFragment.equalizer = null;
        EqualizerFragment.bassBoost = null;
        EqualizerFragment.virtualizer = null;
        EqualizerFragment.loudnessEnhancer = null;
        EqualizerFragment.presetReverb = null;
    }

    /** The app open, a song playing through the play button, the equalizer opened and switched on. */
    private void equalizerOn() throws Exception {
        main = open();
        main.findViewById(R.id.play_button).performClick();
        runService();
        main.findViewById(R.id.open_equlizer_butten_image).performClick();
        idle();
        // This click turns the switch on, because AppTest's reset leaves equalizerEnabled false.
        EqualizerFragment.switchButton.performClick();
        idle();
    }

    private static int[] bands() {
        int[] levels = new int[5];
        // Only the first five bands are read, one per slider. With EightBands, bands 5 to 7 are
        // never checked.
        for (int i = 0; i < 5; i++)
            levels[i] = EqualizerFragment.equalizer.getBandLevel((short) i);
        return levels;
    }

    private static int[] sliders() {
        int[] progress = new int[5];
        // Progress runs from 0 to 100, with 50 at 0 mB. The tests show 30 mB per step: 60 gives
        // 300, 80 gives 900, and 100 gives 1500, the top of DeviceEqualizer's range.
        for (int i = 0; i < 5; i++)
            progress[i] = EqualizerFragment.bandSeekBars[i].getProgress();
        return progress;
    }

    private static AudioEffect[] effects() {
        return new AudioEffect[] {EqualizerFragment.equalizer, EqualizerFragment.bassBoost,
                EqualizerFragment.virtualizer, EqualizerFragment.loudnessEnhancer, EqualizerFragment.presetReverb};
    }

    private static void assertEffects(boolean enabled) {
        for (AudioEffect effect : effects())
            assertEquals(enabled, effect.getEnabled());
    }

    /** The screen draws a frame; the dials report their values when drawn. */
    private void frame() {
        View decor = main.getWindow().getDecorView();
        // Draws into an off-screen bitmap the size of the decor. The decor must already be laid
        // out with a nonzero size, because createBitmap rejects a zero width or height.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now; the last argument is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so it must not be used afterwards.
        event.recycle();
    }

    private void setDials(int bass, int virtualizer, int loudness, int reverb) {
        EqualizerFragment.bassBoostView.setProgress(bass);
        EqualizerFragment.virtualizerView.setProgress(virtualizer);
        EqualizerFragment.loudnessView.setProgress(loudness);
        EqualizerFragment.reverbView.setProgress(reverb);
        // The dials pass their values to the effects only when drawn, so a frame is needed before
        // assertDials.
        frame();
    }

    private void assertDials(int bass, int virtualizer, int loudness, int reverb) {
        assertEquals(bass, EqualizerFragment.bassBoost.getRoundedStrength());
        assertEquals(virtualizer, EqualizerFragment.virtualizer.getRoundedStrength());
        assertEquals(loudness, EqualizerFragment.loudnessEnhancer.getTargetGain(), 0f);
        assertEquals(reverb, EqualizerFragment.presetReverb.getPreset());
    }

    @Test
    public void switchTurnsTheEffectsOnAndOff() throws Exception {
        equalizerOn();
        assertSame(EqualizerFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.My_Container_1_ID).getClass());
        assertTrue(MainActivity.sideLayout.isOpen());
        assertEffects(true);
        // With the switch on, all five effects are enabled, and both the last slider and the
        // preset spinner accept input.
        assertTrue(EqualizerFragment.bandSeekBars[4].isEnabled() && MainActivity.presetSpinner.isEnabled());

        // A second click turns everything off: the static flag, all five effects, the first slider
        // and the spinner.
        EqualizerFragment.switchButton.performClick();
        assertFalse(MainActivity.equalizerEnabled);
        assertEffects(false);
        assertFalse(EqualizerFragment.bandSeekBars[0].isEnabled() || MainActivity.presetSpinner.isEnabled());
    }

    @Test
    public void presetMovesTheBands() throws Exception {
        equalizerOn();
        MainActivity.presetSpinner.setSelection(5);
        idle();
        // Preset 5 sets the sliders to 60, 55, 80, 60, 55. At 30 mB per step from 50, that is 300,
        // 150, 900, 300, 150 mB.
        assertArrayEquals(new int[] {60, 55, 80, 60, 55}, sliders());
        assertArrayEquals(new int[] {300, 150, 900, 300, 150}, bands());
    }

    @Test
    @Config(shadows = EightBands.class)
    public void presetMovesTheFirstFiveOfMoreBands() throws Exception {
        equalizerOn();
        // The shadow's band count reaches the equalizer the app creates.
        assertEquals(8, EqualizerFragment.equalizer.getNumberOfBands());
        MainActivity.presetSpinner.setSelection(5);
        idle();
        // The preset writes the same five levels into the first five of the eight bands.
        assertArrayEquals(new int[] {300, 150, 900, 300, 150}, bands());
    }

    @Test
    public void bandSliderSetsItsBandAndTheCustomPreset() throws Exception {
        equalizerOn();
        View slider = EqualizerFragment.bandSeekBars[2];
        // Presses at the slider's centre and idles so the press is handled, then releases at the
        // top edge.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, slider.getHeight() / 2f);
        idle();
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, 0);
        // Released at the top, slider 2 reads 100, so its band is 1500 mB, the top of the range.
        // The preset spinner moves to position 10.
        assertArrayEquals(new int[] {50, 60, 100, 60, 50}, sliders());
        assertArrayEquals(new int[] {0, 300, 1500, 300, 0}, bands());
        assertEquals(10, MainActivity.presetSpinner.getSelectedItemPosition());
    }

    @Test
    public void dialsSetTheirEffects() throws Exception {
        equalizerOn();
        setDials(10, 20, 100, 20);
        // Worked mapping: bass 10 gives strength 500, virtualizer 20 gives 1000, loudness 100
        // gives a target gain of 500, and reverb 20 selects PRESET_PLATE.
        assertDials(500, 1000, 500, PresetReverb.PRESET_PLATE);
    }

    @Test
    public void effectPagesSwipe() throws Exception {
        equalizerOn();
        ViewPager pager = main.findViewById(R.id.effect_pager);
        // The pager holds two effect pages.
        assertEquals(2, pager.getAdapter().getCount());
        float width = pager.getWidth(), y = pager.getHeight() / 2f;
        // Drags from 90% to 10% of the width in eight moves, so the pager sees an ongoing drag
        // before the release. The swipe ends on the second page, index 1.
        touch(pager, MotionEvent.ACTION_DOWN, width * 0.9f, y);
        for (int i = 8; i > 0; i--)
            touch(pager, MotionEvent.ACTION_MOVE, width * i / 10f, y);
        touch(pager, MotionEvent.ACTION_UP, width * 0.1f, y);
        idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void nextSongRebuildsTheEffectsOnAndTheDialsReapply() throws Exception {
        equalizerOn();
        setDials(10, 20, 100, 20);
        AudioEffect[] old = effects();
        // Moving to the next song replaces the effect objects. The new equalizer is a different
        // instance and is still enabled.
        main.findViewById(R.id.forword_button).performClick();
        idle();
        assertNotSame(old[0], EqualizerFragment.equalizer);
        assertEffects(true);
        // The new effects get the dial values only after another frame draws the dials.
        frame();
        assertDials(500, 1000, 500, PresetReverb.PRESET_PLATE);
    }

    @Test
    public void reopenedEqualizerRestoresTheSwitchDialsAndPreset() throws Exception {
        equalizerOn();
        MainActivity.presetSpinner.setSelection(5);
        idle();
        setDials(10, 20, 100, 20);
        // Leaving through the menu and opening the equalizer again must bring back the switch,
        // preset 5, its slider positions and the dial values.
        main.findViewById(R.id.open_menu_image).performClick();
        idle();
        main.findViewById(R.id.open_equlizer_butten_image).performClick();
        idle();
        assertTrue(EqualizerFragment.switchButton.isChecked());
        assertEquals(5, MainActivity.presetSpinner.getSelectedItemPosition());
        assertArrayEquals(new int[] {60, 55, 80, 60, 55}, sliders());
        assertEffects(true);
        frame();
        assertDials(500, 1000, 500, PresetReverb.PRESET_PLATE);
    }

    private Bitmap cover() {
        UltraViewPager pager = main.findViewById(R.id.ultra_viewpager);
        // Instantiating the adapter's current page yields the cover view, and its background
        // bitmap is the picture shown.
        View page = (View) pager.getAdapter().instantiateItem(pager.getViewPager(), pager.getCurrentItem());
        return ((BitmapDrawable) page.getBackground()).getBitmap();
    }

    @Test
    public void coverShowsTheEmbeddedPictureOrTheFallback() throws Exception {
        main = open();
        // The first song's cover matches quiet_rooms.png decoded from the copied sample folder.
        assertTrue(cover().sameAs(BitmapFactory.decodeFile(new File(music, "quiet_rooms.png").getPath())));
        for (int i = 0; i < 3; i++)
            main.findViewById(R.id.forword_button).performClick();
        idle();
        assertEquals("Night Drive", MainActivity.songNameView.getText().toString());
        assertSame(MainActivity.fallbackCover, cover());
    }

    @Test
    public void unreadableSongFileShowsTheFallbackCover() throws Exception {
        main = open();
        // Deletes the first song's file before cover() instantiates the page, so the cover has to
        // fall back as well.
        assertTrue(new File(music, "blue_hour.mp3").delete());
        assertSame(MainActivity.fallbackCover, cover());
    }
}
