/*
 * Keeps one candidate's click counters and mirrors three of them in a properties file under the
 * app's files directory. The constructor either creates the file with all three keys set to 0 or
 * loads the counters from it, so the fields are ready as soon as the object exists. Callers change
 * the public fields and then call updateFile to write them back. unprocessedClicks is never
 * written and is 0 after every construction.
 */
package com.apps.finisher.trumpvsclinton.model;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Candidate {

    /**
     * Relative name under getFilesDir, kept so updateFile can rebuild the same File later.
     */
    private String filePath;

    public int savedClicks;
    public long serverClicks;
    public int unprocessedClicks;
    public int uniqUsers;

    public Candidate(String path, Context context) {
        createOrReadFile(path, context);
    }


    private void createOrReadFile(String path, Context context)
    {
        File configFile = new File(context.getFilesDir(), path);

        filePath = path;
        if (configFile.exists() == false) {
            createFile(configFile);
            // These match the zeros just written, and they are set even when createFile failed and
            // only logged the error.
            unprocessedClicks=0;
            savedClicks = 0;
            serverClicks = 0;
            uniqUsers = 0;
        }
        else
        {
            readFile(configFile);
        }
    }


    private void createFile(File configFile)
    {
        OutputStream fos = null;
        try{
            Properties properties = new Properties();
            fos = new FileOutputStream(configFile);
            properties.setProperty("savedClicks","0");
            properties.setProperty("serverClicks","0");
            properties.setProperty("uniqUsers","0");
            properties.store(fos,null);
        } catch (Exception ex){
            Log.e("config", "Creating config problem "+ex.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex2) {
                    Log.e("config", "error during closing output stream:" + ex2.getMessage());
                }
            }
        }
    }


    private void readFile(File configFile)
    {
        InputStream is = null;
        try{
            Properties properties = new Properties();
            is = new FileInputStream(configFile.getAbsoluteFile());
            properties.load (is);

            // A missing key passes null to the parser, which throws, so every field from that key
            // on stays at its default 0. For example, a file holding only savedClicks=7 yields
            // savedClicks 7 and serverClicks 0. serverClicks is parsed as a long, so values above
            // the int range load.
            savedClicks = Integer.parseInt(properties.getProperty("savedClicks"));
            serverClicks = Long.parseLong(properties.getProperty("serverClicks"));
            uniqUsers = Integer.parseInt(properties.getProperty("uniqUsers"));
            unprocessedClicks=0;

        } catch (Exception ec){
            Log.e ("config", "File Cannot be read, error: "+ ec.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    Log.e ("config", "problem with closing inputStream: loadFrom: "+ex.getMessage());
                }
            }
        }
    }


    /**
     * Loads the existing file first and overwrites only the three counter keys, so any other keys
     * already in it are written back unchanged. If the file is missing, the FileNotFoundException
     * is logged and nothing is written.
     */
    public void updateFile(Context context) {

        File configFile;
        InputStream is = null;
        OutputStream fos = null;
        try {
            Properties configProperty = new Properties();
            configFile = new File(context.getFilesDir(), filePath);
            is = new FileInputStream(configFile.getAbsoluteFile());
            configProperty.load(is);

            // Opening the output stream truncates the file, which is why it comes after load; in
            // the other order load would read an empty file and any other keys would be lost.
            fos = new FileOutputStream(configFile);
            configProperty.setProperty("savedClicks", Integer.toString(savedClicks));
            configProperty.setProperty("serverClicks", Long.toString(serverClicks));
            configProperty.setProperty("uniqUsers", Integer.toString(uniqUsers));
            configProperty.store(fos, null);

        }catch (IOException ex) {
            Log.e ("File", "problem with file opening "+ex.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    Log.e ("config", "problem with closing input: updateConfigFile: "+ex.getMessage());
                }
            }

            if(fos != null)
            {
                try {
                    fos.close();
                } catch (IOException ex) {
                    Log.e ("config", "problem with closing input: updateConfigFile: "+ex.getMessage());
                }
            }
        }
    }
}
