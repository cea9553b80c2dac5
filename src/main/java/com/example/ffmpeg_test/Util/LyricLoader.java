/*
 * Loads timed lyric lines for a media file from a .lrc or .srt file beside it, and caches the
 * result for the last path and charset requested. LRC lines are parsed tag by tag, sorted by start
 * time, and each gets its end time from the start of the next line. SRT cues carry their own start
 * and end. The charset comes from the last_lyric_charset play info and falls back to UTF-8, and
 * any failure while reading gives null lyrics rather than a partial list.
 */
package com.example.ffmpeg_test.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import app.datastore.PlayDataStore;

public final class LyricLoader
{
    public static LyricLoader instance;
    public String path;
    public LyricData lyrics;
    public String charset;
    // 行首的一个时间标签：[mm:ss]、[mm:ss.x]、[mm:ss.xx] 或 [mm:ss.xxx]
    private static final java.util.regex.Pattern TIME_TAG = java.util.regex.Pattern.compile("\\G\\[\\d\\d:\\d\\d(\\.\\d{1,3})?\\]");

    // 单例模式，加载歌词文件
    // 换了文件或字符集就重新加载
    public static LyricLoader getInstance(String newPath)
    {
        // Reloads when nothing is cached, when the path differs, or when the stored charset has
        // changed since the last load, so a charset change re-reads the same file on the next
        // call. lyrics stays null when no lyric file exists.
        String charset = PlayDataStore.getInstance().getPlayInfo("last_lyric_charset");
        if (instance == null || !newPath.equals(instance.path) || !java.util.Objects.equals(charset, instance.charset))
        {
            instance = new LyricLoader(newPath);
            // The charset is stored after construction only to serve as the cache key; loadLyrics
            // reads the pref itself.
            instance.charset = charset;
        }
        return instance;
    }

    public LyricLoader(String newPath)
    {
        path = newPath;
        SuperPlayerApplication application = SuperPlayerApplication.instance;
        lyrics = loadLyrics(path);
    }

    public static final class LyricData
    {
        /**
         * Holds the lines in start order once loading finishes: LRC lines are sorted after
         * parsing, and SRT lines keep the file's order.
         */
        public ArrayList<LyricLine> lines;
        // [offset:] 的毫秒数，正数让歌词提前
        public long offset;
    }

    public static final class LyricLine
    {
        public String text;
        /**
         * startTime and endTime are in milliseconds, as the parsers compute them.
         */
        public long startTime;
        public long endTime;
    }

