/*
 * Holds one shared recording state that any caller reaches through getInstance. The recorder, its
 * output path and the running flag are plain public fields, so every holder of the instance reads
 * and writes the same values.
 */
package app.datastore;

import android.media.MediaRecorder;

/**
 * Recording state shared by the record dialog and its listeners: the recorder in use, the file
 * it writes and whether it is running.
 */
public final class AppConfig {
    public static AppConfig instance;
    public MediaRecorder recorder;
    public String recordPath;
    /**
     * Volatile, so a stop set on one thread is seen by a thread that checks the flag.
     */
    public volatile boolean isRecording;

    /**
     * Synchronized, so two threads calling this at once cannot each create their own instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) instance = new AppConfig();
        return instance;
    }
}
