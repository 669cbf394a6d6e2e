/*
 * Builds the equalizer screen and ties its controls to Android audio effects kept in static
 * fields. onCreateView stores the application context and calls initViews. initViews looks up the
 * switch, the effect pager and the five band sliders, attaches listeners for bass boost,
 * virtualizer, loudness, reverb and the preset spinner, and then calls initBands to read the
 * equalizer's band level range. The slider, dial and spinner listeners send their values to the
 * effect objects and also save them in static fields on MainActivity, which onResume reads back
 * into the views. The switch and setEffectsEnabled turn the controls and the effects on or off
 * together.
 */
package com.example.bhavesh.musicplayer;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.bhavesh.musicplayer.Equalizer.EqView;
import com.example.bhavesh.musicplayer.Equalizer.EqualizerPagerAdapter;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.vijender054.stylishmusicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All state is static, so every instance and MainActivity share one set of views and effects, and
 * each new view replaces the references left from the previous one.
 */
public class EqualizerFragment extends Fragment {
    public static SwitchCompat switchButton;
    /**
     * Application context, set in onCreateView; the static setup methods read strings and colors
     * through it, so they must run after it is set.
     */
    static Context context;
    /**
     * The layout has exactly five band sliders. initBands wires at most five bands, even when the
     * equalizer reports more, and bandCount counts only those.
     */
    static VerticalSeekBar[] bandSeekBars = new VerticalSeekBar[5];
    static TextView[] bandLabels = new TextView[5];
    /**
     * The effect objects start null and are not assigned anywhere in this class; calls on them sit
     * inside try blocks, so a null effect makes a listener do nothing instead of crashing.
     */
    static Equalizer equalizer = null;
    static BassBoost bassBoost = null;
    static Virtualizer virtualizer = null;
    static LoudnessEnhancer loudnessEnhancer = null;
    static PresetReverb presetReverb = null;
    /**
     * Default bounds until initBands copies the range from getBandLevelRange; the slider
     * conversions divide by maxBandLevel minus minBandLevel.
     */
    static int minBandLevel = 0;
    static int maxBandLevel = 100;
    /**
     * Stays 0 until initBands succeeds, so the band loops in the listeners and in
     * updateBandProgress touch no slider before then.
     */
    static int bandCount = 0;
    public static EqView bassBoostView;
    public static EqView virtualizerView;
    public static EqView loudnessView;
    public static EqView reverbView;
    private static ViewPager effectPager;

