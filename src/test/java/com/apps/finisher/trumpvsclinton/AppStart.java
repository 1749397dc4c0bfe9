package com.apps.finisher.trumpvsclinton;

import com.apps.finisher.trumpvsclinton.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric, its host: MainActivity stays in front for app.seconds seconds
 * (default 3), then the voting screen is printed. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> app = TestApp.start();
        TestApp.idleUntil(() -> false, 1000L * Integer.getInteger("app.seconds", 3));
        MainActivity screen = app.get();
        System.out.println(TestApp.text(screen, R.id.trumpHeader) + ": " + TestApp.text(screen, R.id.trumpCounter)
                + " | " + TestApp.text(screen, R.id.clintonHeader) + ": " + TestApp.text(screen, R.id.clintonCounter)
                + " | " + TestApp.text(screen, R.id.achievements_text) + " | " + TestApp.text(screen, R.id.stats_text)
                + " | salt registered: " + MainActivity.data.userData.isInDatabase
                + " | seconds spent: " + MainActivity.data.user.timeSpend);
        app.pause().stop().destroy();
    }
}
