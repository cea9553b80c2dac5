/*
 * Checks that PlayDataStore keeps its data across instances and rolls play statistics over by day.
 * Each test starts by clearing the static instance, and reopen() clears it again so getInstance()
 * builds a fresh store that must read back what the old one saved. The day tests put DayStat
 * entries straight into dayStats and then read them through getPlayStat or updatePlayStat.
 */
package app.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayDataStoreTest {
    @Before
    public void freshStore() {
        PlayDataStore.instance = null;
    }

    // A new instance reads what the last one wrote.
    private static PlayDataStore reopen() {
        PlayDataStore.instance = null;
        return PlayDataStore.getInstance();
    }

    @Test
    public void configAndPlayInfoKeysSurviveANewInstance() {
        PlayDataStore store = PlayDataStore.getInstance();
        store.setConfig("ab_step", "350");
        store.putPlayInfo("last_user_name", "a@b.example");
        store = reopen();
        // The stored text 350 is parsed, so the default 200 goes unused, and a key never set gives
        // back its default.
        assertEquals(350, store.getConfigInt("ab_step", 200));
        assertEquals("a@b.example", store.getPlayInfo("last_user_name"));
        assertEquals(7, store.getConfigInt("missing", 7));
    }

    @Test
    public void recentListMovesARepeatedNameToTheEnd() {
        PlayDataStore store = PlayDataStore.getInstance();
        store.addRecent("/m/a.mp3");
        store.addRecent("/m/b.mp3");
        store.addRecent("/m/a.mp3");
        // Adding a, b, then a again takes a out and appends it, which gives b, a with no
        // duplicate.
        assertEquals(Arrays.asList("/m/b.mp3", "/m/a.mp3"), reopen().recentFiles);
    }

    @Test
    public void listsSaveAndReloadDownToEmpty() {
        PlayDataStore store = PlayDataStore.getInstance();
        store.addTopFile(2, "/m");
        store.ensureAlbums();
        store.albums.put("A", new PlayDataStore.Album("A"));
        store.saveAlbums();
        store.getRecords().add("/r/1.mp3");
        store.saveRecords();
        store.speechList = new java.util.LinkedList<>(Arrays.asList("s1"));
        store.saveSpeechList();
        store = reopen();
        assertEquals(1, store.loadSpeechList().size());
        assertEquals(1, store.loadTopFiles(2).size());
        assertEquals(1, store.loadAlbums().size());
        assertEquals(1, store.getRecords().size());

        // Emptied lists are saved too, and a reopened store must read them as empty instead of
        // keeping the old entries.
        store.removeTopFile(2, "/m");
        store.ensureAlbums();
        store.albums.remove("A");
        store.saveAlbums();
        store.getRecords().clear();
        store.saveRecords();
        store.speechList = new java.util.LinkedList<>();
        store.saveSpeechList();
        store = reopen();
        assertEquals(0, store.loadSpeechList().size());
        assertEquals(0, store.loadTopFiles(2).size());
        assertEquals(0, store.loadAlbums().size());
        assertEquals(0, store.getRecords().size());
    }

    @Test
    public void dayStatsResetTodayOnANewDay() {
        PlayDataStore store = PlayDataStore.getInstance();
        PlayDataStore.DayStat stat = new PlayDataStore.DayStat();
        stat.today = 100;
        stat.total = 500;
        // end lies two days (2 × 86400 s) back, so reading the stat clears today but leaves total
        // at 500.
        stat.end = (int) (System.currentTimeMillis() / 1000) - 2 * 86400;
        store.dayStats.put("/m/a.mp3", stat);
        PlayDataStore.DayStat read = store.getPlayStat("/m/a.mp3");
        assertEquals(0, read.today);
        assertEquals(500, read.total);
    }

    /**
     * Gives the start of the current day in a zone eight hours ahead of UTC. With now at 16:00
     * UTC, now + 28800 is a whole number of days, the remainder is 0, and the result is now
     * itself, which is midnight in that zone.
     */
    private static int midnight() {
        int now = (int) (System.currentTimeMillis() / 1000);
        return now - (now + 28800) % 86400;
    }

    @Test
    public void twoFilesPlayedYesterdayEachStartTodayAtZero() {
        PlayDataStore store = PlayDataStore.getInstance();
        for (String file : new String[] {"/m/a.mp3", "/m/b.mp3"}) {
            PlayDataStore.DayStat stat = new PlayDataStore.DayStat();
            stat.today = 600;
            stat.total = 600;
            // Both stats last ended an hour before that midnight, so yesterday's 600 must not
            // carry over. Checking two files shows that each one rolls over on its own.
            stat.begin = stat.end = midnight() - 3600;
            store.dayStats.put(file, stat);
        }
        for (String file : new String[] {"/m/a.mp3", "/m/b.mp3"}) {
            store.updatePlayStat(file, 1, false);
            store.updatePlayStat(file, 0, false);
            assertTrue(store.getPlayStat(file).today < 60);
        }
    }

    @Test
    public void playSpanningMidnightAddsOnlyTodaysTimeToTheDay() {
        PlayDataStore store = PlayDataStore.getInstance();
        PlayDataStore.DayStat stat = new PlayDataStore.DayStat();
        stat.begin = stat.end = midnight() - 60;
        store.dayStats.put("/m/a.mp3", stat);
        store.updatePlayStat("/m/a.mp3", 2, true);
        // The play began 60 s before midnight, so the day bucket keyed by midnight may hold no
        // more than the seconds since midnight.
        assertTrue(store.dayStatsByDay.get(midnight()).today <= System.currentTimeMillis() / 1000 - midnight());
    }

    @Test
    public void aMarkInsideAnotherIsRefused() {
        PlayDataStore store = PlayDataStore.getInstance();
        assertTrue(store.addMarkSegment("/m/a.mp3", 1000, 5000, 0) >= 0);
        // 2000–3000 lies inside 1000–5000 and gets -1, while 6000–7000 lies outside and is
        // accepted.
        assertEquals(-1, store.addMarkSegment("/m/a.mp3", 2000, 3000, 0));
        assertTrue(store.addMarkSegment("/m/a.mp3", 6000, 7000, 0) >= 0);
    }
}
