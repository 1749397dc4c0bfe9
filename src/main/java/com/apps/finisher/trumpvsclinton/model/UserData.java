/*
 * Keeps a per-install random salt and an isInDatabase flag in a properties file inside the app's
 * private files directory. The constructor either creates that file with a fresh salt and the flag
 * set to false, or loads both values from an existing file. Either way the public fields are
 * filled once construction returns, unless reading fails. Later changes to isInDatabase reach disk
 * only through updateConfigFile, which rewrites the file named by the fixed constant and keeps its
 * other keys.
 */
package com.apps.finisher.trumpvsclinton.model;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Random;

public class UserData {
    public String salt;
    public boolean isInDatabase;


    /**
     * File name used by updateConfigFile; creating and reading the file instead use the path
     * passed to the constructor.
     */
    private final String CONFIG_FILE_PATH = "config.properties";

    public UserData(String filePath, Context ctx){
        createOrReadConfig(filePath,ctx);
    }

    /**
     * Whether the file exists decides the branch. An absent file means a first run, so the salt
     * must be generated before createConfigFile writes it.
     */
    public void createOrReadConfig(String filePath, Context ctx){
        File config = new File(ctx.getFilesDir(),filePath);
        if(!config.exists()){
            //create new
            isInDatabase = false;
            salt = createSalt();
            createConfigFile(config);
        }else{
            //read config
            readConfigFile(config);
        }
    }
    private void createConfigFile(File currentFile){
        Properties configFile = new Properties();
        OutputStream outputStream = null;
        try{
            outputStream = new FileOutputStream(currentFile);
            configFile.setProperty("isInDatabase", Boolean.toString(false));
            configFile.setProperty("salt",salt);
            // Both keys are stored with no header comment. Any failure is only logged, so the
            // fields stay set in memory but are not saved.
            configFile.store(outputStream,null);
        }catch(Exception e){
            Log.e("User config","Creating config problem " + e.getMessage());
        }finally {
            if(outputStream != null){
                try {
                    outputStream.close();
                } catch (Exception e) {
                    Log.e("User config","error during closing output stream:" + e.getMessage());
                }
            }
        }
    }

    /**
     * 32 random bytes encoded as Base64 give 44 characters, and DEFAULT flags append a line break
     * after them.
     */
    private String createSalt(){
        Random random = new SecureRandom();
        byte bytes[] = new byte[32];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
    private void readConfigFile(File currentFile){
        Properties configFile = new Properties();
        InputStream inputStream = null;
        try{
            inputStream = new FileInputStream(currentFile.getAbsoluteFile());
            configFile.load(inputStream);
            // A missing isInDatabase key yields null, which parseBoolean turns into false; a
            // missing salt key leaves salt null.
            isInDatabase = Boolean.parseBoolean(configFile.getProperty("isInDatabase"));
            salt = configFile.getProperty("salt");
        }catch (Exception e){
            Log.e("User config","File Cannot be read, error: " + e.getMessage());
        }finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                }catch (IOException e){
                    Log.e("User config","problem with closing input: readConfigFile: " + e.getMessage());
                }
            }
        }
    }

    public void updateConfigFile(Context ctx){
        Properties configFile = new Properties();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try{
            File config = new File(ctx.getFilesDir(),CONFIG_FILE_PATH);
            // The existing properties are loaded first so that salt and any other keys survive the
            // rewrite below.
            inputStream = new FileInputStream(config.getAbsoluteFile());
            configFile.load(inputStream);
            // Opening this stream truncates the file, so it has to come after the load above.
            outputStream = new FileOutputStream(config);
            configFile.setProperty("isInDatabase", Boolean.toString(isInDatabase));
            configFile.store(outputStream,null);
        }catch (IOException ioe){
            Log.e("File","problem with file opening " + ioe.getMessage());
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                }catch(IOException e){
                    Log.e("config","problem with closing input: updateConfigFile: " + e.getMessage());
                }
            }
            if(outputStream != null){
                try {
                    outputStream.close();
                }catch(IOException e){
                    Log.e("config","problem with closing input: updateConfigFile: " + e.getMessage());
                }
            }
        }
    }

}
