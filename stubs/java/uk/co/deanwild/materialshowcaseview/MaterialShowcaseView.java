// Stand-in for the first-run guide library's item (not served): dims the screen, rings the target
// view and shows the text beside it; a tap anywhere dismisses it.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Lays a dim overlay over the whole window with the text placed next to the target, and dismisses
 * it on a tap anywhere. Unlike the library, which erases a clear shape around the target from the
 * dim layer, this stub leaves the layer whole and draws a white ring around the target.
 */
public class MaterialShowcaseView {
    private final Activity activity;
    private final View target;
    private final String text;

    MaterialShowcaseView(Activity activity, View target, String text) {
        this.activity = activity;
        this.target = target;
        this.text = text;
    }

    void show(final Runnable onDismiss) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final Overlay overlay = new Overlay(activity, target, text);
        overlay.setOnClickListener(v -> {
            decor.removeView(overlay);
            onDismiss.run();
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private String text;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setContentText(String text) {
            this.text = text;
            return this;
        }

        public MaterialShowcaseView build() {
            return new MaterialShowcaseView(activity, target, text);
        }
    }

    private static final class Overlay extends FrameLayout {
        private final View target;
        private final TextView label;
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int gap;

        Overlay(Context context, View target, String text) {
            super(context);
            this.target = target;
            gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            setWillNotDraw(false);
            setClickable(true);
            setBackgroundColor(0xB3000000);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(gap / 4f);
            ring.setColor(Color.WHITE);
            label = new TextView(context);
            label.setText(text);
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            label.setPadding(gap, gap / 2, gap, gap / 2);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        private Rect targetRect() {
            Rect rect = new Rect();
            if (target == null || !target.isAttachedToWindow()) return rect;
            int[] at = new int[2];
            int[] own = new int[2];
            target.getLocationInWindow(at);
            getLocationInWindow(own);
            rect.set(at[0] - own[0], at[1] - own[1], at[0] - own[0] + target.getWidth(), at[1] - own[1] + target.getHeight());
            return rect;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int w = label.getMeasuredWidth(), h = label.getMeasuredHeight();
            Rect r = targetRect();
            int x, y;
            if (r.isEmpty()) {
                x = (getWidth() - w) / 2;
                y = (getHeight() - h) / 2;
            } else {
                x = Math.max(0, Math.min(getWidth() - w, r.centerX() - w / 2));
                y = r.centerY() < getHeight() / 2 ? r.bottom + gap : r.top - gap - h;
            }
            label.layout(x, y, x + w, y + h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Rect r = targetRect();
            if (!r.isEmpty())
                canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), Math.max(r.width(), r.height()) / 2f + gap / 2f, ring);
        }
    }
}
