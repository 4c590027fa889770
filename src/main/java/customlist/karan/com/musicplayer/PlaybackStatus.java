package customlist.karan.com.musicplayer;

/**
 * This can be used to define playbackStatus
 *
 */
public enum PlaybackStatus {
    /**
     * PLAYING keeps the service in the foreground. PAUSED keeps only the notification.
     */
    PLAYING,
    PAUSED
}
