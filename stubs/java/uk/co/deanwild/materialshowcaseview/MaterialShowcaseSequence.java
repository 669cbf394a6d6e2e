// Stand-in for the first-run guide library's sequence (not served): shows its items one at a
// time, each until tapped; how many were dismissed is kept per id, so each shows only once.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    static final String PREFS = "guide_sequences";

    private final Activity activity;
    private final String id;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
    }

    /** Starts with the first item not yet dismissed, after the activity's first layout. */
    public void start() {
        showNext(0);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void showNext(long delay) {
        final int next = prefs().getInt(id, 0);
        if (next >= items.size()) return;
        handler.postDelayed(() -> {
            if (activity.isFinishing()) return;
            items.get(next).show(() -> {
                prefs().edit().putInt(id, next + 1).apply();
                showNext(config.delay);
            });
        }, delay);
    }
}
