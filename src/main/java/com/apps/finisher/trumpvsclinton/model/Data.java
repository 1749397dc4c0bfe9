/*
 * Owns the app's persisted state: two Candidate counters backed by trump.properties and
 * clinton.properties, a UserData built from config.properties, and the User object serialized to
 * user.dat. The constructor builds each of these and then calls init, which loads the saved User
 * or seeds a new one with the achievement list. Later changes to user reach disk only when
 * saveUser is called, and each call rewrites the whole file.
 */
package com.apps.finisher.trumpvsclinton.model;

import android.content.Context;
import android.util.Log;

import com.apps.finisher.trumpvsclinton.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Data {

    /**internal file holding the serialized user*/
    private File file =null;

    /**
     * Replaced by the deserialized object when user.dat loads, so after init it can be a different
     * instance from the one the constructor created.
     */
    public User user = null;
    public Candidate trump = null;
    public Candidate clinton =null;

    public UserData userData = null;


    /**
     * Candidate resolves these names relative to context.getFilesDir().
     */
    private final String TRUMP_FILE_PATH = "trump.properties";
    private final String CLINTON_FILE_PATH = "clinton.properties";
    private final String CONFIG_FILE_PATH = "config.properties";
    public static final String USER_FILE_NAME = "user.dat";

    Context context = null;


    public Data(Context context){
        this.context = context;
        trump = new Candidate(TRUMP_FILE_PATH,context);
        clinton = new Candidate(CLINTON_FILE_PATH,context);
        userData = new UserData(CONFIG_FILE_PATH, context);
        // user must exist before init, because init reads user.achievement even when no saved file
        // was found or loaded.
        user = new User();
        init();
    }

    /**
     * Reads the saved user if the file exists. If there is none, or it can't be read, it seeds the
     * achievement list and saves it.
     */
    public void init(){
        // Kept in the field so saveUser writes to this same file later.
        file = new File(context.getFilesDir(),USER_FILE_NAME);
        if (file.exists())
            readUserFile(file);
        // Seeding depends on an empty list rather than a missing file, so a loaded user that
        // already has entries keeps its votes and flags untouched.
        if (user.achievement.isEmpty()) {
            // timeSpend is not reset here, so a loaded user with an empty list keeps its stored
            // time.
            user.trumpVotes = 0;
            user.clintonVotes = 0;
            // Index 0. User.checkAchievements looks entries up by position, so the order and
            // count here (19 entries, 0 to 18) must match it.
            user.achievement.add(new AchivementData("LET THE JOURNEY BEGIN","YOUR FIRST VOTE CONGRATS",R.drawable.new_icon));
            user.achievement.add(new AchivementData("JUST DO IT MAKE YOUR DREAM COMES TRUE","VOTE FOR ONE OF THE COMPETITORS MORE THAN 100 TIMES",R.drawable.new_icon));
            user.achievement.add(new AchivementData("GREAT JOB AGAIN ","More more more votes thanks (500)",R.drawable.new_icon));
            user.achievement.add(new AchivementData("U are hater u know","More than 100 votes for each one",R.drawable.new_icon));
            user.achievement.add(new AchivementData("U cannot deside so hate them both, u are right","More than 500 votes for each one",R.drawable.new_icon));
            user.achievement.add(new AchivementData("That hair is fake u know","250 votes for Trump",R.drawable.trump));
            user.achievement.add(new AchivementData("Deleting \"just\" 30k emails LOL","250 votes for Clinton",R.drawable.clinton));
            user.achievement.add(new AchivementData("Build a wall on borders","More than 750 votes for Trump",R.drawable.trump));
            user.achievement.add(new AchivementData("She just supports ISIS, no big deal","More than 750 votes for Clinton",R.drawable.clinton));
            user.achievement.add(new AchivementData("Hillary to jail","1500 votes for this Clinton",R.drawable.clinton));
            user.achievement.add(new AchivementData("Trump to Mexico","1500 votes for this Trump",R.drawable.trump));
            user.achievement.add(new AchivementData("Call the police","911 votes for these guys",R.drawable.new_icon));
            user.achievement.add(new AchivementData("Shit getting serious","Sum of both >= 5000",R.drawable.new_icon));
            user.achievement.add(new AchivementData("OK OK OK do not break your touch screen","Sumary of both is more than 15000",R.drawable.new_icon));
            user.achievement.add(new AchivementData("GL HF GG WP EZ","30k votes in summary u just passed whole app, u cannot have more achievements sorry but wp anyway",R.drawable.new_icon));
            user.achievement.add(new AchivementData("TY BRO","Spend in this awesome app 5 minutes",R.drawable.time));
            user.achievement.add(new AchivementData("COME ON","U gave me 15 minutes of your time WOU",R.drawable.time));
            user.achievement.add(new AchivementData("UUUUUUU WOU U LIKE IT THAT MUCH?","Spend in this awesome app 30 minutes, oh that muc?",R.drawable.time));
            user.achievement.add(new AchivementData("Finish line bro thanks for your time","Spend in this awesome app 120 minutes, two hours of hating nice",R.drawable.time));
            // Written at once so the next start loads a non-empty list and skips this block.
            saveUserFile(file);
        }
    }

    /**
     * Does nothing while file is null, but init sets it during construction, so any call made from
     * outside reaches saveUserFile. Failures are only logged and are not reported to the caller.
     */
    public void saveUser()
    {
        if (file !=null)
            saveUserFile(file);
    }

    /**
     * Overwrites the file with the whole User graph, including votes, timeSpend and every
     * AchivementData in the list, which is why both classes implement Serializable.
     */
    private void saveUserFile(File file){
        FileOutputStream fileOutput = null;
        ObjectOutputStream objectStream =null;
        try{
            fileOutput = new FileOutputStream(file);
            objectStream = new ObjectOutputStream(fileOutput);
            objectStream.writeObject(user);
        } catch (Exception ex){
            Log.e("attandance datFile","not saved "+ex.getMessage());
        } finally {
            // The object stream is closed first so its buffered data is flushed into fileOutput
            // before the file stream itself closes.
            if (objectStream != null) {
                try {
                    objectStream.close();
                } catch (IOException c) {
                    Log.e("attandance datFile", "cloeasing object stream failed " + c.getMessage());
                }
            }
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (IOException c) {
                    Log.e("attandance datFile", "cloeasing output stream failed " + c.getMessage());
                }
            }

        }
    }

    /**
     * Called only from init, and only after it has checked that the file exists.
     */
    private void readUserFile(File file)
    {
        FileInputStream fileInput = null;
        ObjectInputStream objectInput = null;
        try{
            fileInput = new FileInputStream(file.getAbsoluteFile());
            objectInput = new ObjectInputStream(fileInput);
            // On any failure, such as a changed serialVersionUID or corrupt data, the exception is
            // only logged. user then stays the fresh User from the constructor, whose empty
            // achievement list init seeds.
            user=(User)objectInput.readObject();
        } catch (Exception ec){
            Log.e("attandance datFile","reading datFile failed "+ec.getMessage());
        } finally {
            if (objectInput != null) {
                try {
                    objectInput.close();
                } catch (IOException c) {
                    Log.e("attandance datFile", "cloeasing object stream failed " + c.getMessage());
                }
            }
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException c) {
                    Log.e("attandance datFile", "cloeasing input stream failed " + c.getMessage());
                }
            }
        }
    }
}
