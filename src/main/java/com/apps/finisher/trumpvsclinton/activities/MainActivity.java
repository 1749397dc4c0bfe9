/*
 * Runs the main voting screen, where a touch on the left or right half of the flag adds a vote for
 * trump or clinton and bumps the user's own statistics. Votes pass through three counters per
 * side: new taps in unprocessedClicks, failed sends in savedClicks (written to a file), and
 * confirmed totals in serverClicks. While the activity is resumed, a select thread fetches server
 * totals and pushes pending votes every second, and a refresh thread counts seconds spent and
 * posts to updateHandler about fifteen times a second. onResume creates the handler and starts
 * both threads; onPause clears the handler and the loop flags so the threads stop. The static data
 * object is created here and also read by the achievements and stats screens.
 */
package com.apps.finisher.trumpvsclinton.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.finisher.trumpvsclinton.R;
import com.apps.finisher.trumpvsclinton.controller.MyAsyncTask;
import com.apps.finisher.trumpvsclinton.model.ConnectionStrings;
import com.apps.finisher.trumpvsclinton.model.Data;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONObject;

public class MainActivity extends Activity {

    private final int TWO=2;
    /**
     * Fractions of screen height used to size the flag, the header and counter rows, and their
     * text in pixels.
     */
    private final float FLAG_SIZE=0.65f;
    private final float HEADER_AND_COUNTER_SIZE=0.07f;
    private final float HEADER_TEXT_SIZE=0.045f;
    private final float COUNTER_TEXT_SIZE=0.05f;
    private ImageView flag=null;
    private TextView trumpTV=null;
    private TextView clintonTV=null;
    private TextView trumpCounter=null;
    private TextView clintonCounter=null;
    private ImageView trumpImage=null;
    private ImageView clintonImage=null;
    private DisplayMetrics displayResolution=null;
    private AdView mAdView=null;
    private Handler updateHandler=null;
    private ImageView achievementsButton=null;
    private TextView achievementsText=null;
    private ImageView statsButton=null;
    private TextView statsText=null;
    private  boolean refreshIsNeeded=false;
    boolean isRunning=false;
    private long lastTimeAdd;
    /**
     * Each loop keeps running only while its own thread is the one stored here, so a thread
     * started by a later resume makes an older one exit.
     */
    private volatile Thread selectThread=null;
    private volatile Thread refreshThread=null;
    /**
     * Shared with AchievementsActivity and StatsActivity; it is set in onCreate before any other
     * screen can be opened.
     */
    public static Data data=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Data must exist before initView, because initView ends with updateValues, which reads
        // the counters.
        data=new Data(this);
        loadAds();
        initView();
        // Baseline for the refresh thread's one-second time counting.
        lastTimeAdd=System.currentTimeMillis();
    }

    private void initData() {
        // Recreated on each resume because onPause nulls it; built on the main thread, so
        // handleMessage and the counter redraw run on the UI thread.
        updateHandler=new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                updateValues();
            }
        };
    }

    private void loadAds()
    {
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    @Override
    protected void onResume() {
        // Pending votes are flushed first; the handler is created before the refresh thread so its
        // first posts have a receiver.
        storeData();
        initData();
        startRefreshThread();
        createAndStartSelectThread();
        super.onResume();
    }

    private void createAndStartSelectThread() {
        // Starts a new thread only when none is flagged running; onPause clears the flag.
        if(!isRunning) {
            Thread t=new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isRunning && selectThread==Thread.currentThread()) {
                        getSelect();
                        storeData();
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            Log.e("Select thread", "Thread fault " + e.getMessage());
                        }
                    }
                }
            });
            // The flag and thread reference are set before start so the loop condition holds on
            // its first check.
            isRunning=true;
            selectThread=t;
            t.start();
        }

    }

    @Override
    protected void onPause() {
        storeData();
        // Nulling the handler stops redraw posts at once; clearing the flags ends both loops after
        // their current sleep.
        updateHandler=null;
        isRunning=false;
        refreshIsNeeded=false;
        super.onPause();
    }

    /**
     * Synchronized because it is called from the UI thread in onResume and onPause and from the
     * select thread. Example: with 3 unprocessed clinton clicks and a failed send, savedClicks
     * becomes 3 and unprocessedClicks 0; the next call retries those 3 and zeroes savedClicks once
     * the server accepts them.
     */
    private synchronized void storeData() {
        // The user is registered on the server once; the flag is written to the config file so a
        // later start does not insert again.
        if(!MainActivity.data.userData.isInDatabase)
        {
            if(insert()) {
                MainActivity.data.userData.isInDatabase = true;
                MainActivity.data.userData.updateConfigFile(this);
            }
        }
        if(MainActivity.data.clinton.savedClicks>0&&updateRight(MainActivity.data.clinton.savedClicks))
        {
            MainActivity.data.clinton.savedClicks=0;
            MainActivity.data.clinton.updateFile(this);
        }
        if(MainActivity.data.trump.savedClicks>0&&updateLeft(MainActivity.data.trump.savedClicks))
        {
            MainActivity.data.trump.savedClicks=0;
            MainActivity.data.trump.updateFile(this);
        }
        // The count is snapshotted and then subtracted instead of set to zero, so taps made during
        // the network call are kept. Example: snapshot 5, two taps arrive during the send, 7 minus
        // 5 leaves 2 for the next pass.
        int clintonClicks=MainActivity.data.clinton.unprocessedClicks;
        if(clintonClicks>0)
        {
            if(updateRight(clintonClicks))
            {
                // The local server total is raised at once, so the shown count does not drop
                // before the next select overwrites it.
                MainActivity.data.clinton.serverClicks+=clintonClicks;
                MainActivity.data.clinton.unprocessedClicks-=clintonClicks;
            }
            else {
                MainActivity.data.clinton.savedClicks+=clintonClicks;
                MainActivity.data.clinton.updateFile(this);
                MainActivity.data.clinton.unprocessedClicks-=clintonClicks;
            }
        }
        int trumpClicks=MainActivity.data.trump.unprocessedClicks;
        if(trumpClicks>0)
        {
            if(updateLeft(trumpClicks))
            {
                MainActivity.data.trump.serverClicks+=trumpClicks;
                MainActivity.data.trump.unprocessedClicks-=trumpClicks;
            }
            else {
                MainActivity.data.trump.savedClicks+=trumpClicks;
                MainActivity.data.trump.updateFile(this);
                MainActivity.data.trump.unprocessedClicks-=trumpClicks;
            }
        }
        // Both click files are written at the end of every call, whether or not anything was sent.
        data.trump.updateFile(this);
        data.clinton.updateFile(this);

    }


    /**
     * Lays out every view in absolute pixels from the screen metrics. Example at 1920x1080: header
     * rows are round(75.6)=76 px tall, the flag is 702 px tall and starts at y=76, and the
     * counters start at y=778 and end at 854.
     */
    private void initView()
    {
        displayResolution=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayResolution);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        flag=findViewById(R.id.flagImage);
        flag.getLayoutParams().width=displayResolution.widthPixels;
        flag.getLayoutParams().height=Math.round(displayResolution.heightPixels*FLAG_SIZE);
        flag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example at 1920 px width: x below 960 counts for trump, 960 and above for
                // clinton.
                if(event.getX()<displayResolution.widthPixels/TWO)
                {
                    MainActivity.data.trump.unprocessedClicks++;
                    MainActivity.data.user.trumpVotes++;
                }
                else {
                    MainActivity.data.clinton.unprocessedClicks++;
                    MainActivity.data.user.clintonVotes++;
                }
                updateValues();
                MainActivity.data.user.checkAchievements();
                MainActivity.data.saveUser();
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        trumpTV=findViewById(R.id.trumpHeader);
        trumpTV.setX(0);
        trumpTV.getLayoutParams().width=displayResolution.widthPixels/TWO;
        trumpTV.getLayoutParams().height=Math.round(displayResolution.heightPixels*HEADER_AND_COUNTER_SIZE);
        trumpTV.setText(getResources().getString(R.string.donald));
        trumpTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayResolution.heightPixels * HEADER_TEXT_SIZE);
        // The flag sits directly below the header row.
        flag.setY(trumpTV.getLayoutParams().height);
        clintonTV=findViewById(R.id.clintonHeader);
        clintonTV.setX(trumpTV.getLayoutParams().width);
        clintonTV.getLayoutParams().width=displayResolution.widthPixels/TWO;
        clintonTV.getLayoutParams().height=Math.round(displayResolution.heightPixels*HEADER_AND_COUNTER_SIZE);
        clintonTV.setText(getResources().getString(R.string.hillary));
        clintonTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayResolution.heightPixels*HEADER_TEXT_SIZE);
        trumpCounter=findViewById(R.id.trumpCounter);
        trumpCounter.setX(0);
        trumpCounter.setY(flag.getLayoutParams().height+trumpTV.getLayoutParams().height);
        trumpCounter.getLayoutParams().width=displayResolution.widthPixels/TWO;
        trumpCounter.getLayoutParams().height=Math.round(displayResolution.heightPixels*HEADER_AND_COUNTER_SIZE);
        trumpCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayResolution.heightPixels * COUNTER_TEXT_SIZE);
        clintonCounter=findViewById(R.id.clintonCounter);
        clintonCounter.setX(trumpTV.getLayoutParams().width);
        clintonCounter.setY(flag.getLayoutParams().height+clintonTV.getLayoutParams().height);
        clintonCounter.getLayoutParams().width=displayResolution.widthPixels/TWO;
        clintonCounter.getLayoutParams().height=Math.round(displayResolution.heightPixels*HEADER_AND_COUNTER_SIZE);
        clintonCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayResolution.heightPixels * COUNTER_TEXT_SIZE);
        // The two candidate images overlay the left and right halves of the flag with the same y
        // and height.
        trumpImage=findViewById(R.id.trumpImage);
        trumpImage.setX(0);
        trumpImage.getLayoutParams().width=displayResolution.widthPixels/TWO;
        trumpImage.getLayoutParams().height=Math.round(displayResolution.heightPixels*FLAG_SIZE);
        trumpImage.setY(flag.getY());
        clintonImage=findViewById(R.id.clintonImage);
        clintonImage.setX(displayResolution.widthPixels/TWO);
        clintonImage.setY(flag.getY());
        clintonImage.getLayoutParams().width=displayResolution.widthPixels/TWO;
        clintonImage.getLayoutParams().height=Math.round(displayResolution.heightPixels*FLAG_SIZE);
        achievementsButton=findViewById(R.id.achievements_button);
        // The achievements button fills the space below the counters less 2.5% of screen height,
        // and starts 2.5% of height above the counters' bottom. Example at 1920x1080: height
        // 1080-854-27=199, y=827, width 384, x=1536.
        achievementsButton.getLayoutParams().height=(int)(displayResolution.heightPixels-(clintonCounter.getY()+clintonCounter.getLayoutParams().height)-displayResolution.heightPixels*0.025);
        achievementsButton.getLayoutParams().width=(int)(displayResolution.widthPixels*0.2f);
        achievementsButton.setX(displayResolution.widthPixels-displayResolution.widthPixels*0.2f);
        achievementsButton.setY((clintonCounter.getY()+clintonCounter.getLayoutParams().height-displayResolution.heightPixels*0.025f));
        achievementsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, AchievementsActivity.class);
                startActivity(i);
            }
        });
        achievementsText=findViewById(R.id.achievements_text);
        // The label runs from mid-screen to the button's left edge, 960-384=576 px wide in the
        // example.
        achievementsText.setX(displayResolution.widthPixels*0.5f);
        achievementsText.setY(achievementsButton.getY());
        achievementsText.getLayoutParams().width=(int)(displayResolution.widthPixels*0.5f-achievementsButton.getLayoutParams().width);
        achievementsText.getLayoutParams().height=achievementsButton.getLayoutParams().height;
        achievementsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayResolution.heightPixels*0.06f);
        achievementsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, AchievementsActivity.class);
                startActivity(i);
            }
        });

        statsButton=findViewById(R.id.stats);
        // The stats button uses a 6.5% margin and sits at the left edge right under the counters.
        // Example at 1080 px height: (int)(1080-854-70.2)=155 px tall at y=854, and 192 px wide at
        // 1920 px width.
        statsButton.getLayoutParams().height=(int)(displayResolution.heightPixels-(clintonCounter.getY()+clintonCounter.getLayoutParams().height)-displayResolution.heightPixels*0.065);
        statsButton.getLayoutParams().width=(int)(displayResolution.widthPixels*0.1f);
        statsButton.setX(0);
        statsButton.setY((clintonCounter.getY()+clintonCounter.getLayoutParams().height));
        statsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, StatsActivity.class);
                startActivity(i);
            }
        });
        statsText=findViewById(R.id.stats_text);
        // The stats label starts right of the stats button but takes its y and height from the
        // achievements button, so both labels share one row.
        statsText.setX(statsButton.getX()+statsButton.getLayoutParams().width);
        statsText.setY(achievementsButton.getY());
        statsText.getLayoutParams().width=(int)(displayResolution.widthPixels*0.5f-statsButton.getLayoutParams().width);
        statsText.getLayoutParams().height=achievementsButton.getLayoutParams().height;
        statsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayResolution.heightPixels*0.06f);
        statsText.setText("STATS");
        statsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, StatsActivity.class);
                startActivity(i);
            }
        });
        updateValues();
    }

    /**
     * The shown total adds confirmed, pending and saved clicks, so a tap appears at once even when
     * the server has not accepted it yet.
     */
    private void updateValues()
    {
        if(data!=null) {
            long clintonValue = (data.clinton.serverClicks + data.clinton.unprocessedClicks + data.clinton.savedClicks);
            long trumpValue = (data.trump.serverClicks + data.trump.unprocessedClicks + data.trump.savedClicks);
            clintonCounter.setText(String.format("%d", clintonValue));
            trumpCounter.setText(String.format("%d", trumpValue));
        }
        else
        {
            clintonCounter.setText("0");
            trumpCounter.setText("0");
        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs the query through MyAsyncTask and blocks on get() until it ends; any non-null result
     * counts as success. Without a network or on an exception it returns false, and storeData then
     * keeps the clicks in savedClicks.
     */
    private boolean insert()
    {
        if(isNetworkAvailable()) {
            try {
                MyAsyncTask at = new MyAsyncTask();
                return at.execute(new String[]{ConnectionStrings.INSERT, data.userData.salt}).get()!=null;
            } catch (Exception e) {
                Log.e("Query problem", e.getMessage());
                return false;
            }
        }
        return false;
    }


    private boolean updateLeft(int val)
    {
        if(isNetworkAvailable()) {
            try {
                MyAsyncTask at = new MyAsyncTask();
                // Arguments are the query id, the user's salt and the click count as a decimal
                // string; updateRight differs only in its query id.
                return at.execute(new String[]{ConnectionStrings.UPDATE_LEFT, data.userData.salt, Integer.toString(val)}).get()!=null;
            } catch (Exception e) {
                Log.e("Query problem", e.getMessage());
                return false;
            }
        }
        return false;
    }

    private boolean updateRight(int val)
    {
        if(isNetworkAvailable()) {
            try {
                MyAsyncTask at = new MyAsyncTask();
                return at.execute(new String[]{ConnectionStrings.UPDATE_RIGHT, data.userData.salt, Integer.toString(val)}).get()!=null;
            } catch (Exception e) {
                Log.e("Query problem", e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Server totals are read from the JSON response: sum_left_one sets trump and sum_right_one
     * sets clinton.
     */
    private void getSelect() {
        try {
            JSONObject json=new JSONObject(select());
            data.trump.serverClicks=Long.parseLong(json.getString("sum_left_one"));
            data.clinton.serverClicks=Long.parseLong(json.getString("sum_right_one"));
        }
        catch (Exception e)
        {
            // keep the last known server counts when the query fails
        }
    }

    /**
     * Returns the raw response, or null when there is no network or the query throws.
     */
    private String select() {
        if(isNetworkAvailable()) {
            try {
                MyAsyncTask at = new MyAsyncTask();
                return at.execute(new String[]{ConnectionStrings.SELECT}).get();
            } catch (Exception e) {
                Log.e("Query problem", e.getMessage());
            }
        }
        return null;
    }


    /**
     * Same start guard as the select thread: it starts only when no refresh loop is flagged
     * running.
     */
    private void startRefreshThread() {
        if (!refreshIsNeeded) {

            Thread t=new Thread(new Runnable() {
                @Override
                public void run() {
                    while (refreshIsNeeded && refreshThread==Thread.currentThread()) {
                        // Adds at most one second per pass, only once more than 1000 ms have
                        // passed since the last add; Math.abs keeps a backwards clock change from
                        // blocking the count.
                        if(Math.abs(System.currentTimeMillis()-lastTimeAdd)>1000)
                        {
                            data.user.timeSpend++;
                            lastTimeAdd=System.currentTimeMillis();
                            data.saveUser();
                            data.user.checkAchievements();
                        }
                        // A local copy is used because onPause can null the field between the
                        // check and the send.
                        Handler handler=updateHandler;
                        if (handler!=null) {
                            handler.sendEmptyMessage(1);
                        }
                        try {
                            // A 66 ms sleep gives about 15 counter redraws per second.
                            Thread.sleep(66);
                        } catch (InterruptedException e) {
                            Log.e("refresh thread", "sleep excepion "+e.getMessage());
                        }
                    }

                }

            });
            refreshIsNeeded = true;
            refreshThread=t;
            t.start();
        }

    }

    private void setToFullScreenActivity()
    {
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


}
