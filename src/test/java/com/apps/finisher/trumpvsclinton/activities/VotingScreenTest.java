/*
 * Exercises the voting screen through a fresh MainActivity per test, destroyed afterwards. Each
 * test touches the flag halves, clicks the stats and achievements controls, and reads the
 * counters, the shared MainActivity.data model and the started intents. The last test restarts the
 * activity itself to check what is reloaded.
 */
package com.apps.finisher.trumpvsclinton.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.finisher.trumpvsclinton.R;
import com.apps.finisher.trumpvsclinton.TestApp;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1, 2, 5, 6, 7 and 8, with no vote server reachable. */
@RunWith(RobolectricTestRunner.class)
public class VotingScreenTest {

    /**
     * Both fields are replaced on every start(), so a test that restarts must go through screen
     * again, not through an older reference.
     */
    private ActivityController<MainActivity> app;
    private MainActivity screen;

    @Before
    public void start() {
        app = TestApp.start();
        screen = app.get();
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    @Test
    public void votingScreenOpensFullScreenInLandscapeWithNamesAndCounters() {
        assertEquals(screen.getString(R.string.donald), TestApp.text(screen, R.id.trumpHeader));
        assertEquals(screen.getString(R.string.hillary), TestApp.text(screen, R.id.clintonHeader));
        assertEquals("0", TestApp.text(screen, R.id.trumpCounter));
        assertEquals("0", TestApp.text(screen, R.id.clintonCounter));
        assertEquals("STATS", TestApp.text(screen, R.id.stats_text));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(screen.findViewById(R.id.ad_view) instanceof AdView);
    }

    @Test
    public void touchOnEachHalfOfTheFlagCountsForThatSide() throws Exception {
        TestApp.touchFlag(screen, true);
        TestApp.touchFlag(screen, true);
        TestApp.touchFlag(screen, false);
        // A true condition with zero time idles the main looper once, running posted work such as
        // counter updates, and then returns.
        TestApp.idleUntil(() -> true, 0);
        assertEquals("2", TestApp.text(screen, R.id.trumpCounter));
        assertEquals("1", TestApp.text(screen, R.id.clintonCounter));
        assertEquals(2, MainActivity.data.user.trumpVotes);
        assertEquals(1, MainActivity.data.user.clintonVotes);
        // Index 0 is set after these three votes, and ModelRulesTest shows that one left vote sets
        // it too.
        assertTrue(MainActivity.data.user.achievement.get(0).isAchieved);
    }

    @Test
    public void timeSpentGrowsWhileTheScreenIsInFront() throws Exception {
        // timeSpend counts seconds, so reaching 2 within 4 seconds shows that it grows while the
        // activity is in front.
        assertTrue(TestApp.idleUntil(() -> MainActivity.data.user.timeSpend >= 2, 4000));
    }

    @Test
    public void achievementsButtonAndTextOpenTheNineteenRows() {
        TestApp.touchFlag(screen, false);
        // Both the text and the button must start AchievementsActivity. getNextStartedActivity
        // removes the intent it returns, so the second call sees only the button's intent.
        screen.findViewById(R.id.achievements_text).performClick();
        assertEquals(AchievementsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.achievements_button).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The activity is built from the intent the button sent, so any extras it carries reach
        // AchievementsActivity as they would in the app.
        AchievementsActivity achievements = Robolectric.buildActivity(AchievementsActivity.class, opened).setup().get();
        LinearLayout rows = achievements.findViewById(R.id.inner_layout);
        assertEquals(19, rows.getChildCount());
        // One right touch earns only index 0, so row 0 is drawn at full alpha and the unearned row
        // 1 at 0.4.
        assertEquals(1.0f, rows.getChildAt(0).getAlpha(), 0.01f);
        assertEquals(0.4f, rows.getChildAt(1).getAlpha(), 0.01f);
    }

    @Test
    public void statsButtonAndTextOpenYourVotes() {
        TestApp.touchFlag(screen, true);
        TestApp.touchFlag(screen, false);
        TestApp.touchFlag(screen, false);
        screen.findViewById(R.id.stats_text).performClick();
        assertEquals(StatsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.stats).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, opened).setup().get();
        String text = ((TextView) stats.findViewById(R.id.text)).getText().toString();
        // One left and two right touches must read as Clinton 2 and Trump 1. The text is the
        // assertion message, so a mismatch shows what was drawn.
        assertTrue(text, text.contains("Clinton: 2") && text.contains("Trump: 1"));
    }

    @Test
    public void countsUserAndSaltLoadAgainOnTheNextStart() throws Exception {
        TestApp.touchFlag(screen, true);
        String salt = MainActivity.data.userData.salt;
        // Destroys this activity and builds a new one within the same test, reassigning screen;
        // @After then destroys the second one.
        stop();
        start();
        TestApp.idleUntil(() -> true, 0);
        // An equal salt after the restart shows it was kept rather than made anew, and the counter
        // shows the reloaded vote.
        assertEquals(salt, MainActivity.data.userData.salt);
        assertEquals(1, MainActivity.data.user.trumpVotes);
        assertTrue(MainActivity.data.user.achievement.get(0).isAchieved);
        assertEquals("1", TestApp.text(screen, R.id.trumpCounter));
    }
}
