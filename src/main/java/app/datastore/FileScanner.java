/*
 * Loads, caches, filters and saves the scanned media list. getMediaFiles fills the static fileMap
 * from the JSON file on first use, and every lookup and edit goes through that cache. removeFile
 * and addFile change the cached map and write it back with saveFileList. Loading keeps the saved
 * order because LinkedHashMap keeps insertion order. The failed flag is never written to the file,
 * so it exists only until the next reload.
 */
package app.datastore;

import android.media.MediaMetadataRetriever;

import com.example.ffmpeg_test.Util.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The saved list of scanned media files, keyed by path in scan order. It is kept in
 * filelist/media_list.txt as a JSON array and cached in fileMap once loaded.
 */
public final class FileScanner {
    /**
     * Null until a load finds the list file or addFile creates it.
     */
    public static LinkedHashMap<String, MediaFileInfo> fileMap;

    private FileScanner() {
    }

    /**
     * One media file. album and artist are group keys of the file lists, so they are never null.
     */
    public static final class MediaFileInfo {
        public String path;
        public String name = "";
        public String folder = "";
        public String album = "未知";
        public String artist = "未知";
        public int duration;
        /**
         * Held only in memory; saveFileList does not write it, and a reload resets it to false.
         */
        public boolean failed;
    }

    private static String listFile() {
        return AppUtil.internalDir("filelist") + "/media_list.txt";
    }

    // Reads the saved list; null when nothing was saved yet. With keep set it becomes fileMap.
    public static LinkedHashMap<String, MediaFileInfo> loadFileList(boolean keep) {
        // Stays null when the file is missing, which lets callers tell "never saved" apart from an
        // empty list.
        LinkedHashMap<String, MediaFileInfo> map = null;
        if (new File(listFile()).exists()) {
            map = new LinkedHashMap<>();
            try {
                // If parsing fails partway, the entries read before the error stay in the map and
                // the rest are dropped.
                JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(listFile()))));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    MediaFileInfo info = new MediaFileInfo();
                    info.path = obj.getString("path");
                    info.name = obj.optString("name", info.name);
                    info.folder = obj.optString("folder", info.folder);
                    info.album = obj.optString("album", info.album);
                    info.artist = obj.optString("artist", info.artist);
                    // Missing fields fall back to the defaults above; an entry without a path
                    // throws and ends the load.
                    info.duration = obj.optInt("duration");
                    map.put(info.path, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With keep false the result is returned without touching the cache.
        if (keep) fileMap = map;
        return map;
    }

    /**
     * Rewrites the whole file from the map's values in iteration order; a write error is only
     * printed, and the file may then be left partly written.
     */
    public static void saveFileList(LinkedHashMap<String, MediaFileInfo> map) {
        try {
            JSONArray array = new JSONArray();
            for (MediaFileInfo info : map.values()) {
                JSONObject obj = new JSONObject();
                obj.put("path", info.path);
                obj.put("name", info.name);
                obj.put("folder", info.folder);
                obj.put("album", info.album);
                obj.put("artist", info.artist);
                obj.put("duration", info.duration);
                array.put(obj);
            }
            FileOutputStream out = new FileOutputStream(listFile());
            out.write(array.toString().getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The cached list, loaded first when there is none or reload is set; null when none was saved.
    public static LinkedHashMap<String, MediaFileInfo> getMediaFiles(boolean reload) {
        // While no list has been saved, fileMap stays null, so each call checks the file again.
        if (reload || fileMap == null) loadFileList(true);
        return fileMap;
    }

    /**
     * Files of one group: groupType 2 = folder (parent path), 3 = album, 4 = artist. filter 1
     * leaves out videos, 2 keeps only videos. Null when no list was saved.
     */
    public static ArrayList<MediaFileInfo> findMediaFiles(String key, int groupType, int filter) {
        LinkedHashMap<String, MediaFileInfo> map = getMediaFiles(false);
        if (map == null) return null;
        ArrayList<MediaFileInfo> files = new ArrayList<>();
        for (MediaFileInfo info : map.values()) {
            // Any groupType other than 2 or 3 groups by artist. key must not be null, because
            // equals is called on it.
            String group = groupType == 2 ? new File(info.path).getParent() : groupType == 3 ? info.album : info.artist;
            boolean video = AppUtil.isVideoFile(info.path);
            // For example, with filter 2 an audio file in a matching folder is skipped, and with
            // filter 0 every match is kept.
            if (key.equals(group) && !(filter == 1 && video) && !(filter == 2 && !video)) files.add(info);
        }
        return files;
    }

    // Takes a file off the list (the file itself stays); save writes the list.
    public static void removeFile(LinkedHashMap<String, MediaFileInfo> map, String path, boolean save) {
        // Removing a path that is not listed changes nothing, but save still rewrites the file.
        map.remove(path);
        if (save) saveFileList(map);
    }

    public static void removeFile(String path, boolean save) {
        // Does nothing when no list exists.
        if (getMediaFiles(false) != null) removeFile(fileMap, path, save);
    }

    // Adds one file with the name, album, artist and duration its metadata gives, and saves.
    public static void addFile(String path) {
        File file = new File(path);
        MediaFileInfo info = new MediaFileInfo();
        info.path = file.getAbsolutePath();
        // For example, "song.mp3" gives "song", while ".hidden" keeps its full name because its
        // only dot is at index 0.
        info.name = file.getName().lastIndexOf('.') > 0 ? file.getName().substring(0, file.getName().lastIndexOf('.')) : file.getName();
        info.folder = file.getParentFile() == null ? "" : file.getParentFile().getName();
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(info.path);
            String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (album != null) info.album = album;
            if (artist != null) info.artist = artist;
            // The duration metadata is in milliseconds; if it cannot be read or parsed, the
            // duration stays 0 and the album and artist keep whatever was set before the error.
            if (duration != null) info.duration = Integer.parseInt(duration);
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getMediaFiles(false) == null) fileMap = new LinkedHashMap<>();
        // Re-adding a listed path replaces its entry, which also clears failed, but keeps its
        // place in the order, because LinkedHashMap does not reorder on re-insert.
        fileMap.put(info.path, info);
        saveFileList(fileMap);
    }

    // Marks a file that failed to play.
    public static void setFailed(String path, boolean failed) {
        // Unlisted paths are ignored.
        if (getMediaFiles(false) != null && fileMap.containsKey(path)) fileMap.get(path).failed = failed;
    }
}