    // 加载歌词数据
    public static LyricData loadLyrics(String path)
    {
        File fileLrc = new File(AppUtil.replaceExtension(path, "lrc"));
        int exists = 0;
        if (fileLrc.exists())
        {
            exists = 1;
        }
        // When both files exist, the .srt wins over the .lrc, because exists is overwritten with
        // 2.
        File fileSrt = new File(AppUtil.replaceExtension(path, "srt"));
        if (fileSrt.exists())
        {
            exists = 2;
        }
        if (exists == 0)
        {
            return null;
        }
        try
        {
            File file = fileLrc;
            if (exists == 2)
            {
                file = fileSrt;
            }
            String charset = PlayDataStore.getInstance().getPlayInfo("last_lyric_charset");
            if (charset == null || charset.length() == 0)
            {
                charset = "utf-8";
            }

            LyricData data = new LyricData();
            data.lines = new ArrayList<LyricLine>();
            FileInputStream fi = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fi, charset);
            BufferedReader reader = new BufferedReader(isr);

            if (exists == 1)
            {
                while (true)
                {
                    String line = reader.readLine();
                    if (line == null)
                    {
                        break;
                    }
                    parseLrcLine(data, line);
                }
                // 一行多个时间标签时各行按开始时间排好
                java.util.Collections.sort(data.lines, (a, b) -> Long.compare(a.startTime, b.startTime));
                // 解析完成后，把每行的结束时间计算一下
                int size = data.lines.size();
                // Each line ends 500 ms before the next one starts; for example, starts of 10000
                // and 14000 give the first line an end of 13500. The last line ends at the
                // file_duration pref, which is 0 when unset.
                for (int i = 0; i < size; i++)
                {
                    if (i == size - 1)
                    {
                        ((LyricLine) data.lines.get(i)).endTime = PlayDataStore.getInstance().getPrefInt("file_duration",0);
                    }
                    else
                    {
                        ((LyricLine) data.lines.get(i)).endTime = ((LyricLine) data.lines.get(i + 1)).startTime - 500;
                    }
                }
            }
            else
            {
                while (true)
                {
                    String line = reader.readLine();
                    if (line == null)
                    {
                        break;
                    }
                    // Cue number lines and stray text never contain -->, so this loop reads them
                    // and ignores them.
                    if (line.contains("-->"))
                    {
                        // 获取下一行的全部文字
                        String text = "";
                        for (int i = 0; ; i++)
                        {
                            String textLine = reader.readLine();
                            // A cue's text runs until a blank or whitespace-only line or the end
                            // of the file, and its lines are joined with newlines.
                            if (textLine == null || textLine.length() == 0 || textLine.trim().length() == 0)
                            {
                                break;
                            }
                            if (i > 0)
                            {
                                text += "\n";
                            }
                            text += textLine;
                        }
                        // A timing line with no text after it adds no cue.
                        if (text.length() == 0)
                        {
                            continue;
                        }
                        LyricLine tmpLine = new LyricLine();
                        // Removing the whitespace around the arrow makes both sides start with
                        // their HH:MM:SS digits. If either side fails to parse, the exception
                        // makes the whole load return null.
                        String[] temp = line.split("\\s*-->\\s*");
                        if (temp != null && temp.length > 0)
                        {
                            tmpLine.startTime = parseTimestamp(temp[0]);
                            tmpLine.endTime = parseTimestamp(temp[1]);
                            tmpLine.text = text;
                            data.lines.add(tmpLine);
                        }
                    }
                }
            }
            fi.close();
            reader.close();
            isr.close();
            return data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    // 解析时间戳
    public static long parseTimestamp(String timestamp)
    {
        // Reads fixed positions of HH:MM:SS,mmm and ignores the separator characters, so both
        // comma and dot work. For example, 00:01:02,500 gives 60000 + 2000 + 500 = 62500 ms.
        // Anything after position 12 is ignored.
        long hour = Long.parseLong(timestamp.substring(0, 2)) * 60 * 60 * 1000;
        long minute = Long.parseLong(timestamp.substring(3, 5)) * 60 * 1000;
        long second = Long.parseLong(timestamp.substring(6, 8)) * 1000;
        long ms = Long.parseLong(timestamp.substring(9, 12));
        return hour + minute + second + ms;
    }

    // 把每行歌词放到链表中
    public static void parseLrcLine(LyricData data, String lineContent)
    {
        // index is the position of the last ] on the line. Header tags use it to cut out their
        // value, and time lines use it to split the tag from the text.
        int index = lineContent.lastIndexOf("]");
        if (lineContent.startsWith("[offset:"))
        {
            // The offset is subtracted as each time line is parsed, so it applies only to lines
            // that come after it. For example, [offset:500] makes a later [00:10.00] start at
            // 9500.
            String offset = lineContent.substring(8, index).trim();
            long o = Long.parseLong(offset);
            data.offset = o;
        }
        else if (lineContent.startsWith("[ti:") || lineContent.startsWith("[ar:") || lineContent.startsWith("[al:"))
        {
            String info = lineContent.substring(4, index);
        }
        else if (lineContent.startsWith("[by:"))
        {
        }
        else
        {
            // 歌词开始
            // 行首每个时间标签各成一行；[mm:ss] 和 [mm:ss.x] 补成 [mm:ss.xx] 的样子再读
            java.util.regex.Matcher tags = TIME_TAG.matcher(lineContent);
            // The \G anchor in TIME_TAG makes each match start where the previous one ended. Only
            // a run of tags at the very start of the line is collected, and textStart ends up just
            // after the last of them.
            ArrayList<String> found = new ArrayList<String>();
            int textStart = 0;
            while (tags.find())
            {
                found.add(tags.group());
                textStart = tags.end();
            }
            // Several tags, or a single short tag that ends before column 10, are rewritten one
            // per line and parsed again: [01:02] becomes [01:02.00] and [01:02.5] becomes
            // [01:02.50]. For example, [00:10.00][00:20.00]x gives two lines with the text x. Each
            // rebuilt line has one tag of length 10 or 11, so the recursive call goes down the
            // path below and never recurses again.
            if (found.size() > 1 || found.size() == 1 && textStart < 10)
            {
                for (String tag : found)
                {
                    parseLrcLine(data, (tag.length() == 7 ? tag.replace("]", ".00]") : tag.length() == 9 ? tag.replace("]", "0]") : tag) + lineContent.substring(textStart));
                }
                return;
            }
            // Lines without a full tag, or with only whitespace after the tag, add nothing. A
            // tag-only line therefore leaves a gap, which the previous line's end time covers.
            if (index < 9 || lineContent.trim().length() <= index + 1)
            {
                return;
            }

            LyricLine line = new LyricLine();
            line.text = lineContent.substring(index + 1, lineContent.length());

            String time = lineContent.substring(0, index);
            // 根据 分：秒：毫秒 来获取时间
            long min = Long.parseLong(time.substring(1, 3));
            long sec = Long.parseLong(time.substring(4, 6));
            long ms = Long.parseLong(time.substring(7, 9));
            // Two digits after the dot are hundredths, so [01:02.34] gives 60000 + 2000 + 340 =
            // 62340 ms. A third digit adds single milliseconds, so [01:02.345] gives 62345, and
            // the offset is then subtracted.
            line.startTime = min * 60 * 1000 + sec * 1000 + ms * 10;
            // [mm:ss.xxx] 的第三位是毫秒；[offset:] 从开始时间里减去
            line.startTime += (time.length() > 9 ? Long.parseLong(time.substring(9, 10)) : 0) - data.offset;

            data.lines.add(line);
        }
    }
}