    static void setupBassBoost() {
        bassBoostView.setOnProgressChangedListener(new EqView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                try {
                    // The raw progress is saved first, so the index is kept even when bassBoost is
                    // null and setStrength throws. Progress is scaled by 50, so progress 10 gives
                    // strength 500.
                    MainActivity.bassBoostIndex = progress;
                    EqualizerFragment.bassBoost.setStrength((short) (progress * 50f));
                } catch (Exception e) {
                }
            }
        });
        bassBoostView.setLabel(context.getString(R.string.Bass));
    }

    public static String getBandFrequencyLabel(int[] freqRange, int idx) {
        return ((idx == 4)
                ? formatFrequency(freqRange[0])
                : formatFrequency(freqRange[0]));
    }

    /**
     * Must run after bindBandViews, because it sets a listener and a label on each slider. If
     * equalizer is null the first call throws, the catch swallows it, and no band is wired. It
     * ends with refreshBandsIfDirty so the sliders can show levels that are already in the
     * equalizer.
     */
    public static void initBands() {
        try {
            bandCount = Math.min(equalizer.getNumberOfBands(), 5);

            short[] levelRange = equalizer.getBandLevelRange();
            minBandLevel = levelRange[0];
            maxBandLevel = levelRange[1];

            int numBands = bandCount;
            int i = 0;
            for (i = 0; (i < numBands) && (i < 5); i++) {
                // Read before the listener is attached but used only for this band's label at the
                // end of the loop body.
                int[] freqRange = equalizer.getBandFreqRange((short) i);
                bandSeekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        try {
                            if (EqualizerFragment.equalizer != null) {

                                // Maps the 0–100 slider linearly onto the device range. With a
                                // range of -1500 to 1500, progress 50 gives -1500 + 3000 * 50 /
                                // 100 = 0, and progress 100 gives 1500.
                                int bandLevel = EqualizerFragment.minBandLevel
                                        + (EqualizerFragment.maxBandLevel - EqualizerFragment.minBandLevel)
                                        * progress / 100;

                                // The outer loop variable is not effectively final and cannot be
                                // captured, so the band is found by matching the slider reference.
                                for (int i = 0; i < EqualizerFragment.bandCount; i++) {
                                    if (EqualizerFragment.bandSeekBars[i] == seekBar) {
                                        EqualizerFragment.equalizer.setBandLevel((short) i, (short) bandLevel);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        try {

                            // Touching any slider switches the spinner to index 10, Custom. It
                            // also saves every band's current position into
                            // MainActivity.equalizerBands, which the Custom branch of the preset
                            // listener restores.
                            MainActivity.presetSpinner.setSelection(10);
                            for (int i = 0; i < EqualizerFragment.bandCount; i++) {
                                int cfgLevel = (EqualizerFragment.equalizer != null) ?
                                        EqualizerFragment.equalizer.getBandLevel((short) i) :
                                        0;
                                // Inverse of the mapping in onProgressChanged when the range is
                                // centred on zero. Level 750 in a range 3000 wide gives 50 + 75000
                                // / 3000 = 75.
                                int progress = 50 +
                                        (100 * cfgLevel) / (EqualizerFragment.maxBandLevel -
                                                EqualizerFragment.minBandLevel);

                                EqualizerFragment.bandSeekBars[i].setProgress(progress);
                                MainActivity.equalizerBands[i] = progress;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });


                bandLabels[i].setText(getBandFrequencyLabel(freqRange, i));
            }
            refreshBandsIfDirty();
        } catch (Exception e) {
        }
    }

    /**
     * The five sliders, the pager and the spinner are toggled before the effects, so the controls
     * change even when an effect is still null. The first null effect throws, and the effects
     * after it keep their previous state.
     */
    public static void setEffectsEnabled(Boolean enabled) {
        try {
            bandSeekBars[0].setEnabled(enabled);

            bandSeekBars[1].setEnabled(enabled);
            bandSeekBars[2].setEnabled(enabled);
            bandSeekBars[3].setEnabled(enabled);
            bandSeekBars[4].setEnabled(enabled);
            effectPager.setEnabled(enabled);
            MainActivity.presetSpinner.setEnabled(enabled);

            equalizer.setEnabled(enabled);
            bassBoost.setEnabled(enabled);
            virtualizer.setEnabled(enabled);
            loudnessEnhancer.setEnabled(enabled);
            presetReverb.setEnabled(enabled);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static void setupVirtualizer() {
        virtualizerView.setOnProgressChangedListener(new EqView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                try {
                    MainActivity.virtualizerIndex = progress;
                    // Same order and scaling as the bass boost dial: save the index, then pass
                    // progress times 50.
                    EqualizerFragment.virtualizer.setStrength((short) (progress * 50f));
                } catch (Exception e) {
                }
            }
        });
        virtualizerView.setLabel(context.getString(R.string.Virtual));
    }



    static void setupLoudness() {
        loudnessView.setOnProgressChangedListener(new EqView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                try {
                    MainActivity.loudnessIndex = progress;
                    // LoudnessEnhancer takes its target gain in millibels, so progress 20 asks for
                    // 100 mB.
                    EqualizerFragment.loudnessEnhancer.setTargetGain((short) (progress * 5f));
                } catch (Exception e) {
                }
            }
        });
        loudnessView.setLabel(context.getString(R.string.loudness));
        loudnessView.getTextPaint().setColor(ContextCompat.getColor(context, cn.pedant.SweetAlert.R.color.red_btn_bg_color));
    }

    static void setupReverb() {
        try {
            reverbView.setOnProgressChangedListener(new EqView.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(int progress) {
                    try {
                        MainActivity.reverbIndex = progress;
                        // The cast truncates the float product, so progress 5 selects preset 1
                        // (from 1.5) and progress 10 selects preset 3.
                        EqualizerFragment.presetReverb.setPreset((short) (progress * 0.3f));
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception er) {
        }
        reverbView.getTextPaint().setColor(ContextCompat.getColor(context, R.color.colorAccent));
        reverbView.setLabel(context.getString(R.string.reverb));
    }


    /**
     * Items 0 to 9 load fixed slider positions, of which only the first bandCount are used. Item
     * 10, Custom, restores MainActivity.equalizerBands. A setProgress that changes a slider fires
     * that slider's listener from initBands, which ignores fromUser and sends the level to the
     * equalizer. The chosen index is saved to MainActivity.presetIndex for onResume.
     */
    public static void setupPresetListener() {

        MainActivity.presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, View v, int i, long id) {
                if (i == 0) {
                    // Positions follow band index, and 50 is the slider centre, which maps to the
                    // middle of the level range.
                    Integer value[] = {50, 60, 60, 60, 50};
                    for (int bandId = 0; bandId < bandCount; bandId++) {
                        bandSeekBars[bandId].setProgress(value[bandId]);
                    }
                }
                if (i == 1) {
                    Integer value[] = {65, 60, 40, 50, 50};
                    for (int bandId = 0; bandId < bandCount; bandId++) {
                        bandSeekBars[bandId].setProgress(value[bandId]);
                    }
                }
                if (i == 2) {
                    Integer value[] = {70, 50, 55, 60, 50};
                    for (int bandId = 0; bandId < bandCount; bandId++) {
                        bandSeekBars[bandId].setProgress(value[bandId]);
                    }
                }
                if (i == 3) {
                    Integer value[] = {50, 50, 50, 50, 50};

                    for (int bandId = 0; bandId < bandCount; bandId++) {
                        bandSeekBars[bandId].setProgress(value[bandId]);
                    }
                }
                if (i == 4) {
                    Integer value[] = {55, 50, 50, 55, 50};
                    for (int bandId = 0; bandId < bandCount; bandId++) {
                        bandSeekBars[bandId].setProgress(value[bandId]);
                    }
                }
                if (i == 5) {
                    Integer value[] = {60, 55, 80, 60, 55};
                    for (int bandId = 0; bandId < bandCount; bandId++) {
                        bandSeekBars[bandId].setProgress(value[bandId]);
                    }
                }
                if (i == 6) {
                    Integer value[] = {70, 60, 50, 60, 65};
                    for (int bandId = 0; bandId < bandCount; bandId++) {
                        bandSeekBars[bandId].setProgress(value[bandId]);
                    }
                }
                if (i == 7) {
                    Integer value[] = {60, 55, 40, 55, 65};
                    for (int bandId = 0; bandId < bandCount; bandId++) {
                        bandSeekBars[bandId].setProgress(value[bandId]);
                    }
                }
                if (i == 8) {
                    Integer value[] = {45, 55, 70, 55, 45};
                    for (int bandId = 0; bandId < bandCount; bandId++) {
                        bandSeekBars[bandId].setProgress(value[bandId]);
                    }
                }

                if (i == 9) {
                    Integer value[] = {70, 65, 45, 65, 70};
                    for (int bandId = 0; bandId < bandCount; bandId++) {
                        bandSeekBars[bandId].setProgress(value[bandId]);
                    }
                }


                if (i == 10) {
                    for (int bandId = 0; bandId < bandCount; bandId++) {
                        // A saved value of 0 counts as unset, so that band keeps its current
                        // position.
                        if (MainActivity.equalizerBands[bandId] != 0) {
                            bandSeekBars[bandId].setProgress(MainActivity.equalizerBands[bandId]);
                        }
                    }
                }

                // Saved for every index, including Custom, so onResume can select the same item
                // again.
                MainActivity.presetIndex = i;
            }
            @Override
            public void onNothingSelected(AdapterView<?> av) {
            }
        });
    }


    /**
     * Runs only while the MainActivity.bandsDirty flag is set. updateBandProgress clears the
     * flag, so this happens once per setting.
     */
    public static void refreshBandsIfDirty() {
        if (MainActivity.bandsDirty) {
            updateBandProgress();
        }
    }


    /**
     * Reads each band's level from the equalizer, using 0 when the equalizer is null, and converts
     * it with the same formula as onStartTrackingTouch. The flag is cleared after the try block,
     * so it is cleared even when a read throws partway.
     */
    public static void updateBandProgress() {
        try {
            for (int bandId = 0; bandId < bandCount; bandId++) {
                int level = 0;
                if (equalizer != null) {
                    level = equalizer.getBandLevel((short) bandId);
                }

                int progress = 50 + (100 * level) / (maxBandLevel - minBandLevel);
                bandSeekBars[bandId].setProgress(progress);

            }
        } catch (Exception e) {
        }
        MainActivity.bandsDirty = false;
    }


    /**
     * Switching on stores the player's session id, sets the flag and calls
     * MainActivity.setupEqualizer before enabling the controls. Any exception along that path
     * unchecks the switch.
     */
    private void setupSwitchListener() {
        if (switchButton != null) {
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    try {
                        if (switchButton.isChecked()) {
                            // If there is no player, this throws before anything is set up, and
                            // the switch goes back off.
                            MainActivity.audioSessionId = PlayerManager.mediaPlayer.getAudioSessionId();
                            MainActivity.equalizerEnabled = true;
                            MainActivity.setupEqualizer();
                            setEffectsEnabled(true);
                        } else {
                            MainActivity.equalizerEnabled = false;
                            setEffectsEnabled(false);
                        }
                    } catch (Exception e) {
                        switchButton.setChecked(false);
                    }
                }
            });
        }
    }

    /**
     * The order must match the index checks in setupPresetListener, where position 10 is Custom,
     * the item that onStartTrackingTouch selects.
     */
    private static List<String> presetNames() {
        String[] presets = new String[] {
                "Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz",
                "Pop", "Rock", "Custom"
        };

        List<String> spinnerData = new ArrayList<>();
        Collections.addAll(spinnerData, presets);
        return spinnerData;
    }


    /**
     * Stores the spinner in MainActivity.presetSpinner, fills it from presetNames, and only then
     * attaches the preset listener, so no selection event arrives before the adapter is set.
     */
    static void setupPresets(View view) {
        MainActivity.presetSpinner = (AppCompatSpinner) view.findViewById(R.id.presets_spinner);

        List<String> spinnerData = presetNames();
        // Validation
        if (spinnerData == null || spinnerData.size() == 0) {
            return;
        }

        // Populate presets
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        try {
            for (int i = 0; i < spinnerData.size(); i++) {
                adapter.add(spinnerData.get(i));
                MainActivity.presetSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
        }

        setupPresetListener();
    }


    /**
     * Values under 2000 give an empty label. Values from 2000 up to 2,000,000 get an Hz suffix,
     * and larger ones get kHz. Integer division truncates, so 3,600,000 gives 3 * 2 = "6kHz".
     */
    public static String formatFrequency(int frequency) {
        // frequency value should be in milli-hertz
        if (frequency < 2000) {
            return "";
        }

        if (frequency < 2000000) {
            return (frequency / 1000) * 2 + "Hz";
        }

        return frequency / 1000000 * 2 + "kHz";
    }

    /**
     * Inflates the two effect pages from separate layouts: the first holds the bass, virtualizer
     * and loudness dials, and the second holds the reverb dial. The band views are bound before
     * initBands and the spinner before setEffectsEnabled, because both use those references. All
     * of this setup is in one try block, so a failure silently skips the remaining steps.
     */
    private void initViews(View v) {
        switchButton = (SwitchCompat) v.findViewById(R.id.switch_button);
        effectPager = (ViewPager) v.findViewById(R.id.effect_pager);

        // The throwaway LinearLayout supplies layout parameters for inflation, and attachToRoot
        // false keeps the page detached so the pager can hold it.
        View boostPage = LayoutInflater.from(getContext()).inflate(R.layout.eq_view, new LinearLayout(getContext()), false);
        bassBoostView = (EqView) boostPage.findViewById(R.id.bassboost);
        virtualizerView = (EqView) boostPage.findViewById(R.id.virtualizerboost);
        loudnessView = (EqView) boostPage.findViewById(R.id.loudboost);

        View reverbPage = LayoutInflater.from(getContext()).inflate(R.layout.eq_views, new LinearLayout(getContext()), false);
        reverbView = (EqView) reverbPage.findViewById(R.id.reverb);

        try {
            // Caught when no media player exists yet, in which case the session id keeps its
            // previous value.
            MainActivity.audioSessionId = PlayerManager.mediaPlayer.getAudioSessionId();
        } catch (NullPointerException e) {
        }

        try {
            List<View> pages = new ArrayList<>(2);
            pages.add(boostPage);
            pages.add(reverbPage);


            EqualizerPagerAdapter pagerAdapter = new EqualizerPagerAdapter(pages);

            effectPager.setAdapter(pagerAdapter);

            setupSwitchListener();

            bindBandViews(v);
            setupBassBoost();
            setupVirtualizer();


            // LoudnessEnhancer exists only from API 19, so on older devices the loudness dial gets
            // no listener or label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setupLoudness();
            }
            setupReverb();
            setupPresets(v);

            if (bandLabels[1].getText() != "240Hz") {

                initBands();
            }

            // Puts the controls and effects in step with the switch's current checked state.
            if (switchButton.isChecked()) {
                setEffectsEnabled(true);
            } else
                setEffectsEnabled(false);
        } catch (Exception e) {
        }
    }

    /**
     * Fills the static slider and label arrays from this layout; every later band loop goes
     * through these references.
     */
    private void bindBandViews(View v) {
        bandSeekBars[0] = (VerticalSeekBar) v.findViewById(R.id.seek_bar1);
        bandLabels[0] = (TextView) v.findViewById(R.id.level1);

        bandSeekBars[1] = (VerticalSeekBar) v.findViewById(R.id.seek_bar2);
        bandLabels[1] = (TextView) v.findViewById(R.id.level2);

        bandSeekBars[2] = (VerticalSeekBar) v.findViewById(R.id.seek_bar3);
        bandLabels[2] = (TextView) v.findViewById(R.id.level3);

        bandSeekBars[3] = (VerticalSeekBar) v.findViewById(R.id.seek_bar4);
        bandLabels[3] = (TextView) v.findViewById(R.id.level4);

        bandSeekBars[4] = (VerticalSeekBar) v.findViewById(R.id.seek_bar5);
        bandLabels[4] = (TextView) v.findViewById(R.id.level5);

        bandLabels[0].setTextColor(getResources().getColor(R.color.white));
        bandLabels[1].setTextColor(getResources().getColor(R.color.white));
        bandLabels[2].setTextColor(getResources().getColor(R.color.white));
        bandLabels[3].setTextColor(getResources().getColor(R.color.white));
        bandLabels[4].setTextColor(getResources().getColor(R.color.white));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_eq, container, false);
        // Held in a static field so the static setup methods can reach resources without a
        // fragment instance.
        context = getActivity().getApplicationContext();
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Restores saved positions only when the playback service is running and the equalizer was
        // switched on. Selecting the saved preset can fire the spinner listener, which reapplies
        // that preset's slider positions.
        if (MainActivity.serviceRunning) {
            try {
                if (MainActivity.equalizerEnabled) {
                    MainActivity.audioSessionId = PlayerManager.mediaPlayer.getAudioSessionId();
                    switchButton.setChecked(true);
                    bassBoostView.setProgress(MainActivity.bassBoostIndex);
                    virtualizerView.setProgress(MainActivity.virtualizerIndex);
                    loudnessView.setProgress(MainActivity.loudnessIndex);
                    reverbView.setProgress(MainActivity.reverbIndex);
                    MainActivity.presetSpinner.setSelection(MainActivity.presetIndex);

                    if (equalizer != null) {
                        EqualizerFragment.equalizer.setEnabled(true);
                    }
                    setEffectsEnabled(true);
                }
            } catch (Exception e) {
            }
        }
    }
}
