/*
 * Runs one HTTP exchange off the main thread. doInBackground opens params[0] and turns the request
 * into a form-encoded POST only when a second parameter is present. It reads the whole reply as
 * UTF-8 text and returns it as the task's result. Any exception, such as a bad address, a timeout
 * or an error status thrown by getInputStream, is logged and becomes null. The connection is
 * disconnected whenever it was opened.
 */
package com.apps.finisher.trumpvsclinton.controller;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one request to the vote server: params are the address, then the salt and the value where
 * given, posted as the form fields salt and value. Returns the reply's body, or null on failure.
 */
public class MyAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Set separately for connecting and for each blocking read, so one request can take longer
     * than 5 seconds in total.
     */
    private final int TIMEOUT_MS = 5000;

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // With only the address, the request stays a GET with no body. A salt makes it a POST,
            // and the value is added only when a third parameter exists.
            if (params.length > 1) {
                String body = "salt=" + URLEncoder.encode(params[1], "UTF-8");
                if (params.length > 2)
                    body += "&value=" + URLEncoder.encode(params[2], "UTF-8");
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = connection.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            // Reading loops until end of stream, so a reply longer than the 1024-byte buffer is
            // kept whole.
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = is.read(buffer)) != -1; )
                reply.write(buffer, 0, n);
            is.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Log.e("MyAsyncTask", "request to " + params[0] + " failed: " + e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
