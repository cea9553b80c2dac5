/*
 * Writes lyric files beside a media path in a temporary folder and checks what
 * LyricLoader.loadLyrics and getInstance parse from them. The cases are LRC timing with its
 * offset, SRT taking precedence over LRC, and the charset read from the stored last_lyric_charset.
 * setUp clears state and stores a file_duration of 20000 ms, which becomes the end of the last LRC
 * line.
 */
package com.example.ffmpeg_test.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LyricLoaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.reset();
        PlayDataStore.getInstance().putPlayInfo("file_duration", "20000");
    }

    /**
     * Only the lyric file is written. The .mp3 itself is never created; its path only locates the
     * sibling lyric file with the same base name.
     */
    private String media(String name, String lyricExt, String text, String charset) throws Exception {
        File media = new File(dir.getRoot(), name + ".mp3");
        Files.write(new File(dir.getRoot(), name + "." + lyricExt).toPath(), text.getBytes(Charset.forName(charset)));
        return media.getPath();
    }

    private static void assertLine(LyricLoader.LyricLine line, long start, long end, String text) {
        assertEquals(start, line.startTime);
        assertEquals(end, line.endTime);
        assertEquals(text, line.text);
    }

    @Test
    public void eachLrcTagGivesALineInStartOrderShiftedByTheOffset() throws Exception {
        // The +500 offset is subtracted from every tag: [00:01.50] is 1500 ms and becomes 1000,
        // [00:03.255] becomes 2755, and [00:12.5] is read as 12500 and becomes 12000.
        String path = media("a", "lrc", "[ti:Title]\n[ar:Someone]\n[offset:+500]\n[by:x]\n[00:01.50]Hello there\n"
                + "[00:03.255]Three digit millis\n[00:05][00:12.5]Two tags\n[00:08.00]Between\n[00:07.00]\n", "utf-8");
        LyricLoader.LyricData data = LyricLoader.loadLyrics(path);
        // Five lines result: the ti, ar, offset and by tags and the empty [00:07.00] line give
        // none, and the double-tagged line gives two.
        assertEquals(5, data.lines.size());
        // each line ends half a second before the next starts
        assertLine(data.lines.get(0), 1000, 2255, "Hello there");
        assertLine(data.lines.get(1), 2755, 4000, "Three digit millis");
        assertLine(data.lines.get(2), 4500, 7000, "Two tags");
        // Between ends at 11500, half a second before the second Two tags line at 12000; the empty
        // line in between sets no boundary.
        assertLine(data.lines.get(3), 7500, 11500, "Between");
        // the last line runs to the file's end
        assertLine(data.lines.get(4), 12000, 20000, "Two tags");
    }

    @Test
    public void srtWinsOverLrcAndKeepsItsTwoLines() throws Exception {
        // Both b.lrc and b.srt exist for the same media, and the srt content is the one loaded.
        media("b", "lrc", "[00:01.00]lrc line\n", "utf-8");
        String path = media("b", "srt", "1\n00:00:01,200 --> 00:00:02,900\nFirst\n第一\n\n"
                + "2\n00:01:02,050 --> 01:00:00,000\nSecond\n", "utf-8");
        LyricLoader.LyricData data = LyricLoader.loadLyrics(path);
        assertEquals(2, data.lines.size());
        // An SRT block's text lines are joined with a newline. Times read h:m:s,ms, so
        // 00:01:02,050 is 62050 ms and 01:00:00,000 is 3600000 ms.
        assertLine(data.lines.get(0), 1200, 2900, "First\n第一");
        assertLine(data.lines.get(1), 62050, 3600000, "Second");
        // With no lyric file beside it, loadLyrics returns null.
        assertNull(LyricLoader.loadLyrics(new File(dir.getRoot(), "none.mp3").getPath()));
    }

    @Test
    public void savedCharsetReadsGbkLyrics() throws Exception {
        String path = media("c", "lrc", "[00:01.00]你好\n", "gbk");
        PlayDataStore.getInstance().putPlayInfo("last_lyric_charset", "gbk");
        // The GBK bytes decode to 你好 because the stored charset is gbk.
        assertEquals("你好", LyricLoader.loadLyrics(path).lines.get(0).text);
    }

    @Test
    public void instanceFollowsTheFileAndCharsetAsked() throws Exception {
        String first = media("d", "lrc", "[00:01.00]one\n", "utf-8");
        String second = media("e", "lrc", "[00:01.00]二\n", "gbk");
        assertEquals("one", LyricLoader.getInstance(first).lyrics.lines.get(0).text);
        // Without a stored charset the GBK file is not read as 二. After gbk is stored, the same
        // path is parsed again with the new charset rather than kept from the earlier call.
        assertTrue(!"二".equals(LyricLoader.getInstance(second).lyrics.lines.get(0).text));
        PlayDataStore.getInstance().putPlayInfo("last_lyric_charset", "gbk");
        assertEquals("二", LyricLoader.getInstance(second).lyrics.lines.get(0).text);
    }
}
