/*
 * Downloads one file over HTTP on a background thread into the app's private files directory,
 * resuming from the bytes already on disk when asked. Updater creates it and calls setContext
 * before execute. On the main thread it then receives progress percentages and, at the end, the
 * saved file name, or null on failure.
 */
package ru.mivimex.pokerloader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Params are URLs, of which only the first is used; progress values are total bytes on disk; the
 * result is the stored file name or null.
 */
public class UpdateApp extends AsyncTask<String, Integer, String> {
    protected static final String TAG = "UpdateApp";

    private Context context;
    private Updater dispatcher;

    /**
     * Last percentage sent, so the dispatcher hears about each whole percent only once.
     */
    private int readyPercent = 0;
    private int fileSize = 0;
    /**
     * Used only as a flag: any non-zero value means append, while the real resume point is read
     * from the file's length.
     */
    private int fileOffset = 0;

    public void setContext(Context c, Updater updater, int size, int offset){
        context = c;
        dispatcher = updater;
        fileSize = size;
        fileOffset = offset;
    }

    @Override
    protected String doInBackground(String... downloadinfo) {
        InputStream input = null;
        FileOutputStream output = null;
        BufferedOutputStream bout = null;
        HttpURLConnection connection = null;
        String fileName = null;
        try {
            String url = downloadinfo[0];
            // The local name is the last path segment of the URL, so a URL ending in /dir/game.apk
            // is saved as game.apk.
            fileName = url.substring(url.lastIndexOf('/') + 1);
            Log.d(TAG, "Download: " + downloadinfo[0] + " -> " + fileName + ", Offset: " + fileOffset);
            URL server = new URL(downloadinfo[0]);
            connection = (HttpURLConnection) server.openConnection();
            // Both timeouts are 3000 ms; a stall throws, and the catch turns that into a null
            // result.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setDoInput(true);

            long offset = 0;
            if (fileOffset != 0){
                output = context.openFileOutput(fileName, Context.MODE_APPEND);
                // The resume point is the current file size: with 300000 bytes on disk the request
                // asks for bytes=300000- .
                offset = new File(context.getFilesDir() + "/" + fileName).length();
                Log.d(TAG, "Created Output Append " + offset);
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            else{
                output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                Log.d(TAG, "Created Output NEW");
            }
            bout = new BufferedOutputStream(output, 1024);
            Log.d(TAG, "Created Output Stream");

            connection.connect();
            int responseCode = connection.getResponseCode();

            // Only 200 and 206 count as success; any other status nulls the result.
            if ((responseCode != HttpURLConnection.HTTP_OK) && (responseCode != HttpURLConnection.HTTP_PARTIAL)){
                Log.d(TAG, "Can't connect: " + responseCode);
                fileName = null;
            }
            else {
                Log.d(TAG, "HttpURLConnection connected");
                if (responseCode == HttpURLConnection.HTTP_OK && offset != 0) {
                    // The range was ignored and the whole file comes again, so it is written anew.
                    bout.close();
                    output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    bout = new BufferedOutputStream(output, 1024);
                    offset = 0;
                }
                input = new BufferedInputStream(connection.getInputStream());
                Log.d(TAG, "Created Input Buffer");

                byte[] data = new byte[1024];
                int readen;
                // Because offset starts at the resume point, each progress value is the total on
                // disk for the whole file, not just this attempt.
                while ((readen = input.read(data)) > 0) {
                    bout.write(data, 0, readen);
                    offset += readen;
                    publishProgress((int) offset);
                }

                input.close();
                Log.d(TAG, "Download Complete!");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception 1: " + e.getMessage());
            Log.e(TAG, "Exception 2: " + e.toString());
            Log.e(TAG, "Exception 3: " + Log.getStackTraceString(e));
            // A null file name is how the caller learns that the attempt failed, so each error
            // path sets it.
            fileName = null;
        }
        finally
        {
            Log.d(TAG, "Disconnect");
            if (connection != null)
                connection.disconnect();
        }
        // Closing the buffer flushes its last bytes; if that fails, the file is incomplete, so the
        // result is nulled as well.
        try {
            if (bout != null)
                bout.close();
        } catch (IOException e) {
            Log.d(TAG, "bout close catch");
            fileName = null;
        }
        finally {

            if (output != null) {
                try {
                    output.flush();
                    output.close();
                }
                catch (Exception e){
                    Log.d(TAG, "Output catch");
                    fileName = null;
                }
                finally {
                    Log.d(TAG, "Output finnaly");
                }
            }
            else
                Log.d(TAG, "Output finnaly");
        }
        return fileName;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d(TAG, "onPostExecute: " + result);
        // Runs on the main thread and passes the file name or null to the updater, which decides
        // whether to retry or to offer the install.
        dispatcher.setDownloadComplete(context, result);
    }

    @Override
    protected void onProgressUpdate(Integer... data) {
        int receivedSize = data[0];
        // Percentage of the expected size: 500000 of 2000000 bytes gives 25. If fileSize is 0, a
        // positive count divides to infinity, which the int cast turns into Integer.MAX_VALUE.
        int percentOfCompletion = (int) ((0.0 + receivedSize) / fileSize * 100);

        if (percentOfCompletion != readyPercent) {
            readyPercent = percentOfCompletion;
            Log.d(TAG, "::setDownloadProgress - " + readyPercent);
            dispatcher.setDownloadProgress(readyPercent, receivedSize);
        }
    }
}
