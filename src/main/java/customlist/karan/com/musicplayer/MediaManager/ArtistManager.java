/*
 * Reads every artist row from the external MediaStore artists table into a list of string maps,
 * one per artist, in the order the query returns them.
 */
package customlist.karan.com.musicplayer.MediaManager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistManager {

    /**
     * Holds the cursor from the latest query; getPlayList closes it before returning.
     */
    Cursor cursor;
    private ArrayList<HashMap<String, String>> artistList=new ArrayList<HashMap<String, String>>();
    Context context;
    public ArtistManager(Context context){
        this.context = context;
    }
    /**
     * Each row becomes a map with keys ID, artist and number, where number is the track count as a
     * string. Each call builds the list anew.
     */
    public ArrayList<HashMap<String,String>> getPlayList(){
        String[] projection={MediaStore.Audio.Artists._ID,MediaStore.Audio.Artists.ARTIST,MediaStore.Audio.Artists.NUMBER_OF_TRACKS};
        ContentResolver musicResolver=context.getContentResolver();
        cursor=musicResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,projection,null,null,null);
        artistList=new ArrayList<HashMap<String, String>>();
        // Each row is visited once; an empty table gives an empty list.
        while(cursor.moveToNext()){
            HashMap<String,String> song= new HashMap<String, String>();
            song.put("ID",cursor.getString(0));
            song.put("artist",cursor.getString(1));
            // The track count is read with getString, so callers get it as text, such as "12", and
            // must parse it to compute with it.
            song.put("number",cursor.getString(2));
            artistList.add(song);
        }
        cursor.close();
        return artistList;
    }
}
