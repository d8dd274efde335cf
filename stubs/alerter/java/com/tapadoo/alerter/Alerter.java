/*
 * Stand-in for the Alerter library (com.tapadoo.alerter), which no registry reachable here serves.
 * Only the builder calls that the app makes are here: show() puts a banner with icon, title and
 * text in the given colour at the top of the activity's window. It goes after three seconds, or
 * when swiped sideways if swiping was enabled.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Alerter {

    private static final String BANNER_TAG = "alerter";
    private static final long DURATION_MS = 3000;

    private final Activity activity;
    private CharSequence title = "", text = "";
    private int backgroundColorRes, iconRes;
    private boolean swipeToDismiss;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public Alerter setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public Alerter setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        this.swipeToDismiss = true;
        return this;
    }

    public void show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View old = decor.findViewWithTag(BANNER_TAG);
        if (old != null) {
            decor.removeView(old);
        }
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);

        final LinearLayout banner = new LinearLayout(activity);
        banner.setTag(BANNER_TAG);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setPadding(pad, pad * 2, pad, pad);
        banner.setBackgroundColor(activity.getResources().getColor(backgroundColorRes));

        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        banner.addView(icon, new LinearLayout.LayoutParams(pad * 2, pad * 2));

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFFFFFFFF);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        texts.addView(titleView);
        texts.addView(textView);
        banner.addView(texts);

        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                decor.removeView(banner);
            }
        };
        if (swipeToDismiss) {
            banner.setOnTouchListener(new View.OnTouchListener() {
                float downX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(event.getRawX() - downX) > v.getWidth() / 3f) {
                        hide.run();
                    }
                    return true;
                }
            });
        }
        // The banner is added at full size with no slide-in animation, and hide removes it the
        // same way, unlike Alerter, which animates the alert in and out.
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.postDelayed(hide, DURATION_MS);
    }
}
