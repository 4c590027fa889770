package customlist.karan.com.musicplayer.MediaManager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

public class SongsManager {
    Context context;
    Cursor cursor;
    String selection;
    String[] selectionArgs;
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

    public SongsManager(Context context) {
        this(context, null, null);
    }

    /**
     * The album and artist managers narrow the same query; their values go in as selection
     * arguments.
     */
    SongsManager(Context context, String selection, String[] selectionArgs) {
        this.context = context;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    /**
     * Each music file becomes a map with keys songTitle, songArtist, songAlbum and songPath,
     * sorted by title, so the same query gives the same positions every time. Each call builds the
     * list anew.
     */
    public ArrayList<HashMap<String, String>> getPlayList() {
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA};
        String where = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        if (selection != null) {
            where = where + " AND " + selection;
        }
        ContentResolver musicResolver = context.getContentResolver();
        cursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs,
                MediaStore.Audio.Media.TITLE + ", " + MediaStore.Audio.Media._ID);
        songsList = new ArrayList<HashMap<String, String>>();
        while (cursor.moveToNext()) {
            HashMap<String, String> song = new HashMap<String, String>();
            song.put("songTitle", cursor.getString(0));
            song.put("songArtist", cursor.getString(1));
            song.put("songAlbum", cursor.getString(2));
            song.put("songPath", cursor.getString(3));
            songsList.add(song);
        }
        cursor.close();
        return songsList;
    }
}
