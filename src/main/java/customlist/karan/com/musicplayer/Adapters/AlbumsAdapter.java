/*
 * Backs a list of album rows, each a string map, and narrows it by name prefix. getView binds
 * album, artist and the album-art path from the current list. NameFilter always matches against
 * mStringFilterList, the full data given to the constructor. publishResults swaps the result into
 * list, so getCount, getItem and getView follow the last query. ArtistsAdapter reuses the whole
 * mechanism with a different name key and row layout.
 */
package customlist.karan.com.musicplayer.Adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import customlist.karan.com.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Album rows (art, album name, artist), filterable by a case-insensitive prefix of the name.
 */
public class AlbumsAdapter extends BaseAdapter implements Filterable {

    /**
     * The rows currently shown; each filter result replaces this reference rather than editing the
     * list.
     */
    ArrayList<HashMap<String, String>> list;
    /**
     * The unfiltered rows. This starts as the same ArrayList object as list and feeds every filter
     * pass, so successive queries do not compound.
     */
    ArrayList<HashMap<String, String>> mStringFilterList;
    LayoutInflater inflater;
    // The key of the name the filter matches
    String nameKey;
    NameFilter nameFilter;

    public AlbumsAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this(context, data, "album");
    }

    /**
     * Package-private so that ArtistsAdapter can filter on "artist" instead of "album".
     */
    AlbumsAdapter(Context context, ArrayList<HashMap<String, String>> data, String nameKey) {
        list = data;
        mStringFilterList = data;
        this.nameKey = nameKey;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    // The row shown at this position, after filtering too
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a new row is inflated; a recycled convertView is rebound with this position's
        // values.
        if (convertView == null) {
            view = inflater.inflate(R.layout.album_item, parent, false);
        }
        HashMap<String, String> map = list.get(position);
        ((TextView) view.findViewById(R.id.albumName)).setText(map.get("album"));
        ((TextView) view.findViewById(R.id.albumArtist)).setText(map.get("artist"));

        ImageView albumArt = (ImageView) view.findViewById(R.id.albumArt);
        String art = map.get("albumART");
        // The art is decoded only when the path names an existing file. A null, missing or
        // directory path falls back to the default album drawable, which also clears a recycled
        // row's old image.
        if (art != null && new File(art).isFile()) {
            albumArt.setImageBitmap(BitmapFactory.decodeFile(art));
        } else {
            albumArt.setImageResource(R.drawable.album);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused for every query.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<HashMap<String, String>> filterList = mStringFilterList;
            // An empty query gives back every row
            if (constraint != null && constraint.length() > 0) {
                filterList = new ArrayList<HashMap<String, String>>();
                for (HashMap<String, String> row : mStringFilterList) {
                    // Both sides are lower-cased, so the query "s" matches "Second" but not
                    // "First".
                    if (row.get(nameKey).toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        filterList.add(row);
                    }
                }
            }
            results.count = filterList.size();
            results.values = filterList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs after performFiltering; notifyDataSetChanged makes the list call getCount and
            // getView again.
            list = (ArrayList<HashMap<String, String>>) results.values;
            notifyDataSetChanged();
        }
    }
}
