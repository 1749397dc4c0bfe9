/*
 * Holds one achievement: its title, description text, drawable resource id and earned flag, and is
 * Serializable so it can be saved inside User's list.
 */
package com.apps.finisher.trumpvsclinton.model;

import java.io.Serializable;

public class AchivementData implements Serializable {

	private static final long serialVersionUID = -7079546040417379018L;

	public String header;
	public String message;
	public int drawableIcon;
	public boolean isAchieved;

    public AchivementData() {
        header = "";
        message = "";
        drawableIcon = 0;
        isAchieved=false;
    }

    /**
     * Both constructors leave isAchieved false; only User.checkAchievements sets it to true.
     */
    public AchivementData(String main, String sub, int drawable){
        header = main;
        message = sub;
        drawableIcon = drawable;
        isAchieved=false;
    }

}
