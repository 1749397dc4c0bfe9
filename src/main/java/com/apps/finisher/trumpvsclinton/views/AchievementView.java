/*
 * Custom RelativeLayout card that shows an achievement as a header, a message and an icon. Only
 * the one-argument constructor inflates the layout and runs setupView; the two constructors used
 * for XML inflation leave every child reference null. The texts are held in fields and pushed into
 * the TextViews by refreshValues, which skips any view that is still null.
 */
package com.apps.finisher.trumpvsclinton.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.finisher.trumpvsclinton.R;

public class AchievementView extends RelativeLayout {
    public String header;
    public String message;

    /**
     * These child views start null; refreshValues and the three-argument setValues check for null
     * before using them.
     */
    public TextView headerTextView = null;
    public TextView messageTextView = null;
    public ImageView icon = null;
    public RelativeLayout rl = null;

    public AchievementView(Context context){
        super(context);

        inflate(context,R.layout.achievements_view,this);
        setupView(context);
    }
        public AchievementView(Context context,AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }
    public AchievementView(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    public void setupView(Context context){
        //header TextView
        headerTextView = findViewById(R.id.achievement_header);
        rl.addView(headerTextView);

        //message TextView
        rl.addView(messageTextView);

        //icon view
        rl.addView(icon);




        setValues("default_value","defaul_value"); // set values

    }
    /**
     * Stores both strings, then refreshes the displayed text right away.
     */
    public void setValues(String header,String message){
        this.header = header;
        this.message = message;

        refreshValues();
    }
    /**
     * Only the icon changes immediately. The header and message are stored but appear only after a
     * later refreshValues call.
     */
    public void setValues(String header,String message,int resource){
        this.header = header;
        this.message = message;
        if(this.icon != null){
            icon.setImageDrawable(getResources().getDrawable(resource));
        }
    }
    public void refreshValues(){
        if(this.headerTextView != null){
            headerTextView.setText(header);
        }
        if(messageTextView != null){
            messageTextView.setText(message);
        }
    }
}
