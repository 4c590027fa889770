/*
 * Plays audio in the background from a playlist of maps that carry a song's path, title and
 * artist. Commands arrive as Intent actions in onStartCommand, from the media session callbacks
 * and from notification buttons. Playback commands run playSong, next, previous or playbtn on the
 * single MediaPlayer, while shuffle and repeat only flip flags. The list, index, title, path and
 * artist are mirrored to StorageUtilities, which onCreate, next, previous, getAlbumArt and the
 * notification read back. Other components learn the state from local broadcasts named songTitle,
 * playbtn, seekbar and shufflerepeat, and buildNotification keeps the session state and the
 * foreground notification in step with PLAYING or PAUSED.
 */
package customlist.karan.com.musicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import customlist.karan.com.musicplayer.MediaManager.SongsManager;
import customlist.karan.com.musicplayer.Utils.KillableRunnable;
import customlist.karan.com.musicplayer.Utils.StorageUtilities;
import customlist.karan.com.musicplayer.Utils.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * This Service Plays the music
 */

public class MediaPlayerService extends Service implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener,
        AudioManager.OnAudioFocusChangeListener{




    /**
     * Persists the now-playing list, index, title, path and artist; getAlbumArt and the
     * notification text read from here rather than from the fields below.
     */
    StorageUtilities storage;
    SongsManager songsManager;
    Utilities utils;
    MediaPlayer mMediaPlayer;
    MediaSessionManager mediaSessionManager;
    MediaSessionCompat mediaSession;
    /**
     * Last playback position in milliseconds, written by each tick of mupdateTimeTask; previous()
     * reads it to choose between restarting the song and stepping back.
     */
    long currentDuration;
    Bitmap songImage;
    MediaControllerCompat.TransportControls transportControls;
    MediaMetadataRetriever metadataRetriever;
    AudioManager audioManager;
    /**
     * Created with the service, so it posts to the thread that constructed it; mupdateTimeTask
     * runs and reposts itself through this handler.
     */
    Handler mHandler = new Handler();
    /**
     * Each entry is read with the keys songPath, songTitle and songArtist by playSong and
     * updateMetaData.
     */
    ArrayList<HashMap<String, String>> songList;
    String songPath;
    boolean becomeNoisyRegistered;
    /**
     * shuffle() and repeat() keep isShuffle and isrepeat from both being true: turning one on
     * clears the other.
     */
    private boolean isShuffle = false;
    private boolean isrepeat = false;
    /**
     * Index into songList of the current song; also stored through storage.storeAudioIndex
     * whenever playSong starts a song.
     */
    int songIndex = 0;
    /**
     * Raw embedded picture bytes from the last getAlbumArt call.
     */
    private byte[] art;


    /**
     * IntentAction str
     */

    private static final String PLAYS = "customlist.karan.com.musicplayer.PLAYS";

    //From Notification Actions
    private static final String PLAYBTN = "customlist.karan.com.musicplayer.PLAYBTN";
    /**
     * Besides explicit starts, these two are the actions of the next and previous PendingIntents
     * built by playbackAction.
     */
    private static final String NEXT = "customlist.karan.com.musicplayer.NEXT";
    private static final String PREVIOUS = "customlist.karan.com.musicplayer.PREVIOUS";

    /**
     * Both toggle a flag and answer with a shufflerepeat broadcast carrying the two flags.
     */
    private static final String SHUFFLE = "customlist.karan.com.musicplayer.SHUFFLE";
    private static final String REPEAT = "customlist.karan.com.musicplayer.REPEAT";

    /**
     * Accepted by onStartCommand without any work, so sending it only makes sure the service is
     * running.
     */
    private static final String RECONNECT = "customlist.karan.com.musicplayer.RECONNECT";
    private static final String PROGRESS = "customlist.karan.com.musicplayer.PROGRESS";
    /**
     * TOUCHSTART stops progress broadcasts while the seekbar is dragged; TOUCH carries the final
     * seekbarProgress and seeks to it.
     */
    private static final String TOUCH = "customlist.karan.com.musicplayer.TOUCH";
    private static final String TOUCHSTART = "customlist.karan.com.musicplayer.TOUCHSTART";

    /**
     * Returned from onBind; its getService gives a caller in the same process this service
     * instance.
     */
    Binder mBinder =
            new LocalBinder();

    /**
     * Static so it can be read without a binding; onUnbind clears it.
     */
    static boolean bound;

    /**
     * Check if audio playing in background.
     */
    static boolean isPlaying;


    /**
     * Dispatches on the Intent action; a null Intent, as the system may pass on a restart, skips
     * all work. The return value is the base Service result, so restart behaviour is the platform
     * default.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            switch (action) {
                case PLAYS:

                    // Falls back to 1 when the index extra is absent.
                    songIndex = intent.getIntExtra("index", 1);

                    String callWhere = intent.getStringExtra("call");

                    // A "call" extra that matches none of the four names keeps songList as it was.
                    switch (callWhere) {
                        case "song":
                            songList = storage.loadAudioList();
                            break;
                        case "album":
                            songList = storage.loadAlbumList();
                            break;
                        case "artist":
                            songList = storage.loadArtistList();
                            break;
                        // Besides reloading the list, tells the UI to show the pause state before
                        // the song is prepared.
                        case "nowplaying":

                            songList = storage.loadNowPlayingAudioList();
                            Intent i = new Intent("playbtn");
                            i.putExtra("play", true);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                            break;
                    }


                    // Resets the existing player so playSong may set a new data source;
                    // MediaPlayer refuses setDataSource unless the player is idle.
                    createMediaPlayerIfNeeded();

                    playSong(songIndex);
                    buildNotification(PlaybackStatus.PLAYING);
                    break;

                case NEXT:
                    createMediaPlayerIfNeeded();
                    next();
                    buildNotification(PlaybackStatus.PLAYING);
                    break;

                case PREVIOUS:
                    createMediaPlayerIfNeeded();
                    previous();
                    buildNotification(PlaybackStatus.PLAYING);
                    break;

                // The flags are broadcast together because turning one mode on can switch the
                // other off, so the UI must redraw both buttons.
                case SHUFFLE:
                    shuffle();

                    Intent i = new Intent("shufflerepeat");
                    i.putExtra("repeat", isrepeat);
                    i.putExtra("shuffle", isShuffle);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                    break;

                case REPEAT:
                    repeat();

                    Intent a = new Intent("shufflerepeat");
                    a.putExtra("repeat", isrepeat);
                    a.putExtra("shuffle", isShuffle);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(a);
                    break;

                // Restarts the 100 ms progress broadcasts, for example when a screen wants the
                // seekbar values again.
                case PROGRESS:
                    updateProgressBar();
                    break;

                case TOUCH:

                    //Stop the update of progress bar.
                    mHandler.removeCallbacks(mupdateTimeTask);

                    // Duration is in milliseconds; utils.progressToTimer turns the seekbar
                    // percentage into a position in the same unit.
                    int totalDuration = mMediaPlayer.getDuration();
                    // A missing extra is treated as 30.
                    int seekbarProgress = intent.getIntExtra("seekbarProgress",30);
                    int currentPosition = utils.progressToTimer(seekbarProgress, totalDuration);

                    // The seek happens while updates are stopped, and updateProgressBar resumes
                    // them from the new position.
                    mMediaPlayer.seekTo(currentPosition);

                    updateProgressBar();
                    break;

                case TOUCHSTART:

                    mHandler.removeCallbacks(mupdateTimeTask);

                    break;

                case PLAYBTN:
                    playbtn();
                    break;

                case RECONNECT:
                    break;

            }

        }


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Order matters: the player exists before focus is requested, and storage is created before
     * the last saved song is prepared. That way a later play command can start it after a restart.
     * A missing or unreadable saved path only logs, leaving the player unprepared.
     */
    @Override
    public void onCreate() {
        songsManager = new SongsManager(this);
        // Non-null here, so createMediaPlayerIfNeeded takes its reset branch, and the prepared,
        // error and seek listeners of its other branch are not attached to this instance.
        mMediaPlayer = new MediaPlayer();
        createMediaPlayerIfNeeded();
        requestAudioFocus();
        utils = new Utilities();
        registerBecomingNoisyReceiver();

        songList = new ArrayList<>();
        storage = new StorageUtilities(getApplicationContext());
        try {
            // Synchronous prepare, so once this returns the player can start immediately without
            // waiting for onPrepared.
            mMediaPlayer.setDataSource(storage.loadSongPath());
            mMediaPlayer.prepare();
        } catch (Exception e) {
            Log.d("Media Player", "" + e);
        }
        // The stored now-playing list and index replace the empty list, so next and previous
        // continue from where the last session stopped.
        songList = storage.loadNowPlayingAudioList();
        songIndex = storage.loadAudioIndex();
        super.onCreate();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // restore full volume
                try {
                    // Undoes the 0.1 ducking volume; focus gain does not restart a paused player.
                    mMediaPlayer.setVolume(1.0f, 1.0f);
                } catch (Exception ignored) {

                }

                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: pause playback
                try {

                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        isPlaying = false;
                        buildNotification(PlaybackStatus.PAUSED);
                    }
                } catch (Exception ignored) {
                }

                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                try {
                    // Unlike permanent loss, this branch does not set isPlaying itself, though
                    // buildNotification(PAUSED) clears it anyway.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        buildNotification(PlaybackStatus.PAUSED);
                    }

                } catch (Exception ignored) {
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                try {
                    if (mMediaPlayer.isPlaying()) {
                        // Ducks to 10 percent on both channels instead of pausing.
                        mMediaPlayer.setVolume(0.1f, 0.1f);
                    }
                } catch (Exception ignored) {
                }

                break;
        }
    }

    /**
     * Services Async overrides
     */

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Precedence is repeat, then shuffle, then the next index with wrap-around; for example
        // with five songs at index 4 the else branch plays index 0.
        if (isrepeat) {
            createMediaPlayerIfNeeded();
            playSong(songIndex);

        } else if (isShuffle) {
            Random rand = new Random();
            // The bound simplifies to songList.size(), giving an index from 0 to size-1; with five
            // songs, nextInt(5). An empty list makes nextInt(0) throw IllegalArgumentException.
            songIndex = rand.nextInt((songList.size() - 1) - 0 + 1) + 0;
            createMediaPlayerIfNeeded();
            playSong(songIndex);

        } else {
            if (songIndex < (songList.size() - 1)) {
                createMediaPlayerIfNeeded();
                songIndex = songIndex + 1;
                playSong(songIndex);

            } else {
                createMediaPlayerIfNeeded();
                // playSong uses its argument, so setting songIndex afterwards does not change
                // which song plays or which index is stored.
                playSong(0);
                songIndex = 0;
            }

        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false marks the error as unhandled, and MediaPlayer then calls the completion
        // listener, so a failing song leads into onCompletion's choice of the next song.
        return false;
    }

    /**
     * Empty because playSong prepares synchronously and starts the player itself.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }


    /**
     * Broadcast Receivers
     */

    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {

        // Runs when audio output is about to switch to the speaker, such as headphones being
        // unplugged; it only acts if something is playing.
        @Override
        public void onReceive(Context context, Intent intent) {
            //pause audio on ACTION_AUDIO_BECOMING_NOISY, if it plays
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                // buildNotification(PAUSED) below removes this just-posted progress task again
                // before it runs, so the seekbar stays at the pause position.
                updateProgressBar();

                //send broadcast to update ui.
                Intent i = new Intent("playbtn");
                i.putExtra("play", false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                buildNotification(PlaybackStatus.PAUSED);
            }
        }
    };


    /**
     * Media Player functions
     */

    private void createMediaPlayerIfNeeded() {
        // The null branch builds a new player with its listeners and music stream; the else branch
        // returns the current player to the idle state.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepareAsync();
        } else {

            mMediaPlayer.reset();
        }
    }

    /**
     * Plays the song at the given index and stores it as now playing.
     */

    public void playSong(int songIndex) {
        // Saves the list first, because next and previous reload it from storage before choosing
        // an index. The player then prepares synchronously and starts only if audio focus is
        // granted. Without focus it stays prepared but silent, and no state is stored or
        // broadcast. Callers reset the player beforehand, as onStartCommand and the session
        // callbacks do, since setDataSource needs an idle player.
        try {
            storage.storeNowPlayingAudioList(songList);
            mMediaPlayer.setDataSource(songList.get(songIndex).get("songPath"));
            mMediaPlayer.prepare();

            if (requestAudioFocus()) {

                mMediaPlayer.start();
                // Creates the media session on the first successful start only; later calls return
                // at once.
                initMediaSession();

                // Completion handling starts only after a song has been started through here, so
                // automatic advance depends on this line.
                mMediaPlayer.setOnCompletionListener(this);

                String songTitle = songList.get(songIndex).get("songTitle");
                songPath = songList.get(songIndex).get("songPath");

                // The stored path feeds getAlbumArt and the next onCreate; the stored title and
                // artist feed the notification text.
                storage.storeAudioIndex(songIndex);
                storage.storeSongName(songTitle);
                storage.storeSongPath(songPath);
                storage.storeSongArtist(songList.get(songIndex).get("songArtist"));


                // UI update with title (songT), path (songP) and artist (songA) of the new song.
                Intent i = new Intent("songTitle");
                i.putExtra("songT", songTitle);
                i.putExtra("songP", songPath);
                i.putExtra("songA", songList.get(songIndex).get("songArtist"));

                isPlaying = true;
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);

                // set Progress bar values
                updateProgressBar();
            }
        } catch (IllegalArgumentException e) {
            // Each failure resets the player so the next call can set a data source again. The
            // final catch also covers an index outside songList and a RemoteException from
            // initMediaSession, and it logs nothing.
            e.printStackTrace();
            mMediaPlayer.reset();

        } catch (IllegalStateException e) {
            mMediaPlayer.reset();
            e.printStackTrace();

        } catch (IOException e) {
            mMediaPlayer.reset();
            e.printStackTrace();
        } catch (Exception e) {
            mMediaPlayer.reset();
        }
    }

    /**
     * Asks for permanent focus on the music stream with this service as listener; true only when
     * the request is granted. playSong and playbtn start playback only on true.
     */
    private boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //Focus gained

            return true;
        }
        //Could not gain focus

        return false;
    }

    /**
     * Works from the list playSong last stored, not from songList in memory. Without shuffle it
     * advances and wraps: with three songs, index 2 goes to 0. Each branch then tells the UI to
     * show the pause state.
     */
    void next() {

        songList = storage.loadNowPlayingAudioList();

        if (isShuffle) {

            Random rand = new Random();
            songIndex = rand.nextInt((songList.size() - 1) - 0 + 1) + 0;
            // Only the shuffle branch resets here; the other branches rely on the caller's reset.
            createMediaPlayerIfNeeded();

            playSong(songIndex);

            Intent i = new Intent("playbtn");
            i.putExtra("play", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        } else if (songIndex < (songList.size() - 1)) {

            songIndex = songIndex + 1;

            playSong(songIndex);

            Intent i = new Intent("playbtn");
            i.putExtra("play", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        } else {

            playSong(0);

            songIndex = 0;

            Intent i = new Intent("playbtn");
            i.putExtra("play", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        }

    }

    /**
     * Mirrors next(): shuffle picks a random index, otherwise it steps back or wraps to the last
     * song, and every branch broadcasts the pause state to the UI.
     */
    void previous() {
        songList = storage.loadNowPlayingAudioList();

        if (isShuffle) {
            Random rand = new Random();
            songIndex = rand.nextInt((songList.size() - 1) - 0 + 1) + 0;
            createMediaPlayerIfNeeded();
            playSong(songIndex);

            Intent i = new Intent("playbtn");
            i.putExtra("play", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        } else if (songIndex > 0) {
            // Steps back only within the first 5000 ms of the song; later it replays the same
            // index from the start. At 12 s into index 3 it replays 3, and at 2 s it plays 2.
            // currentDuration is the value from the last progress tick.
            if (currentDuration < 5000) {
                songIndex = songIndex - 1;
            }


            playSong(songIndex);

            Intent i = new Intent("playbtn");
            i.putExtra("play", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        } else {
            // At index 0 it wraps to the last song whatever the elapsed time; with five songs that
            // is index 4.
            playSong(songList.size() - 1);
            songIndex = (songList.size() - 1);

            Intent i = new Intent("playbtn");
            i.putExtra("play", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        }
    }

    /**
     * repeat(),shuffle() function
     */

    void repeat() {

        // Toggles repeat; switching it on also switches shuffle off, so onCompletion never sees
        // both.
        if (isrepeat) {
            isrepeat = false;

        } else {
            isrepeat = true;
            isShuffle = false;
        }
    }

    /**
     * Toggles shuffle; switching it on also switches repeat off.
     */
    void shuffle() {

        if (isShuffle) {
            isShuffle = false;

        } else {
            isShuffle = true;
            isrepeat = false;
        }

    }

    /**
     * Toggles on the player's real state rather than the static isPlaying flag. In the start
     * branch, the progress restart and the play=true broadcast happen whether or not focus was
     * granted.
     */
    void playbtn() {

        if (!mMediaPlayer.isPlaying()) {

            try {
                if (requestAudioFocus()) {
                    mMediaPlayer.start();
                    initMediaSession();
                    buildNotification(PlaybackStatus.PLAYING);
                }
            } catch (Exception e) {
                Log.d("Play Button", "" + e);
            }

            updateProgressBar();
            //changing button to pause image
            Intent i = new Intent("playbtn");
            i.putExtra("play", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        } else {
            if (mMediaPlayer != null) {

                mMediaPlayer.pause();

                updateProgressBar();

                //changing button to Play image
                Intent i = new Intent("playbtn");
                i.putExtra("play", false);
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                try {
                    // buildNotification(PAUSED) clears isPlaying and removes the progress task
                    // that updateProgressBar just posted.
                    buildNotification(PlaybackStatus.PAUSED);
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * Update Progress bar.
     */

    /**
     * Background Runnable thread
     */
    private KillableRunnable mupdateTimeTask = new KillableRunnable() {
        // While killMe is false each run reposts itself after 100 ms, giving about ten seekbar
        // broadcasts a second. buildNotification clears killMe for PLAYING and calls killRunnable
        // for PAUSED.
        @Override
        public void run() {
            if (!killMe) {
                long totalDuration = mMediaPlayer.getDuration();
                long currentDuration = mMediaPlayer.getCurrentPosition();

                // Written to the field so previous() can use the last known position.
                MediaPlayerService.this.currentDuration = currentDuration;

                // Displaying Total Duration time
                // Updating progress bar

                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                // seekbar broadcast with total time (totalD) and elapsed time (currentD) as text
                // and progress as the integer from utils.getProgressPercentage.
                Intent i = new Intent("seekbar");
                i.putExtra("totalD", "" + utils.milliSecondsToTimer(totalDuration));
                i.putExtra("currentD", "" + utils.milliSecondsToTimer(currentDuration));
                i.putExtra("progress", progress);
                LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(i);

                mHandler.postDelayed(this, 100);
            }
        }
    };


    /**
     * Update seekbar through thread
     */


    public void updateProgressBar() {
        // Removing before posting keeps at most one pending copy of the task, so repeated calls
        // never multiply the update rate.
        mHandler.removeCallbacks(mupdateTimeTask);
        mHandler.postDelayed(mupdateTimeTask, 100);
    }

    /**
     * MediaSession declaration
     */


    private void initMediaSession() throws RemoteException {
        // The check on mediaSessionManager means the session, its state and its callback are built
        // only once per service instance.
        if (mediaSessionManager != null) return; //mediaSessionManager exists

        mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        // Create a new MediaSession
        mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
        //Get MediaSessions transport controls
        transportControls = mediaSession.getController().getTransportControls();
        //set MediaSession -> ready to receive media commands
        final PlaybackStateCompat playBackState =
                new PlaybackStateCompat.Builder()
                        .setActions(PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                        .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1)
                        .setActions(PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                        .setState(PlaybackStateCompat.STATE_PAUSED, 0, 1)
                        .build();
        // The builder keeps the last setState, so the session starts as PAUSED at position 0 until
        // buildNotification sets the real state.
        mediaSession.setPlaybackState(playBackState);
        //indicate that the MediaSession handles transport control commands
        //through its MediaSession.Callback.
        mediaSession.setActive(true);
        // Lets the session receive media button and transport control commands, which reach the
        // callback below.
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        updateMetaData();

        //Attach a new Callback to receive MediaSession updates


        mediaSession.setCallback(new MediaSessionCompat.Callback() {


            // Toggles through playbtn only when playing, so a pause command never starts playback.
            @Override
            public void onPause() {
                super.onPause();

                //Mediabutton Pause -> playbtn() when playing, followed by buildnotification.
                if (mMediaPlayer.isPlaying()) {
                    playbtn();
                }
                buildNotification(PlaybackStatus.PAUSED);
            }

            @Override
            public void onPlay() {
                super.onPlay();

                // Like onPause, this toggles only when not playing yet.
                if (!mMediaPlayer.isPlaying()) {
                    // Calls playbtn only when stopped, so a play command never pauses.
                    playbtn();
                }
                buildNotification(PlaybackStatus.PLAYING);

            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                // Same reset, skip and notification as the NEXT action in onStartCommand.
                createMediaPlayerIfNeeded();
                next();
                buildNotification(PlaybackStatus.PLAYING);
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                createMediaPlayerIfNeeded();
                previous();
                buildNotification(PlaybackStatus.PLAYING);
            }
        });

    }

    /**
     * Album art comes from the stored song path, while artist and title come from songList at the
     * current songIndex.
     */
    private void updateMetaData() {

        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, getAlbumArt())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, songList.get(songIndex).get("songArtist"))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, songList.get(songIndex).get("songTitle"))
                .build());
    }


    /**
     * The icon and PendingIntent for the middle button follow the status. PLAYING lets the
     * progress task run again; PAUSED clears isPlaying and stops the task. The session state is
     * then updated, and the notification is posted as a foreground notification or as a plain one.
     */
    private void buildNotification(PlaybackStatus playbackStatus) {

        int notificationAction = android.R.drawable.ic_media_pause;//needs to be initialized
        PendingIntent play_pauseAction = null;

        //Build a new notification according to the current state of the MediaPlayer
        if (playbackStatus == PlaybackStatus.PLAYING) {
            notificationAction = android.R.drawable.ic_media_pause;
            //create the pause action
            play_pauseAction = playbackAction(1);

            // Only re-enables the task's repost loop; the task itself is posted by
            // updateProgressBar.
            mupdateTimeTask.killMe = false;

        } else if (playbackStatus == PlaybackStatus.PAUSED) {
            notificationAction = android.R.drawable.ic_media_play;
            //create the play action
            play_pauseAction = playbackAction(0);
            isPlaying = false;
            mHandler.removeCallbacks(mupdateTimeTask);
            mupdateTimeTask.killRunnable();

        }

        // Nothing has started yet, so there is no session to show (a missing file or refused focus)
        if (mediaSession == null) return;
        // The session follows the state, so system controls and media buttons see it
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(playbackStatus == PlaybackStatus.PLAYING ? PlaybackStateCompat.STATE_PLAYING
                        : PlaybackStateCompat.STATE_PAUSED, mMediaPlayer.getCurrentPosition(), 1)
                .build());

        // Create a new Notification
        Intent mainIntent = new Intent(getApplicationContext(),MainActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses and updates one PendingIntent that opens
        // MainActivity on each rebuild.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(),1,mainIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // The compact view shows action indexes 0, 1 and 2, which are the three addAction calls in
        // order: previous, play/pause and next.
        NotificationCompat.Builder notificationBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                // Hide the timestamp
                .setShowWhen(false)
                // Add media control buttons that invoke intents in your media service

                .setStyle(new NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2) //show previous, play/pause and next buttons
                )
                .setColor(getResources().getColor(R.color.colorAccent))
                .setLargeIcon(getAlbumArt())
                .setSmallIcon(android.R.drawable.stat_sys_headset)
                .setContentText(storage.loadSongArtist())
                .setContentInfo(storage.loadSongName())
                .addAction(android.R.drawable.ic_media_previous, "previous", playbackAction(3))
                .addAction(notificationAction, "pause", play_pauseAction)
                .addAction(android.R.drawable.ic_media_next, "next", playbackAction(2))
                .setContentIntent(intent);

        // Playing keeps the service in the foreground under id 901. Paused leaves the foreground
        // but keeps the notification, then posts the updated one under the same id so it replaces
        // the old one.
        if (playbackStatus == PlaybackStatus.PLAYING) {
            Notification notification = notificationBuilder.build();
            startForeground(901, notification);
        } else {
            stopForeground(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(901, notificationBuilder.build());
        }

    }

    /**
     * Each action uses its own request code, so the two PLAYBTN intents (codes 0 and 1) and the
     * others stay distinct PendingIntents. Any other number returns null.
     */
    private PendingIntent playbackAction(int actionNumber) {
        Intent playbackAction = new Intent(this, MediaPlayerService.class);
        PendingIntent pendingIntent=null;
        switch (actionNumber) {
            case 0:
                // Play
                playbackAction.setAction(PLAYBTN);
                pendingIntent = PendingIntent.getService(this, actionNumber, playbackAction, 0);
                break;
            case 1:
                // Pause
                playbackAction.setAction(PLAYBTN);
                pendingIntent = PendingIntent.getService(this, actionNumber, playbackAction, 0);

                break;
            case 2:
                // Next track
                playbackAction.setAction(NEXT);
                pendingIntent = PendingIntent.getService(this, actionNumber, playbackAction, 0);

                break;
            case 3:
                // Previous track
                playbackAction.setAction(PREVIOUS);
                pendingIntent = PendingIntent.getService(this, actionNumber, playbackAction, 0);

                break;
            default:
                break;
        }
        return pendingIntent;
    }

    /**
     * Reads the stored song path rather than songList. When there is no embedded picture, art is
     * null and art.length throws; the catch then returns the bundled disc_red drawable. Bytes that
     * decode to nothing give a null bitmap.
     */
    Bitmap getAlbumArt() {
        metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(storage.loadSongPath());
            art = metadataRetriever.getEmbeddedPicture();
            metadataRetriever.release();
            songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
            return songImage;
        } catch (Exception ignored) {


            songImage = BitmapFactory.decodeResource(getResources(), R.drawable.disc_red);

            return songImage;
        }
    }

    /*
    * This function is called by the system when it needs to close
    * this service
    * */

    @Override
    public void onDestroy() {
        // Releases the player, session, focus and receiver only when nothing is playing; if the
        // player is still playing, none of these steps run.
        if (!mMediaPlayer.isPlaying()) {
            isPlaying = false;
            mHandler.removeCallbacks(mupdateTimeTask);
            mupdateTimeTask.killRunnable();
            mMediaPlayer.release();
            if (mediaSession != null) {
                mediaSession.release();
            }
            removeAudioFocus();
            try {
                if (becomeNoisyRegistered) {
                    unregisterReceiver(becomingNoisyReceiver);
                }
                super.onDestroy();
            } catch (Exception ignored) {
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Always the same LocalBinder instance.
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // When the last client unbinds while nothing plays, the service stops itself; while
        // playing it keeps running.
        bound = false;

        if (!mMediaPlayer.isPlaying()) {
            stopSelf();
        }

        return super.onUnbind(intent);
    }
    /**
     * True when the system reports that focus was given up.
     */
    private boolean removeAudioFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onRebind(Intent intent) {
        try {
            // Asks for focus again when a client binds anew; any failure is ignored.
            requestAudioFocus();
        } catch (Exception ignored) {
        }
        super.onRebind(intent);

    }

    /**
     * Offers the same getService as LocalBinder.
     */
    public class ServiceBinder extends Binder {

        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    /*
    * Local binder Class Member Classes are considered Inner Classes!
    * A static nested class can be instantiated without an instance of an outer class,
    * An inner class cannot
    * */

    public class LocalBinder extends Binder {
        public MediaPlayerService getService(){
            return MediaPlayerService.this;
        }
    }

    /**
     * registerBecomingNoisyReceiver
     *
     *      //Handles headphones coming unplugged. cannot be done through a manifest receiver
     */
    private void registerBecomingNoisyReceiver() {
        //register after getting audio focus
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Registered on the service context at runtime; the flag lets onDestroy unregister only
        // what was registered.
        registerReceiver(becomingNoisyReceiver, intentFilter);
        becomeNoisyRegistered = true;
    }


}
