/*
 * Checks the app's rules through its helpers and its running screen: time labels and seek-bar
 * arithmetic, stored defaults and round trips, the song and album search filters, and how
 * previous, next and the end of a song move through the list. The first two tests build Utilities
 * and StorageUtilities directly. The last three use the AppTest base's launched activity and its
 * tap, click, idle, rows and player helpers against a five-song library.
 */
package customlist.karan.com.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import customlist.karan.com.musicplayer.Fragments.AlbumsFragment;
import customlist.karan.com.musicplayer.Fragments.SongsFragment;
import customlist.karan.com.musicplayer.Utils.StorageUtilities;
import customlist.karan.com.musicplayer.Utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTest {

    @Test
    public void timeLabelsAndBarArithmetic() {
        Utilities utils = new Utilities();
        // 65999 ms is 65.999 s, shown as 1:05, so partial seconds are dropped rather than rounded
        // up.
        assertEquals("1:05", utils.milliSecondsToTimer(65999));
        // 3725000 ms is 3600 + 120 + 5 seconds, so the label gains an hour part.
        assertEquals("1:02:05", utils.milliSecondsToTimer(3725000));
        assertEquals(25, utils.getProgressPercentage(1750, 7000));
        // A zero duration gives 0 rather than failing on the division.
        assertEquals(0, utils.getProgressPercentage(1750, 0));
        // The inverse of the line above: 25% of 7000 ms is 1750 ms.
        assertEquals(1750, utils.progressToTimer(25, 7000));
    }

    @Test
    public void storageDefaultsAndRoundTrips() {
        StorageUtilities storage = new StorageUtilities(RuntimeEnvironment.getApplication());
        assertEquals("MUSIC PLAYER", storage.loadSongName());
        assertEquals("VERSION 1.0", storage.loadSongArtist());
        assertNull(storage.loadSongPath());
        assertEquals(0, storage.loadNowPlayingAudioList().size());

        HashMap<String, String> song = new HashMap<>();
        song.put("songTitle", "Echo");
        ArrayList<HashMap<String, String>> list = new ArrayList<>(Collections.singletonList(song));
        storage.storeArtistList(list);
        storage.storeSongPath("/music/Echo.wav");
        storage.storeAudioIndex(3);
        // A fresh instance has to read the values back from storage, which shows they were saved
        // and not just held in the object.
        storage = new StorageUtilities(RuntimeEnvironment.getApplication());
        assertEquals(list, storage.loadArtistList());
        // A list that was never stored loads as empty, not null.
        assertEquals(0, storage.loadAlbumList().size());
        assertEquals("/music/Echo.wav", storage.loadSongPath());
        assertEquals(3, storage.loadAudioIndex());
    }

    @Test
    public void filtersMatchACaseInsensitivePrefixAndAnEmptyQueryShowsAll() {
        SongsFragment.customListViewAdapter.getFilter().filter("nIG");
        service();
        assertEquals(Arrays.asList("Night Drive"), rows(R.id.listView, R.id.songTitle));
        // "rive" occurs inside "Night Drive" but not at its start, so no row matches.
        SongsFragment.customListViewAdapter.getFilter().filter("rive");
        service();
        assertEquals(0, rows(R.id.listView, R.id.songTitle).size());
        SongsFragment.customListViewAdapter.getFilter().filter("");
        service();
        assertEquals(5, rows(R.id.listView, R.id.songTitle).size());
        // Filtering only changes the rows shown; the stored song list keeps all five.
        assertEquals(5, new StorageUtilities(activity).loadAudioList().size());

        AlbumsFragment.albumAdapter.getFilter().filter("TH");
        service();
        assertEquals(Arrays.asList("Third"), rows(R.id.albumsList, R.id.albumName));
    }

    @Test
    public void previousRestartsAfterFiveSecondsAndBothEndsWrap() {
        tap(R.id.listView, 1);
        // After 5.5 s of play, previous restarts the current song instead of moving back.
        idle(5500);
        click(R.id.btnPrevious);
        assertEquals("Echo / Gamma", player());
        assertTrue(service().mMediaPlayer.getCurrentPosition() < 1000);
        // Only 300 ms into the restarted song, previous now moves to the song before it.
        idle(300);
        click(R.id.btnPrevious);
        assertEquals("Breeze / Alpha", player());
        click(R.id.btnPrevious);
        // From the first song, previous wraps to the last.
        assertEquals("Sunrise / Alpha", player());
        // From the last song, next wraps to the first.
        click(R.id.btnNext);
        assertEquals("Breeze / Alpha", player());
    }

    @Test
    public void aSongsEndPlaysTheNextWrappingToTheFirstOrAShuffledOne() {
        tap(R.id.listView, 4);
        // Row 4 is the last of five songs; once it ends, playback wraps to the first.
        idle(7500);
        assertEquals("Breeze / Alpha", player());
        click(R.id.btnShuffle);
        idle(7100);
        assertTrue(service().mMediaPlayer.isPlaying());
        // With shuffle on, the track is random, so the test only checks that a new one started
        // from its beginning.
        assertTrue(service().mMediaPlayer.getCurrentPosition() < 1000);
    }
}
