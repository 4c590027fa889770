/*
 * Reads every album row from the external MediaStore albums table into a list of string maps, one
 * map per album, in the order the query returns them.
 */
package customlist.karan.com.musicplayer.MediaManager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumsManager{
    Context context;
    /**
     * Holds the cursor from the latest query; getPlayList closes it before returning.
     */
    Cursor cursor;
    private ArrayList<HashMap<String, String>> albumsList=new ArrayList<HashMap<String, String>>();

    public AlbumsManager(Context context){
        this.context = context;

    }
    /**
     * Each row becomes a map with keys ID, albumART, artist and album, read by the column
     * positions in the projection. Each call builds the list anew.
     */
    public ArrayList<HashMap<String,String>> getPlayList(){
        String[] projection={MediaStore.Audio.Albums._ID,MediaStore.Audio.Albums.ALBUM_ART,MediaStore.Audio.Albums.ARTIST,MediaStore.Audio.Albums.ALBUM};
        ContentResolver musicResolver=context.getContentResolver();
        cursor=musicResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,projection,null,null,null);
        albumsList=new ArrayList<HashMap<String, String>>();
        // The cursor starts before the first row, so this loop visits every row once. An empty
        // table gives an empty list.
        while(cursor.moveToNext()){
            HashMap<String,String> song=new HashMap<String, String>();
            song.put("ID",cursor.getString(0));
            // getString returns null for a null column, so albumART is null for an album without
            // stored art.
            song.put("albumART",cursor.getString(1));
            song.put("artist",cursor.getString(2));
            song.put("album",cursor.getString(3));

            albumsList.add(song);
        }
        cursor.close();
        return albumsList;
    }
}
