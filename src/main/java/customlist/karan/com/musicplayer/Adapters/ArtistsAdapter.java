/*
 * Reuses AlbumsAdapter's row storage and name filter, keyed on each row's "artist" value, and
 * replaces only the row view.
 */
package customlist.karan.com.musicplayer.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import customlist.karan.com.musicplayer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Artist rows (name, number of songs), filterable by a case-insensitive prefix of the name.
 */
public class ArtistsAdapter extends AlbumsAdapter {

    public ArtistsAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        super(context, data, "artist");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = inflater.inflate(R.layout.artist_item, parent, false);
        }
        // The count text comes from the row map as is, so a row with number "2" shows "2 songs".
        HashMap<String, String> map = list.get(position);
        ((TextView) view.findViewById(R.id.artistName)).setText(map.get("artist"));
        ((TextView) view.findViewById(R.id.artistSongs)).setText(map.get("number") + " songs");
        return view;
    }
}
