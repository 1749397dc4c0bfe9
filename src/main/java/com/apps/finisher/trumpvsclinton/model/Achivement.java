/*
 * Builds one achievement row as a RelativeLayout whose sizes are all fractions of the screen width
 * taken from the DisplayMetrics: a bold header line, a message line below it and a square icon at
 * the right. The text views start empty. Callers set header and message and then call refresh to
 * copy them into the views, so assigning the strings alone changes nothing on screen.
 */
package com.apps.finisher.trumpvsclinton.model;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Achivement {

    public TextView headerTextView = null;
    public TextView messageTextView = null;
    public ImageView icon = null;

    public RelativeLayout layout = null;

    public String header;
    public String message;

    public Achivement(Context context, DisplayMetrics dm, int drawableIcon) {
        layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        layout.getLayoutParams().width = dm.widthPixels;
        // The row is as tall as the icon, 6% of the width. With widthPixels 1080 that is (int)
        // 64.8 = 64 pixels, and each text line gets about half of it, (int) 32.4 = 32.
        layout.getLayoutParams().height = (int) (dm.widthPixels * 0.06f);

        headerTextView = new TextView(context);
        headerTextView.setTypeface(null, Typeface.BOLD);
        headerTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        headerTextView.setText("");
        headerTextView.getLayoutParams().width = (int) (dm.widthPixels * 0.9f);
        headerTextView.getLayoutParams().height = (int) (dm.widthPixels * 0.03f);
        headerTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        layout.addView(headerTextView);

        messageTextView = new TextView(context);
        messageTextView.setText("");
        messageTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        messageTextView.getLayoutParams().width = (int) (dm.widthPixels * 0.9f);
        messageTextView.getLayoutParams().height = (int) (dm.widthPixels * 0.03f);
        // Moving the message down by one text-line height puts it under the header, which sits at
        // the top of the row; a width of 1080 gives y 32.4.
        messageTextView.setY(dm.widthPixels * 0.03f);
        messageTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        layout.addView(messageTextView);

        icon = new ImageView(context);
        icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        icon.getLayoutParams().width = (int) (dm.widthPixels * 0.06f);
        icon.getLayoutParams().height = (int) (dm.widthPixels * 0.06f);
        icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), drawableIcon, null));
        // Both text views span the first 90% of the width, so starting the icon there keeps it to
        // the right of the text; a width of 1080 puts it at x 972.
        icon.setX(dm.widthPixels * 0.9f);
        layout.addView(icon);
    }

    /**
     * Copies the current header and message strings into the views; call it after changing either
     * field.
     */
    public void refresh(){

        if (messageTextView != null)
            messageTextView.setText(message);
        if(headerTextView != null)
            headerTextView.setText(header);
    }

}
