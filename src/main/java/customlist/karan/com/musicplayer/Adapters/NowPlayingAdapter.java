/*
 * Shows the saved now-playing queue as rows of title and artist with no menu. The list is loaded
 * from StorageUtilities once in the constructor, so queue changes saved afterwards appear only in
 * a newly created adapter.
 */
package customlist.karan.com.musicplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import customlist.karan.com.musicplayer.R;
import customlist.karan.com.musicplayer.Utils.StorageUtilities;

import java.util.ArrayList;
import java.util.HashMap;

public class NowPlayingAdapter extends BaseAdapter {

    /**
     * Snapshot of the stored now-playing list taken at construction.
     */
    ArrayList<HashMap<String, String>> songList;
    StorageUtilities storage;
    private Context mcontext;
    private LayoutInflater inflater = null;



    public NowPlayingAdapter(Context context) {

        // Storage is read here, before inflater setup, so songList is ready before the ListView
        // asks for rows.
        storage = new StorageUtilities(context);
        mcontext = context;
        // Empty when nothing has been stored yet.
        songList = storage.loadNowPlayingAudioList();


        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // Stays 0 when reading the size throws, for example with a null list, so the view shows no
        // rows instead of failing.
        int songs = 0;

        try{
            songs = songList.size();
        }catch (Exception e) {}

        return songs;
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View view = convertView;

        // Inflate only when no recycled row is supplied; recycled rows get their text replaced
        // below.
        if(convertView == null)
        {
            view = inflater.inflate(R.layout.now_playing_item,parent,false);
        }

        TextView songTitle = (TextView)view.findViewById(R.id.songTitle);
        TextView songArtist = (TextView)view.findViewById(R.id.artist);

        // position must be below the snapshot's size, which getCount guarantees for ListView
        // calls.
        HashMap<String,String> map = songList.get(position);

        songTitle.setText(map.get("songTitle"));


        songArtist.setText(map.get("songArtist"));

        return view;
    }


}
