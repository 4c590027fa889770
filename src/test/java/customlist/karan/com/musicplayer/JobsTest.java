/*
 * Drives the music player end to end over the five songs AppTest writes. It covers the song, album
 * and artist tabs, search, taps and popup menus, transport buttons, the progress labels and seek
 * bar, and the sliding panel with its bottom sheet. It also covers notification and media session
 * controls, audio focus and noisy broadcasts, recovery after a restart, and the about dialog. Each
 * test starts from a fresh launch and reads results through the title bar, list rows, background
 * resources and the service's MediaPlayer.
 */
package customlist.karan.com.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import customlist.karan.com.devadvance.circularseekbar.CircularSeekBar;
import customlist.karan.com.musicplayer.Adapters.CustomViewPager;
import customlist.karan.com.musicplayer.MediaManager.AlbumsManager;
import customlist.karan.com.musicplayer.MediaManager.ArtistManager;
import device.Phone;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class JobsTest extends AppTest {

    @Test
    public void songsTabListsEverySong() {
        // Titles come in title order, and each artist row follows its title's folder, so Echo
        // shows Gamma.
        assertEquals(Arrays.asList("Breeze", "Echo", "Night Drive", "Ocean", "Sunrise"), rows(R.id.listView, R.id.songTitle));
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta", "Beta", "Alpha"), rows(R.id.listView, R.id.artist));
    }

    @Test
    public void tappingASongPlaysIt() {
        // With audio focus refused, tapping the song leaves the player stopped.
        shadowOf(audio()).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        tap(R.id.listView, 2);
        assertFalse(service().mMediaPlayer.isPlaying());
        shadowOf(audio()).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        // Reading Night Drive's metadata throws, yet playback and the labels still work and the
        // thumbnail falls back to disc_red.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(
                new File(music.getRoot(), "Beta/Second/Night Drive.wav").getPath()), new IllegalArgumentException());
        tap(R.id.listView, 2);
        assertEquals("Night Drive / Beta", player());
        assertTrue(service().mMediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, background(R.id.btnPlay));
        assertEquals(R.drawable.pausepanel, background(R.id.labelPlayButton));
        ImageView art = view(R.id.imageThumbnail);
        assertEquals(R.drawable.disc_red, shadowOf(art.getDrawable()).getCreatedFromResId());
        // The notification's info text carries the song title.
        assertEquals("Night Drive", notification().extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
    }

    @Test
    public void searchNarrowsTheCurrentTabAndTapsTheNarrowedRow() {
        SearchView search = view(R.id.searchView);
        // Only Ocean starts with "o"; Echo contains the letter, but not as a prefix.
        search.setQuery("o", false);
        service();
        assertEquals(Arrays.asList("Ocean"), rows(R.id.listView, R.id.songTitle));
        // Position 0 of the narrowed list is Ocean, not Breeze, so taps follow the filtered rows.
        tap(R.id.listView, 0);
        assertEquals("Ocean / Beta", player());

        selectTab(1);
        // The same search box now filters the Albums tab, where "s" keeps only Second.
        search.setQuery("s", false);
        service();
        assertEquals(Arrays.asList("Second"), rows(R.id.albumsList, R.id.albumName));
        tap(R.id.albumsList, 0);
        // Second holds Night Drive and Ocean, both under Beta/Second.
        assertEquals(Arrays.asList("Night Drive", "Ocean"), rows(R.id.albumSongList, R.id.albumSongTitle));

        // Back leaves the album's songs before switching to Artists, where "g" keeps only Gamma.
        activity.onBackPressed();
        selectTab(2);
        search.setQuery("g", false);
        service();
        assertEquals(Arrays.asList("Gamma"), rows(R.id.artistsList, R.id.artistName));
    }

    @Test
    public void albumsOpenTheirSongsAndPlayFromTheTappedOne() {
        selectTab(1);
        // Albums are listed as First, Second and Third, with their artists Alpha, Beta and Gamma.
        assertEquals(Arrays.asList("First", "Second", "Third"), rows(R.id.albumsList, R.id.albumName));
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(R.id.albumsList, R.id.albumArtist));
        AlbumsManager albums = new AlbumsManager(activity);
        ArtistManager artists = new ArtistManager(activity);
        albums.getPlayList();
        artists.getPlayList();
        // Reading both playlists must close the managers' cursors.
        assertTrue(((Cursor) ReflectionHelpers.getField(albums, "cursor")).isClosed());
        assertTrue(((Cursor) ReflectionHelpers.getField(artists, "cursor")).isClosed());
        tap(R.id.albumsList, 1);
        ListView songs = view(R.id.albumSongList);
        // The album song list has one header row, so data rows start at position 1 and tapping
        // position 2 picks Ocean.
        assertEquals(1, songs.getHeaderViewsCount());
        assertEquals(Arrays.asList("Night Drive", "Ocean"), rows(R.id.albumSongList, R.id.albumSongTitle));
        tap(R.id.albumSongList, 2);
        assertEquals("Ocean / Beta", player());
        // Playing a song from the album closes the song screen, and the album list returns with
        // all three albums.
        assertEquals(null, view(R.id.albumSongList));
        assertEquals(3, rows(R.id.albumsList, R.id.albumName).size());
        // Next stays within the album's two songs: from Ocean it goes back to Night Drive.
        click(R.id.btnNext);
        assertEquals("Night Drive / Beta", player());
    }

    @Test
    public void artistsOpenTheirSongsAndPlayFromTheTappedOne() {
        selectTab(2);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(R.id.artistsList, R.id.artistName));
        // Alpha holds Breeze and Sunrise, hence "2 songs".
        assertEquals("2 songs", rows(R.id.artistsList, R.id.artistSongs).get(0));
        tap(R.id.artistsList, 0);
        // While an artist's songs are open, the search box is hidden and the pager refuses swipes.
        assertEquals(View.GONE, view(R.id.searchView).getVisibility());
        CustomViewPager pager = view(R.id.viewPager);
        MotionEvent swipe = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onTouchEvent(swipe));
        // This list has no header, so position 1 is Sunrise.
        assertEquals(Arrays.asList("Breeze", "Sunrise"), rows(R.id.artistSongListView, R.id.artistSongTitle));
        tap(R.id.artistSongListView, 1);
        assertEquals("Sunrise / Alpha", player());
        // Picking a song restores the search box and swiping.
        assertEquals(View.VISIBLE, view(R.id.searchView).getVisibility());
        assertTrue(pager.onTouchEvent(swipe));
        // Next cycles through Alpha's two songs, from Sunrise to Breeze.
        click(R.id.btnNext);
        assertEquals("Breeze / Alpha", player());

        tap(R.id.artistsList, 1);
        // Recreating the activity with an artist's songs open, and then an album's, must still
        // leave the search box visible.
        Phone.screen.recreate();
        activity = Phone.screen.get();
        selectTab(1);
        tap(R.id.albumsList, 0);
        Phone.screen.recreate();
        activity = Phone.screen.get();
        service();
        assertEquals(View.VISIBLE, view(R.id.searchView).getVisibility());
    }

    @Test
    public void popupPlayPlaysOnlyThatSong() {
        // Play from the popup replaces the queue with Echo alone, so Next keeps Echo.
        menu(R.id.listView, 1, R.id.play_popup);
        assertEquals("Echo / Gamma", player());
        click(R.id.btnNext);
        assertEquals("Echo / Gamma", player());
        assertEquals(1, nowPlaying().getAdapter().getCount());
    }

    @Test
    public void addToQueueAppendsTheSongOnce() {
        // Add to queue on an empty queue gives just Ocean.
        menu(R.id.listView, 3, R.id.add_To_Queue_popup);
        assertEquals(Arrays.asList("Ocean"), rows(R.id.nowPlayingList, R.id.songTitle));
        // Play Breeze, then add Ocean twice: the second add is ignored, leaving Breeze, Ocean.
        menu(R.id.listView, 0, R.id.play_popup);
        menu(R.id.listView, 3, R.id.add_To_Queue_popup);
        menu(R.id.listView, 3, R.id.add_To_Queue_popup);
        assertEquals(Arrays.asList("Breeze", "Ocean"), rows(R.id.nowPlayingList, R.id.songTitle));
    }

    @Test
    public void tappingAQueueEntryPlaysIt() {
        // Tapping a song in the Songs tab queues all five, and queue position 3 is Ocean.
        tap(R.id.listView, 0);
        assertEquals(5, nowPlaying().getAdapter().getCount());
        tap(R.id.nowPlayingList, 3);
        assertEquals("Ocean / Beta", player());
        assertEquals(R.drawable.pause, background(R.id.btnPlay));
    }

    @Test
    public void playAndPanelButtonsTogglePlayback() {
        tap(R.id.listView, 0);
        // btnPlay pauses and labelPlayButton resumes; both buttons switch between the play and
        // pause drawables.
        click(R.id.btnPlay);
        assertFalse(service().mMediaPlayer.isPlaying());
        assertEquals(R.drawable.play, background(R.id.btnPlay));
        assertEquals(R.drawable.playpanel, background(R.id.labelPlayButton));
        click(R.id.labelPlayButton);
        assertTrue(service().mMediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, background(R.id.btnPlay));
    }

    @Test
    public void nextAndPreviousMoveThroughTheList() {
        // From Echo, Next gives Night Drive and Previous returns to Echo.
        tap(R.id.listView, 1);
        click(R.id.btnNext);
        assertEquals("Night Drive / Beta", player());
        click(R.id.btnPrevious);
        assertEquals("Echo / Gamma", player());

        // Many plays leave one progress task: the clock keeps time and Previous returns
        tap(R.id.listView, 0);
        for (int i = 0; i < 4; i++) {
            // Four presses pause and resume twice, ending in playback.
            click(R.id.btnPlay);
        }
        // Previous from the first song, Breeze, wraps to Sunrise; five Nexts then cycle through
        // all five songs back to Sunrise.
        click(R.id.btnPrevious);
        for (int i = 0; i < 5; i++) {
            click(R.id.btnNext);
        }
        assertEquals("Sunrise / Alpha", player());
        // 6000 ms of looper time moves the label to 0:06.
        idle(6000);
        assertEquals("0:06", ((TextView) view(R.id.songCurrentDurationLabel)).getText().toString());
        // Previous six seconds into Sunrise restarts it instead of changing the song, so the
        // position is under 500 ms.
        click(R.id.btnPrevious);
        assertEquals("Sunrise / Alpha", player());
        assertTrue(service().mMediaPlayer.getCurrentPosition() < 500);
    }

    @Test
    public void shuffleAndRepeatToggleAndRepeatReplaysAtTheEnd() {
        tap(R.id.listView, 1);
        // Shuffle goes on, then repeat goes on, which switches shuffle back off.
        click(R.id.btnShuffle);
        assertEquals(R.drawable.shuffle_focused, background(R.id.btnShuffle));
        click(R.id.btnRepeat);
        assertEquals(R.drawable.repeat_focused, background(R.id.btnRepeat));
        assertEquals(R.drawable.shuffle, background(R.id.btnShuffle));
        // 7500 ms passes Echo's 7 s end; with repeat on, Echo starts again and keeps playing.
        idle(7500);
        assertEquals("Echo / Gamma", player());
        assertTrue(service().mMediaPlayer.isPlaying());
        click(R.id.btnRepeat);
        assertEquals(R.drawable.repeat, background(R.id.btnRepeat));
    }

    @Test
    public void progressFollowsPlaybackAndDraggingTheExpandedBarSeeks() {
        tap(R.id.listView, 0);
        // The total label shows 7000 ms as 0:07. Progress 28 matches 2000 * 100 / 7000 truncated.
        idle(2050);
        assertEquals("0:02", ((TextView) view(R.id.songCurrentDurationLabel)).getText().toString());
        assertEquals("0:07", ((TextView) view(R.id.songTotalDurationLabel)).getText().toString());
        CircularSeekBar bar = view(R.id.songProgressBar);
        assertEquals(28, bar.getProgress());

        // A drag while the panel is collapsed does not seek, so the position stays past 1900 ms.
        drag(bar);
        assertTrue(service().mMediaPlayer.getCurrentPosition() > 1900);
        expand();
        // Expanded, a press at three o'clock sets progress 25, and 25 percent of 7000 ms is 1750
        // ms.
        drag(bar);
        assertEquals(1750, service().mMediaPlayer.getCurrentPosition());
    }

    @Test
    public void panelSlidesUpWithTheSheetPeekingAndCollapses() throws Exception {
        tap(R.id.listView, 0);
        expand();
        BottomSheetBehavior sheet = BottomSheetBehavior.from(view(R.id.bottom_sheet));
        // Expanding the panel gives the sheet a peek height of 220, leaves it collapsed and fades
        // the title bar to alpha 0. Collapsing the panel sets the peek height to 0 and the title
        // bar back to 1.
        assertEquals(220, sheet.getPeekHeight());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals(0f, view(R.id.title_bar).getAlpha(), 0.01);
        slide(SlidingUpPanelLayout.PanelState.COLLAPSED);
        assertEquals(0, sheet.getPeekHeight());
        assertEquals(1f, view(R.id.title_bar).getAlpha(), 0.01);

        // On a screen 850 dp tall, the sheet under the expanded panel peeks 320 instead.
        RuntimeEnvironment.setQualifiers("+h850dp");
        activity = Phone.launch(music.getRoot());
        expand();
        assertEquals(320, BottomSheetBehavior.from(view(R.id.bottom_sheet)).getPeekHeight());
    }

    @Test
    public void notificationAndMediaSessionControlPlayback() throws Exception {
        tap(R.id.listView, 0);
        Notification notification = notification();
        // The notification text is the artist. As the following asserts show, action 2 is next,
        // action 1 is play/pause and action 0 is previous.
        assertEquals("Alpha", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notification.actions[2].actionIntent.send();
        service();
        assertEquals("Echo / Gamma", player());
        notification().actions[1].actionIntent.send();
        service();
        // After a pause, the play/pause action shows the play icon.
        assertEquals(android.R.drawable.ic_media_play, notification().actions[1].icon);
        assertFalse(service().mMediaPlayer.isPlaying());
        notification().actions[0].actionIntent.send();
        service();
        assertEquals("Breeze / Alpha", player());

        // Media session callbacks do the same, and a second onPause or onPlay in a row changes
        // nothing.
        Phone.host.transport(service().mediaSession, "onNext");
        assertEquals("Echo / Gamma", player());
        Phone.host.transport(service().mediaSession, "onPrevious");
        assertEquals("Breeze / Alpha", player());
        Phone.host.transport(service().mediaSession, "onPause");
        Phone.host.transport(service().mediaSession, "onPause");
        assertFalse(service().mMediaPlayer.isPlaying());
        Phone.host.transport(service().mediaSession, "onPlay");
        Phone.host.transport(service().mediaSession, "onPlay");
        assertTrue(service().mMediaPlayer.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, notification().actions[1].icon);

        Phone.host.transport(service().mediaSession, "onPause");
        // After onDestroy, the service's own focus listener has been abandoned, and a later onPlay
        // leaves the static flag false.
        service().onDestroy();
        assertEquals(service(), shadowOf(audio()).getLastAbandonedAudioFocusListener());
        Phone.host.transport(service().mediaSession, "onPlay");
        assertFalse(MediaPlayerService.isPlaying);
    }

    @Test
    public void noiseAndFocusLossPauseAndDuckingLowersTheVolume() {
        // A noisy broadcast before any song plays must not disturb the later tap.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        tap(R.id.listView, 0);
        MediaPlayer player = service().mMediaPlayer;
        AudioManager.OnAudioFocusChangeListener focus = service();
        // The service itself is the focus listener. Ducking drops the left volume to 0.1,
        // regaining focus restores 1, and a full loss pauses.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, shadowOf(player).getLeftVolume(), 0.001);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0.001);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player.isPlaying());

        click(R.id.btnPlay);
        // Becoming noisy during playback pauses and turns btnPlay back to its play drawable.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        service();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, background(R.id.btnPlay));
    }

    @Test
    public void afterARestartTheLastSongShowsAndPlayResumesIt() throws Exception {
        tap(R.id.listView, 3);
        click(R.id.btnPlay);
        String ocean = service().songPath;
        MainActivity closed = activity;
        // The first activity is torn down with Ocean paused, and the new launch must come back to
        // it.
        Phone.screen.pause().stop().destroy();
        activity = Phone.launch(music.getRoot());
        click(R.id.btnShuffle);
        // Toggling shuffle in the new activity leaves the closed activity's button unchanged.
        assertEquals(R.drawable.shuffle, shadowOf(closed.findViewById(R.id.btnShuffle).getBackground()).getCreatedFromResId());
        click(R.id.btnShuffle);
        // Exactly one service connection has been unbound at this point.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        // Android's player turns to its error state on a pause before it started
        shadowOf(service().mMediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // A noisy broadcast before this player has started must leave the restored title in place.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertEquals("Ocean / Beta", player());
        click(R.id.btnPlay);
        assertTrue(service().mMediaPlayer.isPlaying());
        // Play resumes the same Ocean file, and Next continues from it in title order to Sunrise.
        assertEquals(DataSource.toDataSource(ocean), shadowOf(service().mMediaPlayer).getDataSource());
        assertEquals(android.R.drawable.ic_media_pause, notification().actions[1].icon);
        click(R.id.btnNext);
        assertEquals("Sunrise / Alpha", player());
    }

    @Test
    public void aboutOpensADialogThatItsButtonCloses() {
        click(R.id.aboutMe);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The dialog's text begins with a fixed sentence, and its button dismisses it.
        assertTrue(((TextView) about.findViewById(R.id.aboutMeText)).getText().toString().startsWith("A simple Music player"));
        about.findViewById(R.id.aboutMeButton).performClick();
        assertFalse(about.isShowing());
    }

    /**
     * Selecting a tab both switches the pager and decides which list the search box filters.
     */
    void selectTab(int position) {
        ((TabLayout) view(R.id.tabLayout)).getTabAt(position).select();
        service();
    }

    ListView nowPlaying() {
        return view(R.id.nowPlayingList);
    }

    void expand() {
        slide(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    // Sets the panel sliding and draws its frames until it settles
    void slide(SlidingUpPanelLayout.PanelState state) {
        SlidingUpPanelLayout panel = view(R.id.sliding_layout);
        panel.setPanelState(state);
        // 60 frames of 16 ms give the panel about 0.96 s of looper time to settle.
        for (int frame = 0; frame < 60; frame++) {
            panel.computeScroll();
            idle(16);
        }
    }

    // Presses the bar at three o'clock (a quarter) and lets go
    void drag(CircularSeekBar bar) {
        // The middle of the right edge lies 90 degrees clockwise from the top, which moveTo turns
        // into 25 of 100.
        float x = bar.getWidth();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event at the same point runs moveTo again before onStopTrackingTouch.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        service();
    }

    AudioManager audio() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Reads the notification posted under id 901.
     */
    Notification notification() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(901);
    }
}
