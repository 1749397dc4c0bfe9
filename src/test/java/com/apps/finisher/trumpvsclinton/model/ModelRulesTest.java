/*
 * Checks the model classes directly against the test app's files directory. The achieved helper
 * seeds a User through Data, sets its counts, runs checkAchievements, copies the flags and deletes
 * the user file, so every call starts from a fresh seed. The remaining tests write, corrupt or
 * trim the properties files by hand, then reload them to see which values survive.
 */
package com.apps.finisher.trumpvsclinton.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Properties;

/** The rules the jobs rest on: achievement thresholds and the counter and config files. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private boolean[] achieved(int trumpVotes, int clintonVotes, int timeSpend) {
        User user = new Data(context).user;
        user.trumpVotes = trumpVotes;
        user.clintonVotes = clintonVotes;
        user.timeSpend = timeSpend;
        user.checkAchievements();
        boolean[] flags = new boolean[user.achievement.size()];
        for (int i = 0; i < flags.length; i++)
            flags[i] = user.achievement.get(i).isAchieved;
        // Without this delete, the next Data would load this user from disk.
        new File(context.getFilesDir(), Data.USER_FILE_NAME).delete();
        return flags;
    }

    @Test
    public void voteAchievementsMeetTheirThresholdsPerSide() {
        boolean[] none = achieved(0, 0, 0);
        for (boolean flag : none)
            assertFalse(flag);
        boolean[] evenAt500 = achieved(250, 250, 0);
        // At a 250/250 split the flags at indexes 0, 1, 3, 5 and 6 are set, but index 2 needs a
        // total above 500: 251+250 sets it.
        assertTrue(evenAt500[0] && evenAt500[1] && evenAt500[3] && evenAt500[5] && evenAt500[6]);
        assertFalse("a total of exactly 500 does not count", evenAt500[2]);
        assertFalse(evenAt500[4] || evenAt500[11]);
        assertTrue(achieved(251, 250, 0)[2]);
        boolean[] trumpOnly = achieved(1500, 0, 0);
        assertTrue(trumpOnly[7] && trumpOnly[10] && trumpOnly[11]);
        // A Trump-only total leaves 3, 6, 8 and 9 off, so those flags need Clinton votes.
        assertFalse(trumpOnly[3] || trumpOnly[6] || trumpOnly[8] || trumpOnly[9]);
        // Index 11 turns on between totals of 910 and 911.
        assertFalse(achieved(455, 455, 0)[11]);
        assertTrue(achieved(456, 455, 0)[11]);
    }

    @Test
    public void timeAchievementsCountSeconds() {
        boolean[] early = achieved(0, 0, 299);
        // 299 s stays below the five-minute flag at index 15; 300 s reaches it.
        assertFalse(early[15]);
        boolean[] fiveMinutes = achieved(0, 0, 300);
        assertTrue(fiveMinutes[15]);
        // Time alone never sets the vote flag at index 0.
        assertFalse(fiveMinutes[16] || fiveMinutes[0]);
        boolean[] twoHours = achieved(0, 0, 7200);
        assertTrue(twoHours[16] && twoHours[17] && twoHours[18]);
    }

    @Test
    public void unreadableUserFileIsSeededAgain() throws Exception {
        try (FileWriter broken = new FileWriter(new File(context.getFilesDir(), Data.USER_FILE_NAME))) {
            // Content that cannot be read as a user must make Data fall back to a new seed of 19
            // achievements.
            broken.write("not a user");
        }
        User user = new Data(context).user;
        user.trumpVotes = 1;
        user.checkAchievements();
        assertEquals(19, user.achievement.size());
        assertTrue(user.achievement.get(0).isAchieved);
    }

    @Test
    public void candidateFileKeepsCountersAndOtherKeys() throws Exception {
        Candidate fresh = new Candidate("left.properties", context);
        assertEquals(0, fresh.savedClicks + fresh.serverClicks + fresh.uniqUsers);
        File file = new File(context.getFilesDir(), "left.properties");
        // Appends a key that Candidate does not own, to check that updateFile keeps it.
        try (FileWriter extra = new FileWriter(file, true)) {
            extra.write("note=kept\n");
        }
        fresh.savedClicks = 3;
        // Five billion exceeds the int range, so serverClicks must round-trip as a long.
        fresh.serverClicks = 5000000000L;
        fresh.unprocessedClicks = 4;
        fresh.updateFile(context);
        Candidate loaded = new Candidate("left.properties", context);
        assertEquals(3, loaded.savedClicks);
        assertEquals(5000000000L, loaded.serverClicks);
        // unprocessedClicks is not restored from the file; it reloads as 0.
        assertEquals(0, loaded.unprocessedClicks);
        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            stored.load(in);
        }
        assertEquals("kept", stored.getProperty("note"));
    }

    @Test
    public void candidateFileMissingAKeyKeepsWhatWasReadBeforeIt() throws Exception {
        try (FileWriter partial = new FileWriter(new File(context.getFilesDir(), "right.properties"))) {
            // serverClicks is absent, so reading stops there: savedClicks gets 7, while uniqUsers
            // stays 0 despite the 2 in the file.
            partial.write("savedClicks=7\nuniqUsers=2\n");
        }
        Candidate loaded = new Candidate("right.properties", context);
        assertEquals(7, loaded.savedClicks);
        assertEquals(0, loaded.serverClicks);
        assertEquals(0, loaded.uniqUsers);
    }

    @Test
    public void configKeepsTheSaltWithItsNewlineAndTheRegisteredFlag() {
        UserData fresh = new UserData("config.properties", context);
        assertFalse(fresh.isInDatabase);
        // A fresh salt has 45 characters, the last being a newline, which must survive the round
        // trip through the config file.
        assertEquals(45, fresh.salt.length());
        assertTrue(fresh.salt.endsWith("\n"));
        fresh.isInDatabase = true;
        fresh.updateConfigFile(context);
        UserData loaded = new UserData("config.properties", context);
        assertEquals(fresh.salt, loaded.salt);
        assertTrue(loaded.isInDatabase);
    }
}
