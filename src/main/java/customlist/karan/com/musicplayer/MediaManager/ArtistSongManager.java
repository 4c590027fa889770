package customlist.karan.com.musicplayer.MediaManager;

import android.content.Context;
import android.provider.MediaStore;

/**
 * The songs of one artist, by name (the artist key of ArtistManager's rows).
 */
public class ArtistSongManager extends SongsManager {

    public ArtistSongManager(Context context, String artist) {
        super(context, MediaStore.Audio.Media.ARTIST + " = ?", new String[]{artist});
    }
}
