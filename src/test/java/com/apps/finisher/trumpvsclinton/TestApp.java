package com.apps.finisher.trumpvsclinton;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.TextView;

import com.apps.finisher.trumpvsclinton.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric as a person would: start it, touch the flag, wait and read. */
public final class TestApp {

    public static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A touch in the middle of the flag's left or right half, sent to the whole window. */
    public static void touchFlag(MainActivity activity, boolean left) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float x = dm.widthPixels * (left ? 0.25f : 0.75f);
        float y = activity.findViewById(R.id.flagImage).getY() + dm.heightPixels * 0.3f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(down);
        down.recycle();
    }

    public static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; false if it still fails after the time given. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(50);
        }
    }
}
