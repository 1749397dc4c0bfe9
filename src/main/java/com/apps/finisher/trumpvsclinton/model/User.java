/*
 * Holds one player's vote counts, time counter and achievement list, and is serialized whole to
 * user.dat. checkAchievements compares the counters with fixed thresholds and flags list entries
 * by position, so the list must already hold at least 19 entries in Data's order.
 */
package com.apps.finisher.trumpvsclinton.model;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {

    /**
     * Must stay unchanged for user.dat files written earlier to deserialize.
     */
    private static final long serialVersionUID = 644029262361419941L;

    public int timeSpend = 0;

    public int clintonVotes = 0;
    public int trumpVotes = 0;

    public ArrayList<AchivementData> achievement = new ArrayList<>();

    /**
     * Only ever sets flags to true, so an earned achievement stays earned. Example: clintonVotes
     * 120 and trumpVotes 90 flag index 0 (sum 210) and index 1, but not index 3, which needs both
     * counts at 100 or more.
     */
    public void checkAchievements(){
        if ((clintonVotes+trumpVotes)>0)
            achievement.get(0).isAchieved = true;

        if (clintonVotes >=100 || trumpVotes>=100)
            achievement.get(1).isAchieved = true;

        if ((clintonVotes+trumpVotes)>500)
            achievement.get(2).isAchieved = true;

        if (clintonVotes>=100 && trumpVotes >=100)
            achievement.get(3).isAchieved = true;

        if (clintonVotes>=500 && trumpVotes>=500)
            achievement.get(4).isAchieved = true;

        if (trumpVotes>=250)
            achievement.get(5).isAchieved = true;

        if (clintonVotes>=250)
            achievement.get(6).isAchieved = true;

        if (trumpVotes>=750)
            achievement.get(7).isAchieved = true;

        if (clintonVotes>=750)
            achievement.get(8).isAchieved = true;

        if (clintonVotes>=1500)
            achievement.get(9).isAchieved = true;

        if (trumpVotes>=1500)
            achievement.get(10).isAchieved = true;

        if ((clintonVotes+trumpVotes)>=911)
            achievement.get(11).isAchieved = true;

        if ((clintonVotes+trumpVotes)>=5000)
            achievement.get(12).isAchieved = true;

        if ((clintonVotes+trumpVotes)>=15000)
            achievement.get(13).isAchieved = true;

        if ((clintonVotes+trumpVotes)>=30000)
            achievement.get(14).isAchieved = true;

        // Data's texts for entries 15 to 18 say 5, 15, 30 and 120 minutes, which equal these
        // thresholds read as seconds.
        if (timeSpend >=300)
            achievement.get(15).isAchieved = true;

        if (timeSpend >=900)
            achievement.get(16).isAchieved = true;

        if (timeSpend >=1800)
            achievement.get(17).isAchieved = true;

        if (timeSpend >=7200)
            achievement.get(18).isAchieved = true;
    }
}
