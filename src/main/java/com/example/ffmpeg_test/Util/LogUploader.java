/*
 * Keeps a repeating tick request to the server going for the life of the process. Each answer
 * schedules the next tick after a pause: 60 seconds after a success and 120 seconds after a
 * failure. A successful answer containing needLog 1 makes it send the tail of the current log
 * file, together with the user id and name, to /logTrack. Failures in a row are retried only up to
 * a limit, and after that the loop stops for good.
 */
package com.example.ffmpeg_test.Util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import app.datastore.PlayDataStore;

public final class LogUploader implements Analytics.NetCallback
{
    // The one heartbeat of the process, started by start().
    public static LogUploader instance;
    /**
     * Counts failures in a row; every success resets it to 0.
     */
    public int retryCount = 0;

    // Starts the heartbeat loop unless it runs already.
    public static synchronized void start()
    {
        // Synchronized so two callers can't both create an instance. Nothing here ever clears
        // instance, so once the loop has stopped, later calls do not restart it.
        if (instance != null)
        {
            return;
        }
        instance = new LogUploader();
        Analytics.request("tick", "normal", instance);
    }

    @Override
    public void onFailure(int phase, String errString)
    {
        // The check uses a post-increment, so failures seen at counts 0 through 6 retry. That
        // allows seven retries in a row, and the eighth failure in a row ends the loop.
        if (retryCount++ > 6)
        {
            return;
        }
        try
        {
            // Sleeps on whatever thread delivers the callback, then sends the next tick.
            Thread.sleep(120000);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // Only the process's heartbeat goes on.
        if (instance != this)
        {
            return;
        }
        Analytics.request("tick", "normal", this);
    }

    @Override
    public void onSuccess(int phase, String retString)
    {
        // 要求上传日志，把本地文件读出并上传
        if (retString.contains("\"needLog\":1"))
        {
            // 日志文件按每月 10 天一段命名
            Calendar calendar = Calendar.getInstance();
            // The last field is the ten-day segment of the month, not the day. Days 1-9 give 1,
            // 10-19 give 2, 20-29 give 3 and 30-31 give 4, printed with two digits.
            String fileName = String.format("/%04d%02d%02d.log", calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH) / 10 + 1);
            String filePath = AppUtil.internalDir("play_log") + fileName;
            String content = "";

            File f = new File(filePath);
            if (f.exists())
            {
                int fileSize = (int)f.length();
                try
                {
                    // 先读回文件最后一段，如果大于1M，就截断只读最后1M
                    int position = fileSize > 1024 * 1024
                    ? fileSize - 1024 * 1024
                    : 0;
                    // Only the last 1 MiB is read. For a 3 MiB file the read starts at the 2 MiB
                    // mark, while smaller files are read from the start.
                    try(RandomAccessFile raf = new RandomAccessFile(filePath, "r"))
                    {
                        raf.seek(position);
                        byte[] bytes = new byte[1024 * 1024];
                        int readSize =  raf.read(bytes);
                        if (readSize != -1 )
                        {
                            // Decodes the bytes with the platform default charset. The read count
                            // limits the text, so the unused end of the buffer is dropped.
                            content = new String(bytes, 0, readSize);
                        }
                    }

                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (content.length() > 0)
            {
                // Nothing is uploaded until the last_init_privacy pref has been stored at least
                // once; it reads as -1 until then.
                int lastInitPrivacy = PlayDataStore.getInstance().getPrefInt("last_init_privacy", -1);
                if (lastInitPrivacy != -1)
                {
                    JSONObject jsonBody = new JSONObject();
                    try
                    {
                        jsonBody.put("uid", AppUtil.getUid());
                        String uname = PlayDataStore.getInstance().getPlayInfo("last_user_name");
                        if (uname != null && uname.length() > 0)
                        {
                            jsonBody.put("userName", uname);
                        }
                        jsonBody.put("content", content);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // No callback is passed, so a failed upload triggers no retry and does not
                    // touch the tick loop.
                    HttpRequester.requestViaService("/logTrack", jsonBody.toString(), null);
                }
            }
        }

        try
        {
            Thread.sleep(60000);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // A success clears the failure streak, so the retry limit only counts failures in a row.
        retryCount = 0;
        if (instance != this)
        {
            return;
        }
        Analytics.request("tick", "normal", this);
    }
}
