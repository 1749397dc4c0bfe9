/*
 * Builds a landscape list of achievement rows from the user's achievements kept in the shared
 * MainActivity.data, so MainActivity must have created that data first. For each stored
 * achievement it makes an Achivement view wrapper, colours it by index parity, copies its header
 * and message, and dims it when not yet achieved. Only after every row is set up are the rows
 * added to the inner layout and refreshed.
 */
package com.apps.finisher.trumpvsclinton.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.apps.finisher.trumpvsclinton.R;
import com.apps.finisher.trumpvsclinton.model.Achivement;

import java.util.ArrayList;

public class AchievementsActivity extends Activity {
    /**
     * Container inside the activity layout that receives one row per achievement, in the same
     * order as the user's list.
     */
    LinearLayout ll=null;

    /**
     * Kept index-aligned with MainActivity.data.user.achievement, so get(i) in initView always
     * refers to the wrapper just added for entry i.
     */
    ArrayList<Achivement> achievements=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);
        initView();
    }

    private void initView() {
        DisplayMetrics displayResolution = new DisplayMetrics();
        // Screen metrics are read once and passed to every Achivement, which uses them for its own
        // sizing.
        getWindowManager().getDefaultDisplay().getMetrics(displayResolution);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ll=findViewById(R.id.inner_layout);
        achievements=new ArrayList<>();
        for(int i=0;i<MainActivity.data.user.achievement.size();i++) {
            achievements.add(new Achivement(getApplicationContext(),displayResolution, MainActivity.data.user.achievement.get(i).drawableIcon));
            // Rows alternate backgrounds: index 0, 2, 4 get the first colour and 1, 3, 5 the
            // second; the text stays white in both branches.
            if(i%2==0)
            {
                achievements.get(i).layout.setBackgroundColor(Color.parseColor("#500511"));
                achievements.get(i).messageTextView.setTextColor(Color.parseColor("#FFFFFF"));
                achievements.get(i).headerTextView.setTextColor(Color.parseColor("#FFFFFF"));
            }
            else {
                achievements.get(i).layout.setBackgroundColor(Color.parseColor("#0a191f"));
                achievements.get(i).messageTextView.setTextColor(Color.parseColor("#FFFFFF"));
                achievements.get(i).headerTextView.setTextColor(Color.parseColor("#FFFFFF"));
            }
            // Header and message are assigned after construction; refresh() in the second loop
            // runs only after these are set.
            achievements.get(i).header= MainActivity.data.user.achievement.get(i).header;
            achievements.get(i).message= MainActivity.data.user.achievement.get(i).message;
            // Locked achievements are shown at 40% opacity, unlocked ones fully opaque.
            if(!MainActivity.data.user.achievement.get(i).isAchieved) {
                achievements.get(i).layout.setAlpha(0.4f);
            }
            else {
                achievements.get(i).layout.setAlpha(1.0f);
            }
        }
        // Rows are attached only after the first loop has configured all of them, then each is
        // refreshed once it is in the layout.
        for(Achivement achievement:achievements)
        {
            ll.addView(achievement.layout);
            achievement.refresh();
        }
    }
}
