package customlist.karan.com.musicplayer.MediaManager;

import android.content.Context;
import android.provider.MediaStore;

/**
 * The songs of one album, by the album's ID (the ID key of AlbumsManager's rows).
 */
public class AlbumSongManager extends SongsManager {

    public AlbumSongManager(Context context, String albumID) {
        super(context, MediaStore.Audio.Media.ALBUM_ID + " = ?", new String[]{albumID});
    }
}
