/*
 * Shows one full-screen text with the user's own vote counts for each candidate and the time spent
 * on the voting screen, all read from the shared MainActivity.data.
 */
package com.apps.finisher.trumpvsclinton.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.apps.finisher.trumpvsclinton.R;

public class StatsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);
        initView();
    }

    private void initView() {
        DisplayMetrics displayResolution = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayResolution);
        TextView tv = findViewById(R.id.text);
        tv.setX(0);
        tv.setY(0);
        tv.getLayoutParams().width = displayResolution.widthPixels;
        tv.getLayoutParams().height = displayResolution.heightPixels;
        // The text size is 8% of screen height, in pixels.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayResolution.heightPixels*0.08f);
        // timeSpend is counted in seconds by MainActivity's refresh thread and shown as
        // minutes:seconds with zero-padded seconds. Example: 125 becomes "2:05".
        String text = "Number of your votes for Clinton: " + MainActivity.data.user.clintonVotes +
                "\nNumber of your votes for Trump: " + MainActivity.data.user.trumpVotes +
                "\nTime spend in voting screen " + MainActivity.data.user.timeSpend/60 + ":" + String.format("%02d", MainActivity.data.user.timeSpend%60);
        tv.setText(text);
    }
}
