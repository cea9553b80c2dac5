/*
 * Keeps the player's persistent data in one lazily created singleton: per-file and per-day play
 * time, recent, liked and marked file lists, albums, downloads, A-B play parts, word marks,
 * per-file extras and a string config map. The constructor loads play stats, the recent and liked
 * lists and the config; the other collections are loaded on first use by their load or ensure
 * method. Each change updates the in-memory collection and then rewrites the whole file, mostly
 * first under AppUtil.internalDir and then as a mirror under AppUtil.externalDir, while every
 * loader reads only the internal copy. The recent, liked and marked lists and mark ranges use Java
 * serialization; everything else is JSON, where nested objects are written as the text of their
 * toString() and parsed a second time on load. Read and write errors are printed and, apart from a
 * few return codes, swallowed.
 */
package app.datastore;

import android.content.Context;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayDataStore {
    /**
     * Looks up a download by its path key, loading the map on first use; null when absent. Since
     * loadDownloads drops unfinished entries read from disk, an unfinished download is found only
     * while the map filled by updateDownload is still cached.
     */
    public final DownloadInfo getDownload(String name)
    {
        if(downloads==null)
            downloads=loadDownloads();
        if(downloads!=null) {
            if (downloads.containsKey(name)) {
                DownloadInfo info = downloads.get(name);
                return info;
            }
        }
        return null;
    }
    // Moves the file to the end of the recent list; returns 1 if the local copy could not be written.
    public final int addRecent(String fileName)
    {
        // Removing an existing copy first keeps each name once, with the most recently added name
        // last.
        if(recentFiles.contains( fileName)) {
            recentFiles.remove(fileName);
        }
        recentFiles.add(fileName);
        int result=1;
        try {
            ObjectOutputStream objectOutputStream
                    = new ObjectOutputStream(new FileOutputStream(AppUtil.internalDir( "filelist")+"/recent.txt"));
            objectOutputStream.writeObject(recentFiles);
            objectOutputStream.close();
            // Set right after the internal write, so a failing external write still makes the
            // method return 0.
            result=0;
            ObjectOutputStream objectOutputSt2
                    = new ObjectOutputStream(new FileOutputStream(AppUtil.externalDir( "filelist")+"/recent.txt"));
            objectOutputSt2.writeObject(recentFiles);
            objectOutputSt2.close();
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return result;
        }
    }
    public final void removeRecent(String fileName)
    {
        // Nothing is written when the name is not in the list. Both copies are rewritten in one
        // try, so if the internal write fails the external one is skipped.
        if(recentFiles.contains( fileName)) {
            recentFiles.remove(fileName);
            try {
                ObjectOutputStream objectOutputStream
                        = new ObjectOutputStream(new FileOutputStream(AppUtil.internalDir( "filelist")+"/recent.txt"));
                objectOutputStream.writeObject(recentFiles);
                objectOutputStream.close();
                ObjectOutputStream objectOutputSt2
                        = new ObjectOutputStream(new FileOutputStream(AppUtil.externalDir( "filelist")+"/recent.txt"));
                objectOutputSt2.writeObject(recentFiles);
                objectOutputSt2.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Returns a new DayStat holding only today and total, zeros when the file has no stat; begin
     * and end stay 0. The lookup with type 0 also clears the cached today value in place when the
     * file was last counted before the current UTC+8 midnight, so a stat from an earlier day reads
     * today 0 with its total.
     */
    public final DayStat getPlayStat(String key)
    {
        int today=0;
        int total=0;
        DayStat stat=findPlayStat( key,0);
        if(stat!=null)
        {
            today=stat.today;
            total=stat.total;
        }
        DayStat result=new DayStat();
        result.today=today;
        result.total=total;
        return result;
    }

    /**
     * One download keyed by path; it counts as complete when progressSize equals fileSize, the
     * test both loadDownloads and updateDownload use.
     */
    public static final class DownloadInfo
    {
        public DownloadInfo(String path,String album,long fileSize)
        {
            this.path=path;
            this.album=album;
            this.fileSize=fileSize;
        }
        public String path;
        public String album;
        public long fileSize;
        /**
         * Bytes received so far; starts at 0 and is set by updateDownload.
         */
        public long progressSize=0;
    }

    public int pendingCount=0;
    public int maxCount=30;
    /**
     * Reads an int from the play_cfg config map and falls back to dValue when the key is missing,
     * maps to null or an empty string, or does not parse. Example: a stored "42" gives 42, while a
     * stored "abc" prints the exception and gives dValue.
     */
    public final int getConfigInt(String key,int dValue)
    {
        int value=dValue;
        String str="";
        if(configMap!=null) {
            if(configMap.containsKey(key)) {
                str = configMap.get(key);
            }
        }
        if(str!=null)
        {
            if(str.length()>0) {
                try {
                    value = Integer.parseInt(str);
                }
                catch(NumberFormatException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        return value;
    }
    /**
     * A pinned file with a caller-chosen type; stored as objects with type and path in
     * top_file.txt and matched on both fields by addTopFile and removeTopFile.
     */
    public static final class TopFileEntry
    {
        public int type;
        public String path;
        public TopFileEntry(int type,String path)
        {
            this.type=type;
            this.path=path;
        }
    }
    /**
     * The shared store created by getInstance; Album.getTodayTotalText reads it directly.
     */
    public static PlayDataStore instance;
    /**
     * Recording names, null until getRecords loads record_list.json.
     */
    public LinkedList<String> records;
    /**
     * Written by saveSpeechList; loadSpeechList returns a separate list and does not fill this
     * field.
     */
    public LinkedList<String> speechList;
    /**
     * Pinned files, newest first; loaded with every type by addTopFile or removeTopFile on first
     * use.
     */
    public LinkedList<TopFileEntry> topFiles;
    public final Context context;
    /**
     * Albums keyed by name, in stored order; null until ensureAlbums runs.
     */
    public LinkedHashMap<String,Album> albums;
    /**
     * Downloads keyed by path; reset to null by updateDownload after a completion so the next
     * access reloads it.
     */
    public LinkedHashMap<String, DownloadInfo> downloads;
    /**
     * Word marks keyed by the word; filled by loadWordMarks.
     */
    public LinkedHashMap< String,WordMark> wordMarks;
    /**
     * Per-day totals keyed by the epoch second of that day's UTC+8 midnight.
     */
    public HashMap< Integer,DayStat> dayStatsByDay;
    /**
     * Per-file play time keyed by the full file path.
     */
    public HashMap< String,DayStat> dayStats;
    /**
     * Cache of per-file extras keyed by path, filled by getExtra and saveExtra.
     */
    public HashMap< String,PlaybackExtra> extras;
    /**
     * A-B play parts keyed by file path; filled by loadPlayParts.
     */
    public LinkedHashMap<String,PlayPartList> playParts;
    /**
     * Config values as strings, read from and written to play_cfg.txt; never null after
     * construction.
     */
    public HashMap<String,String> configMap;
    /**
     * Creates the store on first call with the application context, which runs all constructor
     * loads at that moment; later calls return the same object.
     */
    public static PlayDataStore getInstance()
    {
        if(instance==null)
            instance=new PlayDataStore( SuperPlayerApplication.appContext);
        return instance;
    }
    /**
     * Loads the eagerly held data in order: per-file stats, per-day stats, recent list, liked
     * list, config. Each loader yields null on a missing or unreadable file, and every such null
     * is replaced by an empty collection, so these fields are never null afterwards.
     */
    public PlayDataStore(Context context)
    {
        super();
        this.context=context;
        dayStats=loadPlayInfo();
        if(dayStats==null) dayStats=new HashMap<String,DayStat>();
        dayStatsByDay=loadDayStats();
        if(dayStatsByDay==null) dayStatsByDay=new HashMap<Integer,DayStat>();
        recentFiles=loadRecentFiles();
        if(recentFiles==null) recentFiles=new LinkedList<String>();
        String likePath=AppUtil.internalDir( "filelist")+"/like.txt";
        LinkedList<String> likes;
        try {
            FileInputStream out=new FileInputStream(likePath);
            ObjectInputStream inp=new ObjectInputStream(out);
            // Unchecked cast: like.txt must hold a serialized LinkedList of strings as written by
            // likeFile.
            likes=(LinkedList<String>)inp.readObject();
            inp.close();
        }
        catch(Exception e) {
            e.printStackTrace();
            likes=null;
        }
        likedFiles=likes;
        if(likedFiles==null)
            likedFiles=new LinkedList<String>();
        String cfgPath=AppUtil.internalDir( "play_config")+"/play_cfg.txt";
        HashMap<String,String> map=null;
        // A missing config file is not an error; the map simply stays empty.
        if(new File(cfgPath).exists()) {
            try {
                HashMap<String,String> loaded=new HashMap<String,String>();
                byte[] data= Files.readAllBytes(Paths.get(cfgPath));
                String txt=new String(data);
                JSONObject jsoncfg=new JSONObject(txt);
                Iterator<String> subkeys =jsoncfg.keys();
                while(subkeys.hasNext())
                {
                    String subkey= subkeys.next();
                    // Every value is kept as a string; getConfigInt parses on demand.
                    String value=jsoncfg.getString(subkey) ;
                    loaded.put(subkey,value);
                }
                // Assigned only after all keys are read, so one bad entry discards the whole
                // config rather than keeping part of it.
                map=loaded;
            }
            catch(Exception e)  {
                e.printStackTrace();
            }
        }
        configMap=map;
        if(configMap==null)
            configMap=new HashMap<String,String>();
    }

    /**
     * Reads speech_list.json as a JSON array of names into a new list. A missing file gives an
     * empty list; a bad entry stops the read and returns the names read before it.
     */
    public final LinkedList<String> loadSpeechList()
    {
        String speechListfile=AppUtil.internalDir( "speech")+"/speech_list.json";
        if(!new File(speechListfile).exists()) return new LinkedList<String>();
        LinkedList<String> results=new LinkedList<String>();
        try {
            byte[] data= Files.readAllBytes(Paths.get(speechListfile));
            String spjson=new String(data);
            JSONArray speechArray=new JSONArray(spjson);
            for(int index=0;index<speechArray.length();++index)
            {
                String spname=speechArray.getString(index);
                results.add(spname);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return results;
    }
    // targetType -1 returns entries of every type.
    public final LinkedList<TopFileEntry> loadTopFiles(int targetType)
    {
        String topJson= AppUtil.internalDir( "filelist")+"/top_file.txt";
        if(!new File(topJson).exists()) return new LinkedList<TopFileEntry>();
        LinkedList<TopFileEntry> results=new LinkedList<TopFileEntry>();
        try {
            byte[] data= Files.readAllBytes(Paths.get(topJson));
            String spjson=new String(data);
            JSONArray speechArray=new JSONArray(spjson);
            for(int index=0;index<speechArray.length();++index)
            {
                // optJSONObject returns null for a non-object element, and the resulting exception
                // ends the loop; entries read until then are still returned. A missing type reads
                // as 0.
                int type=speechArray.optJSONObject(index).optInt("type");
                String tpath=speechArray.optJSONObject(index).optString ("path");
                if(targetType==-1||targetType==type)
                    results.add(new TopFileEntry(type,tpath));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return results;
    }
    /**
     * Fills wordMarks from mark_word.txt only while it is still null, so later calls keep
     * in-memory changes. A missing or unparsable file leaves an empty map.
     */
    public final void loadWordMarks()
    {
        if(wordMarks==null)
        {
            String downpath=  AppUtil.internalDir( "play_data")+"/mark_word.txt";
            if(!new File(downpath).exists()) {
                wordMarks=null;
            }
            else {
                try {
                    // Built in a local map and assigned only after every entry parses.
                    LinkedHashMap<String, WordMark> list = new LinkedHashMap<String, WordMark>();
                    byte[] data = Files.readAllBytes(Paths.get(downpath));
                    String str = new String(data);
                    JSONObject jsoncfg = new JSONObject(str);
                    Iterator<String> subkeys = jsoncfg.keys();
                    while (subkeys.hasNext()) {
                        String subkey = subkeys.next();
                        // The key, not the stored word field, becomes the word; missing numbers
                        // read as 0.
                        String value = jsoncfg.getString(subkey);
                        JSONObject jsonItem = new JSONObject(value);
                        String filePath = jsonItem.optString("filePath");
                        int markTime = jsonItem.optInt("markTime");
                        long fileTime = jsonItem.optLong("fileTime");
                        int cnt = jsonItem.optInt("cnt");
                        WordMark wm = new WordMark(subkey, filePath, fileTime);
                        wm.markTime = markTime;
                        wm.count = cnt;
                        list.put(subkey, wm);
                    }
                    wordMarks = list;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(wordMarks==null) wordMarks=new LinkedHashMap<String,WordMark>();
    }
    /**
     * Writes every word mark to mark_word.txt, internal then external. The loadWordMarks call
     * makes sure the map exists; if it was never loaded, the stored marks are loaded first so they
     * are written back rather than replaced by nothing.
     */
    public final void saveWordMarks()
    {
        loadWordMarks();
        try {
            JSONObject jsonobj = new JSONObject();
                for (String key : wordMarks.keySet()) {
                    WordMark value = wordMarks.get(key);
                    jsonobj.putOpt(key, value);
                }
                FileOutputStream fout = new FileOutputStream(AppUtil.internalDir( "play_data") + "/mark_word.txt");
                fout.write(jsonobj.toString().getBytes());
                fout.close();
                fout = new FileOutputStream(AppUtil.externalDir( "play_data") + "/mark_word.txt");
                fout.write(jsonobj.toString().getBytes());
                fout.close();
            } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void saveDownloads()
    {
        // An empty map is written too, so removing the last entry lasts.
        if(downloads!=null) {
            try {
                // Only the internal copy is written. Unfinished entries are written as well,
                // though loadDownloads skips them when reading back.
                FileOutputStream fout = new FileOutputStream(AppUtil.internalDir( "download")+"/download_info.txt");
                JSONArray dwArray=new JSONArray();
                for (DownloadInfo item : downloads.values()) {
                    JSONObject jsonitem=new JSONObject();
                    jsonitem.put("path",item.path);
                    // album is left out when null or empty; loadDownloads then reads it as an
                    // empty string.
                    if(item.album!=null&&item.album.length()>0)
                        jsonitem.put("album",item.album);
                    jsonitem.put("fileSize",item.fileSize);
                    jsonitem.put("progressSize",item.progressSize);
                    dwArray.put(jsonitem);
                }
               fout.write(dwArray.toString().getBytes());
                fout.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Writes the records list as a JSON array to the internal record_list.json only; does nothing
     * before the list is loaded, so an unloaded list never overwrites the file.
     */
    public final void saveRecords()
    {
        if(records!=null) {
            try {
                FileOutputStream fout = new FileOutputStream(AppUtil.internalDir( "record")+"/record_list.json");
                JSONArray rdArray=new JSONArray();
                for (String fileName : records) {
                    rdArray.put(fileName);
                }
                fout.write(rdArray.toString().getBytes());
                fout.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    // startMode 1 starts timing, 2 adds the elapsed time, any other value adds it and restarts timing.
    public final DayStat updatePlayStat(String filepath,int startMode,boolean saveToFile)
    {
        // Type 1 fetches the cached stat without the stale-day reset that findPlayStat applies for
        // type 0; the day rollover is handled below instead.
        DayStat stat=findPlayStat(filepath,1);
        if(stat==null) stat=new DayStat();
        // Epoch seconds. Example for the next step: t1 = 867600 (01:00 UTC, 09:00 UTC+8) gives (t1
        // + 28800) % 86400 = 32400, so beginDay = 835200, the UTC+8 midnight of that day.
        int t1=(int)(System.currentTimeMillis()/1000);
        // start of the current day in UTC+8
        int beginDay= t1-(t1+60*60*8)%86400;
        // Reading the day entry before any update is what detects the first call of a new day.
        DayStat dayStat=dayStatsByDay.get(beginDay);
        boolean isNewDay=false;
        // The day entry is missing only the first time a day is seen. Then, if the file already
        // has time counted, the per-file counter is rolled over.
        if(dayStat==null)
        {
            dayStat=new DayStat();
            // A new day's entry counts from its midnight, also for a file with no time counted.
            dayStat.begin=beginDay;
            if(stat.today>0) isNewDay=true;
        }
        // A file last counted before midnight starts at 0 too when another file opened the day.
        else if(stat.today>0&&stat.end<beginDay)
        {
            stat.today=0;
            stat.begin=beginDay;
        }
        // Rollover: the previous day's entry, if present, gets its end at this midnight, and both
        // the file and the new day count from midnight.
        if(isNewDay) {
            DayStat prevDay=dayStatsByDay.get(beginDay-86400);
            if(prevDay!=null)
                prevDay.end=beginDay;
            stat.today = 0;
            stat.begin=beginDay;
            dayStat.today=0;
            dayStat.begin=beginDay;
        }
        int currentTime=(int)(System.currentTimeMillis()/1000);
        // Mode 1 only marks the start and adds no time, so a session must begin with mode 1 for
        // later deltas to measure from its start.
        if(startMode==1) {
            stat.begin = currentTime;
            stat.end = currentTime;
            dayStat.begin=currentTime;
            dayStat.end=currentTime;
        }
        else if(startMode==2)
        {
            // Mode 2 adds the time since begin but leaves begin unchanged, so each mode-2 call
            // measures from the same begin: with begin 1000, calls at 1060 and 1090 add 60 and
            // then 90.
            int dt=currentTime-stat.begin;
            stat.today+= dt;
            stat.total+=dt;
            dayStat.today+=currentTime-dayStat.begin;
        }
        else {
            // Other modes add the elapsed time and restart both counters at now, so consecutive
            // calls add separate stretches: with begin 1000, calls at 1060 and 1090 add 60 and
            // then 30.
            int dt=currentTime-stat.begin;
            stat.today+= dt;
            stat.total+=dt;
            stat.begin = currentTime;
            stat.end = currentTime;
            // The day total uses its own begin, which mode 1 and this restart keep in step with
            // the file's begin.
            dayStat.today+=currentTime-dayStat.begin;
            dayStat.begin=currentTime;
            dayStat.end=currentTime;
        }
        // The returned stat is the same object kept in dayStats.
        dayStats.put(filepath,stat);
        dayStatsByDay.put(beginDay,dayStat);
        // Without saveToFile the change lives only in memory until a later call saves.
        if(saveToFile) {
            try {
                JSONObject jsoncfg = new JSONObject();
                // All files' stats are rewritten, not only this one.
                for (String key : dayStats.keySet()) {
                    DayStat value = dayStats.get(key);
                    jsoncfg.putOpt(key, value);
                }
                FileOutputStream fout = new FileOutputStream(AppUtil.internalDir( "play_data")+"/play_info.json");
                fout.write(jsoncfg.toString().getBytes());
                fout.close();
                fout = new FileOutputStream(AppUtil.externalDir( "play_data")+"/play_info.json");
                fout.write(jsoncfg.toString().getBytes());
                fout.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                JSONObject jsoncfg = new JSONObject();
                for (Integer key : dayStatsByDay.keySet()) {
                    DayStat value = dayStatsByDay.get(key);
                    // JSON keys must be strings, so the day start is written in decimal;
                    // loadDayStats parses it back with Integer.parseInt.
                    jsoncfg.putOpt("" + key, value);
                }
                FileOutputStream fout = new FileOutputStream(AppUtil.internalDir( "play_data")+"/day_time.json");
                fout.write(jsoncfg.toString().getBytes());
                fout.close();
                fout = new FileOutputStream(AppUtil.externalDir( "play_data")+"/day_time.json");
                fout.write(jsoncfg.toString().getBytes());
                fout.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                File f = new File(filepath);
                // Per-file folder key from the parent folder and file name, e.g. /x/Music/a.mp3
                // gives Music/a.mp3; a path without a parent throws here and only this third write
                // is skipped.
                String key = f.getParentFile().getName() + "/" + f.getName();
                String timePath = AppUtil.internalDir( "wave_data/"+key)+"/time.txt";
                FileOutputStream fout = new FileOutputStream(timePath);
                // Only today and total go into time.txt.
                fout.write(statToJson(stat).getBytes());
                fout.close();
                timePath = AppUtil.externalDir( "wave_data/"+key)+"/time.txt";
                fout = new FileOutputStream(timePath);
                fout.write(statToJson(stat).getBytes());
                fout.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return stat;
    }
    /**
     * Serializes only today and total; returns an empty string if JSON building fails.
     */
    public final String statToJson(DayStat stat)
    {
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("today", stat.today);
            jsonobj.put("total", stat.total);
            return jsonobj.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
    /**
     * Rebuilds the per-day map from day_time.json. Any error, including a missing file or a
     * non-numeric key, returns null and discards the entries read so far; the constructor then
     * starts with an empty map.
     */
    public final HashMap<Integer,DayStat> loadDayStats() {
        try {
            byte[] data = Files.readAllBytes(Paths.get(AppUtil.internalDir( "play_data")+"/day_time.json"));
            String str = new String(data);
            JSONObject jsoncfg = new JSONObject(str);
            HashMap<Integer, DayStat> list = new HashMap<Integer, DayStat>();
            Iterator<String> subkeys = jsoncfg.keys();
            while (subkeys.hasNext()) {
                String subkey = subkeys.next();
                String value = jsoncfg.getString(subkey);
                // Each value is the DayStat text written by updatePlayStat, parsed again; absent
                // fields read as 0.
                JSONObject jsonItem = new JSONObject(value);
                DayStat dt = new DayStat();
                dt.begin = jsonItem.optInt("begin");
                dt.end = jsonItem.optInt("end");
                dt.today = jsonItem.optInt("today");
                dt.total = jsonItem.optInt("total");
                list.put(Integer.parseInt(subkey), dt);
            }
            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Rebuilds per-file stats from play_info.json keyed by file path; like loadDayStats it returns
     * null on any error, so a single bad entry empties the whole map at startup.
     */
    public final HashMap<String,DayStat> loadPlayInfo()
    {
        try {
            byte[] data=Files.readAllBytes(Paths.get(AppUtil.internalDir( "play_data")+"/play_info.json"));
            String sprecord=new String(data);
            JSONObject statobj=new JSONObject(sprecord);
            HashMap<String,DayStat> dayStats=new HashMap<String,DayStat>();
            Iterator<String> keys=statobj.keys();
            while(keys.hasNext())
            {
                String key=keys.next();
                String recordJson=statobj.getString(key);
                JSONObject timestat=new JSONObject(recordJson);
                int begin=timestat.optInt("begin");
                int end=timestat.optInt("end");
                int today=timestat.optInt("today");
                int total=timestat.optInt("total");
                DayStat stat=new DayStat();
                stat.begin=begin;
                stat.end=end;
                stat.today=today;
                stat.total=total;
                dayStats.put(key,stat);
            }
            return dayStats;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Reads record_list.json into a new list; a missing file gives an empty list and a bad element
     * ends the read, keeping earlier names.
     */
    public final LinkedList<String> loadRecords() {
        String speechListfile = AppUtil.internalDir("record")+"/record_list.json";
        if (!new File(speechListfile).exists())
            return new LinkedList<String>();
        LinkedList<String> results = new LinkedList<String>();
        try {
            byte[] data = Files.readAllBytes(Paths.get(speechListfile));
            String spjson = new String(data);
            JSONArray speechArray = new JSONArray(spjson);
            for (int index = 0; index < speechArray.length(); ++index) {
                String spname = speechArray.getString(index);
                results.add(spname);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }
    /**
     * Appends one line, the time as yyMMddHH:mm:ss, a space and info, to a log under play_log. The
     * file name joins the year (held in thisDay), the month and 1 + day/10, so a month spans up to
     * four files: days 1-9 give 01, 10-19 give 02, 20-29 give 03, 30-31 give 04.
     */
    public final void logPlay(String info)
    {
        Calendar cl=Calendar.getInstance();
        int thisMongth=cl.get(Calendar.MONTH)+1;
        int today=cl.get(Calendar.DATE);
        int thisDay  =cl.get(Calendar.YEAR);
        String lpath=AppUtil.internalDir( "play_log");
         String itime="";
        lpath=lpath+String.format("/%04d%02d%02d.log" ,thisDay,thisMongth,1+today/10);
        SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyMMddHH:mm:ss");
       Date date   =new   Date();
        itime=formatter.format(date);
        try {
            String log=itime+" "+info+"\n";
            File f = new File(lpath);
            if(!f.exists())
                f.createNewFile();
            FileWriter writer;
            // With append set to true, FileWriter adds to the end of an existing log instead of
            // truncating it.
            writer = new FileWriter(lpath, true);
            BufferedWriter bw=new BufferedWriter(writer);
            bw.write(log);
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    // type 0 resets the today counter when the stat was last updated before the current day.
    public final DayStat findPlayStat(String filepath,int type)
    {
        // Returns the cached object itself, so the reset below and any caller changes persist in
        // dayStats. Type values other than 0 return it untouched; an unknown path gives null.
        if(dayStats.containsKey(filepath)) {
            DayStat result=dayStats.get(filepath);
            if(result!=null)
                if(type==0) {
                    int t1 = (int) (System.currentTimeMillis() / 1000);
                    // Same UTC+8 midnight as in updatePlayStat; a stat whose end precedes it was
                    // last counted on an earlier day.
                    int dim = t1 - (t1 + 60 * 60 * 8) % 86400;
                    if (result.end < dim)
                        result.today = 0;
                }
            return result;
        }
        return null;
    }
    /**
     * Deserializes recent.txt from the internal dir; returns null when the file is missing or
     * unreadable, which the constructor turns into an empty list.
     */
    public final LinkedList<String> loadRecentFiles()
    {
        String downpath=  AppUtil.internalDir( "filelist")+"/recent.txt";
        try {
            FileInputStream out=new FileInputStream(downpath);
            ObjectInputStream inp=new ObjectInputStream(out);
            LinkedList<String> recentFiles=(LinkedList<String>)inp.readObject();
            inp.close();
            return recentFiles;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Recently played names, each once, latest last.
     */
    public LinkedList<String> recentFiles;

    /**
     * Liked names, each once, most recently liked last; loaded by the constructor from like.txt.
     */
    public LinkedList<String> likedFiles;

    /**
     * Loads the records on first call and returns the cached list itself.
     */
    public final LinkedList<String> getRecords()
    {
        if(records==null) records=loadRecords();
        return records;
    }
    // Returns 1 if the local copy could not be written, otherwise 0.
    public final int saveMarkFiles()
    {
        int result=1;
        try {
            FileOutputStream fout = new FileOutputStream(AppUtil.internalDir( "mark_seg")+"/mark_files.txt");
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fout);
            // Serializes the whole markedFiles list; the read side is the lazy load in
            // addMarkSegment.
            objectOutputStream.writeObject(markedFiles);
            objectOutputStream.close();
            result=0;
            FileOutputStream fout2 = new FileOutputStream(AppUtil.externalDir( "mark_seg")+"/mark_files.txt");
            ObjectOutputStream objectOutputSt2 = new ObjectOutputStream(fout2);
            objectOutputSt2.writeObject(markedFiles);
            objectOutputSt2.close();
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return result;
        }
    }
    // Moves the file to the end of the liked list; returns 1 if the local copy could not be written.
    public final int likeFile(String file)
    {
        if(likedFiles.contains( file)) {
            likedFiles.remove( file);
        }
        likedFiles.add(file);
        int result=1;
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(AppUtil.internalDir( "filelist")+"/like.txt"));
            objectOutputStream.writeObject(likedFiles);
            objectOutputStream.close();
            result=0;
            ObjectOutputStream objectOutputSt2 = new ObjectOutputStream(new FileOutputStream(AppUtil.externalDir( "filelist")+"/like.txt"));
            objectOutputSt2.writeObject(likedFiles);
            objectOutputSt2.close();
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return result;
        }
    }
    /**
     * Replaces the repeat positions of the album keyed by file and saves all albums; returns false
     * and writes nothing when no such album exists. The list is stored as given, not copied.
     */
    public final boolean setRepeatPositions(String file,ArrayList<Integer> positions)
    {
        ensureAlbums();
        if(albums!=null&&albums.containsKey( file))
        {
            albums.get(file).repeatPos=positions;
            saveAlbums();
            return true;
        }
        return false;
    }
    /**
     * Makes albums non-null: loads from disk once, else starts with an empty map.
     */
    public final void ensureAlbums()
    {
        if(albums==null)
            albums=loadAlbums();
        if(albums==null)
            albums=new LinkedHashMap<String,Album>();
    }
    /**
     * Parses album_list.txt once. Returns the cached map if loaded, null if the file is missing,
     * and also null when parsing fails, because albums is assigned only after every entry is read.
     */
    public final LinkedHashMap<String,Album> loadAlbums()
    {
        if(albums!=null) return albums;
        LinkedHashMap<String,Album> map =null;
        String speechListfile = AppUtil.internalDir( "play_data")+"/album_list.txt";
        if (!new File(speechListfile).exists())
            return null;
        try {
            map=new LinkedHashMap<String,Album>();
            byte[] data = Files.readAllBytes(Paths.get(speechListfile));
            String spjson = new String(data);
            JSONObject albumsobj=new JSONObject(spjson);
            Iterator<String> keys=albumsobj.keys();
            while(keys.hasNext())
            {
                String filePath=keys.next();
                String value=albumsobj.getString(filePath);
                JSONObject jsonobj=new JSONObject(value);
                int createTime=jsonobj.optInt("createTime");
                String fileList=jsonobj.optString("list");
                String lastTime=jsonobj.optString("lastFile");
                // The map key is used as the album name; the name field written by Album.toString
                // is not read.
                Album album=new Album(filePath);
                album.createTime=createTime;
                album.lastFile=lastTime;
                album.startOffsetTime=jsonobj.optInt("startOffsetTime");
                album.endOffsetTime=jsonobj.optInt("endOffsetTime");
                // Example: "a.mp3,b.mp3" gives two files; an empty list splits to one empty
                // string, which addFile skips, and repeated names are kept once.
                String[] files=fileList.split(",");
                for(int i=0;i<files.length;++i) {
                    album.addFile(files[i]);
                }
                String repeatPos=jsonobj.optString("repeatPos");
                if(repeatPos!=null&&repeatPos.length()>0)
                {
                    // Example: "12,30" gives [12, 30]; a non-numeric item throws and aborts the
                    // whole load.
                    String[] posArray=repeatPos.split(",");
                    if(posArray.length>0)
                    {
                        ArrayList<Integer> posList=new ArrayList<Integer>();
                        for(int j=0;j<posArray.length;++j) {
                            int value2 = Integer.parseInt(posArray[j]);
                            posList.add(value2);
                        }
                        album.repeatPos=posList;
                    }
                }
                map.put(filePath,album);
            }
            albums=map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return albums;
    }
    /**
     * A null map is not written; an empty one is, so deleting the last album lasts.
     */
    public final void saveAlbums()
    {
        if(albums==null) return;
        try {
            JSONObject jsonobj = new JSONObject();
            for (String key : albums.keySet()) {
               Album value = albums.get(key);
                jsonobj.putOpt(key,value);
            }
            FileOutputStream fout = new FileOutputStream(AppUtil.internalDir( "play_data")+"/album_list.txt");
            fout.write(jsonobj.toString().getBytes());
            fout.close();
            fout = new FileOutputStream(AppUtil.externalDir( "play_data")+"/album_list.txt");
            fout.write(jsonobj.toString().getBytes());
            fout.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public final void saveSpeechList()
    {
        // Only the internal copy is kept; an empty list is written too.
        if(speechList==null) return;
        String speechListfile = AppUtil.internalDir( "speech")+"/speech_list.json";
        try {
            JSONArray array = new JSONArray();
            for (int i=0;i<speechList.size();++i){
                    String item = speechList.get(i);
                    array.put(item);
            }
            FileOutputStream fout=new FileOutputStream(speechListfile);
            fout.write(array.toString().getBytes());
            fout.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public final void saveTopFiles()
    {
        // Only the internal copy is kept; an empty list is written too, so removing the last entry lasts.
        if(topFiles==null) return;
        String topJson = AppUtil.internalDir( "filelist")+"/top_file.txt";
        try {
            JSONArray array = new JSONArray();
            for (int i=0;i<topFiles.size();++i){
                TopFileEntry item = topFiles.get(i);
                JSONObject obj=new JSONObject();
                obj.put("type",item.type);
                obj.put("path",item.path);
                array.put(obj);
            }
            FileOutputStream fout=new FileOutputStream(topJson);
            fout.write(array.toString().getBytes());
            fout.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    // Only completed downloads are kept.
    public final LinkedHashMap<String,DownloadInfo> loadDownloads()
    {
        // Runs only while the cache is null; a missing file gives an empty map. On a parse error
        // the completed entries read before it are kept.
        if (downloads == null) {
            String downpath = AppUtil.internalDir( "download")+"/download_info.txt";
            if (!new File(downpath).exists()) {
                downloads = new LinkedHashMap<String, DownloadInfo>();
            } else {
                LinkedHashMap<String, DownloadInfo> list = new LinkedHashMap<String, DownloadInfo>();
                try {
                    byte[] data = Files.readAllBytes(Paths.get(downpath));
                    String str = new String(data);
                    JSONArray jsoncfg = new JSONArray(str);
                    for(int i=0;i<jsoncfg.length();++i) {
                            String path = jsoncfg.optJSONObject(i).optString("path");
                            String album = jsoncfg.optJSONObject(i).optString("album");
                            long fileSize = jsoncfg.optJSONObject(i).optLong("fileSize");
                            long progressSize = jsoncfg.optJSONObject(i).optLong("progressSize");
                            DownloadInfo info = new DownloadInfo(path, album, fileSize);
                            info.progressSize = progressSize;
                            // Example: fileSize 100 with progressSize 40 is dropped; 100 with 100
                            // is kept.
                            if (fileSize == progressSize)
                                list.put(path, info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                downloads = list;
            }
        }
        return downloads;
    }
    /**
     * Removes the first entry matching both type and path and saves; nothing is written when none
     * matches.
     */
    public final void removeTopFile(int type,String path)
    {
        if(topFiles==null) topFiles=loadTopFiles( -1);
        for(TopFileEntry item:topFiles)
        {
            if(type==item.type&&item.path.compareTo( path)==0)
            {
                topFiles.remove( item);
                saveTopFiles();
                // Leaving the loop right after the removal stops the for-each iterator from
                // advancing over the list it just changed, which it would reject.
                break;
            }
        }
    }
    /**
     * Adds a pinned entry at the front so the newest comes first; an existing entry with the same
     * type and path leaves the list and file unchanged.
     */
    public final void addTopFile(int type,String path)
    {
        if(topFiles==null) topFiles=loadTopFiles( -1);
        for(TopFileEntry item:topFiles)
        {
            if(type==item.type&&item.path.compareTo( path)==0)
                return;
        }
        topFiles.add(0,new TopFileEntry(type,path));
        saveTopFiles();
    }
    // Negative fields of extra (and lyricTimeOffset -1) leave the stored values unchanged.
    public final void saveExtra(String path,PlaybackExtra extra)
    {
        if(path==null||path=="") return ;
        if(extras==null)
            extras=new HashMap<String,PlaybackExtra>();
        // On first use for a path the stored extra.txt is loaded; if there is none, the passed
        // object itself is cached and the merge below copies its fields onto themselves.
        if(extras.containsKey(path)==false)
        {
            PlaybackExtra ext=loadExtraFile(path);
            if(ext!=null)
                extras.put(path,ext);
            else
                extras.put(path,extra);
        }
        PlaybackExtra ext=extras.get(path);
        if(extra.lastPos>=0)
        {
            ext.lastPos=extra.lastPos;
        }
        if(extra.repeatCount>=0)
        {
            ext.repeatCount=extra.repeatCount;
        }
        if(extra.lRPA>=0)
        {
            ext.lRPA=extra.lRPA;
        }
        if(extra.lRPB>=0)
        {
            ext.lRPB=extra.lRPB;
        }
         if(extra.segGenType>=0)
         {
             ext.segGenType=extra.segGenType;
         }
        // Only -1 means unset here, so other negative offsets are stored.
        if(extra.lyricTimeOffset!=-1)
        {
            ext.lyricTimeOffset=extra.lyricTimeOffset;
        }
        extras.put(path,ext);
        try {
            File f = new File(path);
            String key = f.getParentFile().getName() + "/" + f.getName();
            // Only the internal extra.txt is written, in the per-file folder keyed by parent
            // folder and file name.
            String timePath = AppUtil.internalDir( "wave_data/"+key)+"/extra.txt";
            FileOutputStream fout = new FileOutputStream(timePath);
            fout.write(extras.get(path).toString().getBytes());
            fout.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Removes the part [a, b] of a file and saves all parts to the internal play_part.txt. Returns
     * the segment at the index removeSegment reports, a new (0, 0, "") segment when the list
     * became empty and the file entry was dropped, and null when the file has no parts or an error
     * occurs.
     */
    public final PlayPartSegment removePlayPart(String path,int a,int b)
    {
        PlayPartSegment result=null;
        try {
            loadPlayParts();
            PlayPartList plist = playParts.get(path);
            if (plist == null) return null;
            // Example with parts P0, P1, P2: removing P2 gives 1 and returns P1; removing P0 gives
            // 0 and returns the new first part; an [a, b] matching none also gives 0, so the file
            // is rewritten unchanged and the first part returned.
            int index = plist.removeSegment(a, b);
            if (index == -1) return null;
            if (index == -2) {
                playParts.remove(path);
            }
            JSONObject jsoncfg = new JSONObject();
            for (String key : playParts.keySet()) {
                PlayPartList value = playParts.get(key);
                jsoncfg.putOpt(key, value);
            }
            FileOutputStream fout = new FileOutputStream(AppUtil.internalDir( "play_data")+"/play_part.txt");
            fout.write(jsoncfg.toString().getBytes());
            fout.close();
            if(index>=0)
            {
                result=plist.segments.get(index);
            }
            else if(index==-2) {
                result=new PlayPartSegment(0,0,"");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Adds part [a, b] to a file and saves all parts, internal then external. Returns false for a
     * duplicate (nothing written) or when the internal write fails; a failing external write still
     * returns true.
     */
    public final boolean addPlayPart(String path,int a,int b)
    {
        JSONObject jsoncfg;
        try {
            loadPlayParts();
            PlayPartList plist = playParts.get(path);
            // A new list is put in the map before adding; an empty list always accepts the first
            // part.
            if (plist == null) {
                plist = new PlayPartList();
                playParts.put(path, plist);
            }
            if (!plist.addPart(a, b, "")) return false;
            jsoncfg = new JSONObject();
            for (String key : playParts.keySet()) {
                PlayPartList value = playParts.get(key);
                jsoncfg.putOpt(key, value);
            }
            FileOutputStream fout = new FileOutputStream(AppUtil.internalDir( "play_data")+"/play_part.txt");
            fout.write(jsoncfg.toString().getBytes());
            fout.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        try {
            FileOutputStream fout = new FileOutputStream(AppUtil.externalDir( "play_data")+"/play_part.txt");
            fout.write(jsoncfg.toString().getBytes());
            fout.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Fills playParts from play_part.txt only while it is null. Each value is a PlayPartList text
     * parsed again, and addPart re-sorts the parts by start and drops repeated [a, b] pairs. A
     * parse error leaves an empty map.
     */
    public final void loadPlayParts()
    {
        if(playParts==null) {
            String downpath = AppUtil.internalDir( "play_data")+"/play_part.txt";
            if (!new File(downpath).exists()) {
                playParts = new LinkedHashMap<String,PlayPartList>();
            } else {
                try {
                    LinkedHashMap<String,PlayPartList> map = new LinkedHashMap<String,PlayPartList>();
                    byte[] data = Files.readAllBytes(Paths.get(downpath));
                    String str = new String(data);
                    JSONObject jsoncfg = new JSONObject(str);
                    Iterator<String> subkeys = jsoncfg.keys();
                    while (subkeys.hasNext()) {
                        String subkey = subkeys.next();
                        String value = jsoncfg.getString(subkey);
                        JSONArray jsonArray=new JSONArray(value);
                        PlayPartList plist=new PlayPartList();
                        for(int i=0;i<jsonArray.length();++i)
                        {
                            int a=jsonArray.optJSONObject(i).optInt("a");
                            int b=jsonArray.optJSONObject(i).optInt("b");
                            String mark=jsonArray.optJSONObject(i).optString("mark");
                            plist.addPart(a,b,mark);
                        }
                        map.put(subkey, plist);
                    }
                    playParts=map;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        if(playParts==null) playParts=new LinkedHashMap<String,PlayPartList>();
    }
    /**
     * The mark file name comes from AppUtil.fileKey of the path and the single "file_duration"
     * preference (default 0), so the same path maps to a different file when that stored duration
     * changes.
     */
    public final LinkedList<MarkRange> loadMarkSegments(String filepath)
    {
        int duration=getPrefInt("file_duration", 0);
        LinkedList<MarkRange> segments=readMarkSegments( filepath, duration) ;
        return segments;
    }
    // The file's saved lyric time offset; an unset one (-1, or no extra) is 0.
    public final int getLyricOffset(String filepath)
    {
        PlaybackExtra extra=getExtra(filepath);
        return extra != null && extra.lyricTimeOffset != -1 ? extra.lyricTimeOffset : 0;
    }
    /**
     * Returns the cached extra for a path or loads extra.txt into the cache; a path with no file
     * stays uncached and returns null, so each call tries the file again.
     */
    public final PlaybackExtra getExtra(String filepath)
    {
        if(filepath==null||filepath=="") return null;
        if(extras==null)
            extras=new HashMap<String,PlaybackExtra>();
        if(extras.containsKey(filepath)==false)
        {
           PlaybackExtra extra=loadExtraFile( filepath);
           if(extra!=null)
            extras.put(filepath,extra);
        }
        if(extras.containsKey(filepath))
            return extras.get(filepath);
        return null;
    }
    /**
     * Missing keys read as 0 through optInt, not -1, so an extra.txt without lyricTimeOffset gives
     * offset 0. Returns null when there is no file, the path has no parent folder, or parsing
     * fails.
     */
    public final PlaybackExtra loadExtraFile(String filepath) {
        try {
            File f = new File(filepath);
            String key = f.getParentFile().getName() + "/" + f.getName();
            String fullPath = AppUtil.internalDir( "wave_data/"+key)+"/extra.txt";
            File fi=new File(fullPath);
            if(!fi.exists()) return null;
            byte[] data = Files.readAllBytes(Paths.get(fullPath));
            String str = new String(data);
            JSONObject jsoncfg = new JSONObject(str);
            int lastPos = jsoncfg.optInt("lastPos");
            int count = jsoncfg.optInt("repeatCnt");
            int lrpa = jsoncfg.optInt("lRPA");
            int lrpb = jsoncfg.optInt("lRPB");
            int segGenType=jsoncfg.optInt("segGenType");
            int lyc=jsoncfg.optInt("lyricTimeOffset");
            PlaybackExtra extra=new PlaybackExtra();
            extra.lastPos=lastPos;
            extra.repeatCount =count;
            extra.lRPA=lrpa;
            extra.lRPB=lrpb;
            extra.segGenType=segGenType;
            extra.lyricTimeOffset=lyc;
            return extra;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Mark ranges of the file last passed to addMarkSegment or removeMarkSegment; saveMarkSegments
     * writes this field, so it must run right after loading the same path.
     */
    public LinkedList<MarkRange> currentMarks;
    /**
     * Paths that have marks; loaded lazily by addMarkSegment only.
     */
    public LinkedList<String> markedFiles;
    /**
     * Removes the first mark range that covers [a, b] and saves; returns -1 when none covers it,
     * otherwise the result of saveMarkSegments. Example: with [10, 50] stored, removing (20, 30)
     * removes the whole [10, 50].
     */
    public final int removeMarkSegment(String filepath,int a,int b)
    {
        int result=-1;
        currentMarks=loadMarkSegments( filepath);
        if(currentMarks==null)
            currentMarks=new LinkedList<MarkRange>();
        boolean bFound=false;
        for(MarkRange item:currentMarks)
        {
            if(item.start<=a&&item.end>=b)
            {
                bFound=true;
                // The break right after the removal keeps the iterator from advancing over the
                // changed list.
                currentMarks.remove( item);
                break;
            }
        }
        if(bFound==false) return result;
        // When the last range goes, the path is dropped from markedFiles (if loaded) and the list
        // saved; the empty range list is still written below.
        if(currentMarks.size()==0) {
            if (markedFiles != null) {
                markedFiles.remove(filepath);
            }
            saveMarkFiles();
        }
        result=saveMarkSegments(filepath);
        return result;
    }
    // Returns -1 if an existing range already covers [a, b].
    public final int addMarkSegment(String filepath,int a,int b,int category)
    {
        int result=-1;
        currentMarks=loadMarkSegments( filepath);
        if(currentMarks==null)
            currentMarks=new LinkedList<MarkRange>();
        // markedFiles is read from mark_files.txt only here; a missing or unreadable file starts
        // an empty list.
        if(markedFiles==null)
        {
            LinkedList<String> markFiles;
            try {
                String downpath=  AppUtil.internalDir( "mark_seg")+"/mark_files.txt";
                FileInputStream out=new FileInputStream(downpath);
                ObjectInputStream inp=new ObjectInputStream(out);
                markFiles =(LinkedList<String>)inp.readObject();
                inp.close();
            }
            catch(Exception e) {
                e.printStackTrace();
                markFiles=null;
            }
            markedFiles=markFiles;
            if(markedFiles==null)
                markedFiles=new LinkedList<String>();
        }
        // The path is recorded as marked before the containment check, so it is recorded even when
        // the range is then rejected.
        if(markedFiles.contains(filepath)==false) {
            markedFiles.add(filepath);
            saveMarkFiles();
        }
        boolean bFound=false;
        for(MarkRange item:currentMarks)
        {
            // Only full containment counts: with [10, 50] stored, (20, 30) is rejected while (40,
            // 60) is added as a separate overlapping range.
            if(item.start<=a&&item.end>=b)
            {
                bFound=true;
                break;
            }
        }
        if(bFound) return -1;
        MarkRange range=new MarkRange(a,b);
        currentMarks.add(range);
        SegmentComparator cmp=new SegmentComparator();
        // Sorted by start with SegmentComparator so the saved list stays in time order.
        currentMarks.sort(cmp);
        result=saveMarkSegments(filepath);
        return result;
    }
    /**
     * Turns the album's repeat positions into a map from position to 1 for membership tests;
     * duplicates collapse to one key. Returns null when the album is missing or has no positions.
     */
    public final HashMap<Integer,Integer> getRepeatPositions(String filepath)
    {
        ensureAlbums();
        if(albums!=null) {
            if (albums.containsKey(filepath)) {
                Album album = albums.get(filepath);
                if (album.repeatPos != null) {
                    if (album.repeatPos.size() > 0) {
                        HashMap<Integer, Integer> results = new HashMap<Integer, Integer>();
                        for (int i = 0; i < album.repeatPos.size(); ++i) {
                            results.put(album.repeatPos.get(i), 1);
                        }
                        return results;
                    }
                }
            }
        }
        return null;
    }
    // Returns 1 if the local copy could not be written, otherwise 0.
    public final int saveMarkSegments(String filepath)
    {
        int duration;
        try
        {
            // Uses the same "file_duration" preference as loadMarkSegments, so both derive the
            // same file name.
            duration=getPrefInt("file_duration", 0);
            String fullPath=AppUtil.internalDir( "mark_seg")+"/"+AppUtil.fileKey(filepath,duration)+"mark_seg.txt";
            FileOutputStream fout=new FileOutputStream(fullPath);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fout);
            objectOutputStream.writeObject(currentMarks);
            objectOutputStream.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return 1;
        }
        // External mirror; its failure is printed and the method still returns 0.
        try
        {
            String fullPath=AppUtil.externalDir( "mark_seg")+"/"+AppUtil.fileKey(filepath,duration)+"mark_seg.txt";
            FileOutputStream fout=new FileOutputStream(fullPath);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fout);
            objectOutputStream.writeObject(currentMarks);
            objectOutputStream.close();
            return 0;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

   /**
    * Reads the serialized range list for a path and duration; null when no file exists or it
    * cannot be read.
    */
   public final LinkedList<MarkRange> readMarkSegments(String filepath,int duration)
    {
        try {
            String fullPath=AppUtil.internalDir( "mark_seg")+"/"+AppUtil.fileKey(filepath,duration)+"mark_seg.txt";
           File f=new File(fullPath);
           if(!f.exists()) return null;
            // Closed also when the stored list cannot be read back.
            try (FileInputStream out = new FileInputStream(fullPath); ObjectInputStream inp = new ObjectInputStream(out)) {
                LinkedList<MarkRange> segments = (LinkedList<MarkRange>) inp.readObject();
                return segments;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    // direct is -1 or 1; wraps around at both ends, falls back to the first part if [a, b] is unknown.
    public final PlayPartSegment getAdjacentPart(String filepath,int a,int b,int direct)
    {
        loadPlayParts();
        PlayPartList plist=playParts.get(filepath);
        if(plist==null) return null;
        int index=plist.indexOfSegment(a,b);
        PlayPartSegment result=null;
        // Example with three parts at index 0, 1, 2: direct -1 from 0 gives 2, direct 1 from 2
        // gives 0, direct 1 from 1 gives 2. Null when the file has no part list or an empty one.
        if(index>=0) {
            if(direct==-1&&index==0) {
                result=plist.segments.get(plist.segments.size()-1);
            }
            else if(direct==1&&index==plist.segments.size()-1) {
                result=plist.segments.get( 0);
            }
            else
                result=plist.segments.get( index+direct);
        }
        else if(plist.segments.size()>0) {
            result=plist.segments.get( 0);
        }
        return result;
    }
    /**
     * Empties records and writes an empty JSON array to the internal record_list.json; does
     * nothing when the list is not loaded or already empty.
     */
    public final void clearRecords()
    {
        if(records!=null&&records.size()!=0) {
            records.clear();
            try {
                FileOutputStream fout = new FileOutputStream(AppUtil.internalDir( "record")+"/record_list.json");
                fout.write(new JSONArray().toString().getBytes());
                fout.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Removes one occurrence and rewrites the list; no write when the name is absent or records
     * are not loaded.
     */
    public final void removeRecord(String fileName)
    {
        if(records!=null&&records.size()!=0&&records.contains(fileName)) {
            records.remove(fileName);
            saveRecords();
        }
    }
    /**
     * Returns the album's own files list, so changes by the caller reach the cache; null for an
     * unknown album.
     */
    public final LinkedList<String> getAlbumFiles(String name)
    {
        ensureAlbums();
        if(albums!=null&&albums.size()!=0&&albums.containsKey(name))
            return albums.get(name).files;
        return null;
    }
    /**
     * Returns the cached Album object or null; changes to it reach disk only through a later
     * saveAlbums.
     */
    public final Album getAlbum(String name)
    {
        ensureAlbums();
        if(albums!=null&&albums.size()!=0&&albums.containsKey(name))
            return albums.get(name);
        return null;
    }
    /**
     * Sets the last played file of an album and saves all albums; false when the album is unknown.
     */
    public final boolean setLastFile(String name,String lastFile)
    {
        ensureAlbums();
        if(albums!=null&&albums.containsKey(name))
        {
            albums.get(name).lastFile=lastFile;
            saveAlbums();
            return true;
        }
        return false;
    }
    /**
     * SharedPreferences in mode 0 (private); commit() writes synchronously before returning.
     */
    public final void putNetworkInfo(String key,String value)
    {
        context.getSharedPreferences("SP_LastNetworkInfo",0).edit().putString(key,value).commit();
    }
    /**
     * Same as putNetworkInfo but in the SP_LastPlayInfo file, which getPrefInt and getPrefLong
     * also read.
     */
    public final void putPlayInfo(String key,String value)
    {
        context.getSharedPreferences("SP_LastPlayInfo",0).edit().putString(key,value).commit();
    }
    /**
     * Missing keys give an empty string, here and in getPlayInfo.
     */
    public final String getNetworkInfo(String key)
    {
        return context.getSharedPreferences("SP_LastNetworkInfo",0).getString(key,"");
    }
    public final String getPlayInfo(String key)
    {
        return context.getSharedPreferences("SP_LastPlayInfo",0).getString(key,"");
    }
    /**
     * Parses a string preference from SP_LastPlayInfo. A missing key yields dValue through the
     * default string, but a stored non-number or empty string yields 0, because value starts at 0.
     * Example: absent with dValue 5 gives 5, stored "x" gives 0.
     */
    public final int getPrefInt(String key,int dValue)
    {
        int value=0;
        String str=context.getSharedPreferences("SP_LastPlayInfo",0).getString(key,""+dValue);
        if(str!=null&&str.length()>0) {
            try {
                value=Integer.parseInt(str);
            }
            catch(NumberFormatException ex)
            {
                ex.printStackTrace();
            }
        }
        return value;
    }
    /**
     * Missing, empty or non-numeric values give 0.
     */
    public final long getPrefLong(String key)
    {
        String str=context.getSharedPreferences("SP_LastPlayInfo",0).getString(key,"0");
        if(str!=null&&str.length()>0) {
            try {
                return Long.parseLong(str);
            }
            catch(NumberFormatException ex)
            {
                ex.printStackTrace();
            }
        }
        return 0L;
    }
    // Saves and drops the cached list once a download is complete.
    public final void updateDownload(String path,String album,long fileSize,long progressSize)
    {
        if(downloads==null) downloads=loadDownloads();
        // The entry is created once; later calls update only progressSize and ignore album and
        // fileSize.
        if(!downloads.containsKey(path))
            downloads.put(path,new DownloadInfo(path,album,fileSize));
        downloads.get(path).progressSize=progressSize;
        if(fileSize==progressSize) {
            saveDownloads();
            // Dropping the cache makes the next access reload from disk, where only completed
            // downloads are kept, so entries still in progress are no longer listed.
            downloads=null;
        }
    }
    /**
     * Stores the value, then rewrites the whole config as a JSON object, internal then external;
     * getConfigInt and the constructor read it back.
     */
    public final void setConfig(String key,String value)
    {
        configMap.put(key,value);
        try {
            JSONObject jsoncfg = new JSONObject();
            for (String subkey : configMap.keySet()) {
                jsoncfg.putOpt(subkey, configMap.get(subkey));
            }
            FileOutputStream fout = new FileOutputStream(AppUtil.internalDir( "play_config")+"/play_cfg.txt");
            fout.write(jsoncfg.toString().getBytes());
            fout.close();
            fout = new FileOutputStream(AppUtil.externalDir( "play_config")+"/play_cfg.txt");
            fout.write(jsoncfg.toString().getBytes());
            fout.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Returns the live segment list of a file, ordered by start, or null when it has no parts.
     */
    public final ArrayList<PlayPartSegment> getPlayParts(String filepath)
    {
        loadPlayParts();
        PlayPartList plist=playParts.get(filepath);
        if(plist==null) return null;
        return plist.segments;
    }
    /**
     * Serializable because lists of ranges are written with ObjectOutputStream by
     * saveMarkSegments.
     */
    public static final class MarkRange implements Serializable
    {
        public int start;
        public int end;
        public MarkRange(int start,int end){
            this.start = start;
            this.end = end;
        }
    }
    /**
     * A marked word with its file; its toString JSON is what saveWordMarks stores, keyed by word.
     */
    public static final class  WordMark
    {
        public String word;
        public int markTime;
        public String filePath;
        public long    fileTime;
        public int     count;
        public WordMark(String word,String filePath,long fileTime) {
            this.word=word;
            this.filePath=filePath;
            this.fileTime=fileTime;
        }

        @Override
        public final String toString() {
            try{
                JSONObject obj=new JSONObject();
                obj.put("word",word);
                obj.put("filePath",filePath);
                obj.put("markTime",markTime);
                obj.put("fileTime",fileTime);
                // Stored under cnt, the key loadWordMarks reads back into count.
                obj.put("cnt",count);
                return obj.toString();
             }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Per-file playback settings; every field defaults to -1, which saveExtra treats as not set.
     */
    public static final class PlaybackExtra
    {
        public int  lastPos=-1;
        public int  repeatCount=-1;
        public int lRPA=-1;
        public int lRPB=-1;
        public int segGenType=-1;
        public int lyricTimeOffset=-1;

        @Override
        public final String toString() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("lastPos", lastPos);
                // Written as repeatCnt, the key loadExtraFile reads.
                jsonObject.put("repeatCnt", repeatCount);
                jsonObject.put("lRPA", lRPA);
                jsonObject.put("lRPB", lRPB);
                jsonObject.put("segGenType",segGenType);
                jsonObject.put("lyricTimeOffset",lyricTimeOffset);
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }
    /**
     * begin and end are epoch seconds, today and total are seconds played; used both per file and
     * per day.
     */
    public static final class DayStat  {
        public int     begin=0;
        public int     end=0;
        public int     today=0;
        public int     total=0;
        @Override
        public final String toString() {
            try{
                JSONObject obj=new JSONObject();
                obj.put("begin",begin);
                obj.put("end",end);
                obj.put("today",today);
                obj.put("total",total);
                return obj.toString();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return "";
        }
    }
    /**
     * A part from start a to end b with an optional mark text.
     */
    public static final class PlayPartSegment
    {
        public PlayPartSegment(int a,int b,String mark){
            this.start=a;
            this.end=b;
            this.mark=mark;
        }
        public int start;
        public int end;
        public String mark;
    }
    /**
     * Parts of one file kept in start order; its toString is the JSON array stored in
     * play_part.txt.
     */
    public static final class PlayPartList
    {
        public ArrayList<PlayPartSegment> segments=new ArrayList<PlayPartSegment>();
        // Keeps segments ordered by start; returns false if [a, b] is already present.
        public final boolean addPart(int a,int b,String mark)
        {
            boolean bFound=false;
            for(int i=0;i<segments.size();++i) {
                if (segments.get(i).start == a && segments.get(i).end == b) {
                    bFound=true;
                    break;
                }
            }
            if(bFound) return false;
            bFound=false;
            // Insert before the first part that starts later, so equal starts go after existing
            // ones. Example: starts [10, 30] plus 20 gives [10, 20, 30].
            for(int i=0;i<segments.size();++i)
            {
                PlayPartSegment part=segments.get(i);
                if(part.start>a)
                {
                    segments.add(i,new PlayPartSegment( a,b,mark));
                    bFound=true; break;
                }
            }
            if(bFound==false)
                segments.add(new PlayPartSegment(a,b,mark));
            return true;
        }
        /**
         * Index of the exact [a, b] part, or -1.
         */
        public final int    indexOfSegment(int a,int b)
        {
            int index=-1;
            for(int i=0;i<segments.size();++i) {
                if (segments.get(i).start == a && segments.get(i).end == b) {
                    index=i;
                    break;
                }
            }
            return index;
        }
        // Returns -1 for an empty list, -2 when the list became empty, else the index of the segment before the removed one (0 if none).
        public final int     removeSegment(int a,int b)
        {
            int index=-1;
            if(segments.size()==0) return index;
            for(int i=0;i<segments.size();++i)
            {
                if (segments.get(i).start == a && segments.get(i).end == b){
                    segments.remove( i);
                    // i - 1 is -1 when the first part is removed, which the code below reports as
                    // 0.
                    index=i-1;
                    break;
                }
            }
            int result=0;
            if(segments.size()>0) {
                if (index >= 0)
                    result=index;
            }
            else
                result=-2;
            return result;
        }
        /**
         * Each part becomes an object with a, b and mark; a null mark is left out and reads back
         * as an empty string.
         */
        public final String toJsonString() throws JSONException {
            JSONArray  jsonArray=new JSONArray();
            for(int i=0;i<segments.size();++i)
            {
                JSONObject jobj=new JSONObject();
                PlayPartSegment seg=segments.get(i);
                jobj.put("a",seg.start);
                jobj.put("b",seg.end);
                if(seg.mark!=null)
                    jobj.put("mark",seg.mark);
                jsonArray.put(jobj);
            }
            return jsonArray.toString();
        }
        @Override
        public final String toString() {
            try {
                return toJsonString();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }
   /**
    * An album keyed by name: ordered unique file names, the last played file, optional repeat
    * positions and start and end offsets.
    */
   public static final class Album
    {
        public String name;
        public String lastFile;
        public LinkedList<String> files=new LinkedList<String>();
        public ArrayList<Integer> repeatPos;
        /**
         * Creation time in epoch seconds; loadAlbums overwrites it with the stored value.
         */
        public int createTime=(int)(System.currentTimeMillis()/1000);
        public int startOffsetTime;
        public int endOffsetTime;
        public Album(String name)
        {
            super();
            this.name=name;
        }
        public final void addFile(String name)
        {
            // Null, empty and repeated names are ignored, so files stays unique in insertion
            // order.
            if(name==null||name.length()==0) return;
            if(files.contains( name)==false) {
                files.add(name);
            }
        }
        public final int fileCount()
        {
            int count=0;
            if(files!=null) {
                if(files.size()!=0) {
                    count = files.size();
                }
            }
            return count;
        }
        /**
         * Joins files with commas for storage; names must not contain commas, since loadAlbums
         * splits on them.
         */
        public final String fileListText()
        {
            String subTxt="";
            for(int i=0;i<files.size();++i) {
                subTxt=new StringBuilder(subTxt).append(files.get(i)).toString();
                if(i!=files.size()-1) {
                    subTxt = subTxt + ",";
                }
            }
            return subTxt;
        }
        /**
         * Comma-joined positions, empty when there are none; loadAlbums reads this form back.
         */
        public final String repeatPosText()
        {
            if(repeatPos==null) return "";
            String value="";
            for(int i=0;i<repeatPos.size();++i) {
                value=new StringBuilder(value).append(repeatPos.get(i)).toString();
                if(i!=repeatPos.size()-1) value=value + ",";
            }
            return value;
        }
        @Override
        public final String toString() {
            try{
                JSONObject obj=new JSONObject();
                obj.put("createTime",createTime);
                obj.put("name",name);
                obj.put("list",fileListText());
                obj.put("repeatPos",repeatPosText());
                // A null lastFile leaves the key out, and loadAlbums then reads it as an empty
                // string.
                obj.put("lastFile",lastFile);
                obj.put("startOffsetTime",startOffsetTime);
                obj.put("endOffsetTime",endOffsetTime);
                return obj.toString();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return "";
        }
        /**
         * Sums today and total over the album's files through the shared instance, so getInstance
         * must have run first. Each lookup also clears stale today values in place. Seconds are
         * scaled to milliseconds for AppUtil.formatTime; the labels read today's play and total
         * play.
         */
        public final String getTodayTotalText() {
            if (files == null) return "";
            if ( files.size() == 0)
                return "";
            int today = 0, total=0;
            for(int s=0;s<files.size();++s)
             {
                DayStat dayStat = instance.getPlayStat(files.get(s));
                today+=dayStat.today;
                total+=dayStat.total;
            }
            return new StringBuilder("今日播放:").append(AppUtil.formatTime(1000L * today, 0))
                    .append(" 累计播放:").append(AppUtil.formatTime(1000L * total, 0)).toString();
        }
    }

}
