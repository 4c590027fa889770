/*
 * Backs the main song list. It binds song maps to rows showing title and artist, offers the same
 * play and add-to-queue popup as the album and artist lists, and filters by title prefix.
 * mStringFilterList keeps the list given at construction while songList holds what the rows show.
 * A filter run builds its subset from the full list, swaps it into songList, saves it with
 * storeAudioList and refreshes the view. Popup actions read songList, so after filtering a row
 * position points into the filtered subset.
 */
package customlist.karan.com.musicplayer.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import customlist.karan.com.musicplayer.MediaPlayerService;
import customlist.karan.com.musicplayer.R;
import customlist.karan.com.musicplayer.Utils.StorageUtilities;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomListViewAdapter extends BaseAdapter implements Filterable {

     /**
      * Currently displayed songs; starts as the constructor's list and is replaced by each filter
      * result.
      */
     ArrayList<HashMap<String,String>> songList;
    /**
     * Full unfiltered list, the source every filter pass searches.
     */
    ArrayList<HashMap<String,String>> mStringFilterList;
     private LayoutInflater inflater=null;
     private Context mcontext;
    /**
     * Overwritten with the current row's map in each getView, so it only holds the most recently
     * bound song.
     */
    HashMap<String,String> map = new HashMap<>();
    StorageUtilities storage;
    /**
     * Created lazily in getFilter and reused for every later filter request.
     */
    ValueFilter valueFilter;
    private static final String PLAYS = "customlist.karan.com.musicplayer.PLAYS";


    /**
     * Both lists start as the same object; filtering never modifies it, it only reassigns
     * songList.
     */
    public CustomListViewAdapter(Context context, ArrayList<HashMap<String,String>> data)
    {   mStringFilterList= data;
        mcontext = context;
        songList = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts the displayed list, so it shrinks while a filter is active.
        return  songList.size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as both item and id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View view = convertView;

                // Inflates only without a recycled row; recycled rows get all fields set again
                // below.
                if(convertView == null)
                {
                    view = inflater.inflate(R.layout.playlist_item,parent,false);
                }

        TextView songTitle = (TextView)view.findViewById(R.id.songTitle);
        TextView songArtist = (TextView)view.findViewById(R.id.artist);
        Typeface font = Typeface.createFromAsset(mcontext.getAssets(),"fonts/list2.ttf");

                   // Reads from songList, the filtered view, so the position matches what the user
                   // sees.
                   map= songList.get(position);

        songTitle.setText(map.get("songTitle"));


        songArtist.setText(map.get("songArtist"));


        //for doing work on popUpMenu
        final ImageView popUp = (ImageView) view.findViewById(R.id.popUpMenu);

        //adding a click listener to the button to show popup menu

        popUp.setTag(position);

        // The row position is tagged on the icon and read back when a menu item is chosen.
        popUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                PopupMenu popup = new PopupMenu(mcontext, popUp);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.listview_menu, popup.getMenu());

                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.play_popup:
                                //handle menu1 click

                                int pos = (int) popUp.getTag();

                                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                                // Takes the song from songList, so with a filter active row 0 is
                                // the first matching song, not the first in the full list.
                                list.add(songList.get(pos));

                                storage = new StorageUtilities(mcontext);
                                // Replaces the stored now-playing list with just this song before
                                // the service is started at index 0.
                                storage.storeNowPlayingAudioList(list);

                                Intent intent = new Intent(mcontext, MediaPlayerService.class);
                                intent.putExtra("index", 0);
                                intent.putExtra("call", "nowplaying");
                                intent.setAction(PLAYS);
                                mcontext.startService(intent);


                                return true;
                            case R.id.add_To_Queue_popup:
                                //handle menu2 click

                                int position1 = (int) popUp.getTag();

                                // Add the song to the queue if it is not already there

                                storage = new StorageUtilities(mcontext);
                                // Saved queue, extended below and written back.
                                ArrayList<HashMap<String,String>>loadedaudiolist = storage.loadNowPlayingAudioList();


                                // Content equality via HashMap.equals: an equal map already in the
                                // queue means no add, though the save and broadcast still happen.
                                if (!(loadedaudiolist.contains(songList.get(position1)))){
                                    loadedaudiolist.add(songList.get(position1));
                                }


                                // Save the updated queue

                                storage.storeNowPlayingAudioList(loadedaudiolist);


                                //Update List in Real Time

                                Intent in = new Intent("nowplayinglist");
                                // Local "nowplayinglist" broadcast informs receivers inside this
                                // app that the queue was saved.
                                LocalBroadcastManager.getInstance(mcontext).sendBroadcast(in);


                                return true;
                            default:
                                return onMenuItemClick(item);
                        }
                    }
                });
                //displaying the popup
                popup.show();
            }
        });

        return view;
    }

    @Override
    public Filter getFilter() {

        // One ValueFilter per adapter, created on first request.
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Runs off the UI thread and reads mStringFilterList without touching songList.
            FilterResults results = new FilterResults();

            // A null or empty constraint skips matching and returns the full list.
            if (constraint != null && constraint.length() > 0) {

                ArrayList<HashMap<String, String>> filterList = new ArrayList<HashMap<String, String>>();

                for (int i = 0; i < mStringFilterList.size(); i++) {

                    // Case-insensitive prefix match on the title: "lo" matches "Love Song" and
                    // "LOST" but not "Hello".
                    if ((mStringFilterList.get(i).get("songTitle").toLowerCase()).startsWith(constraint.toString().toLowerCase())) {

                        // Matching maps are added by reference, so the subset shares map objects
                        // with the full list.
                        HashMap<String, String> filterHash = mStringFilterList.get(i);

                        filterList.add(filterHash);
                    }
                }

                // count and values describe the subset; zero matches gives an empty list, not
                // null.
                results.count = filterList.size();
                results.values = filterList;
            }

            else {

                // Restores the full list, the same object held since construction.
                results.count = mStringFilterList.size();
                results.values = mStringFilterList;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
                protected void publishResults(CharSequence charSequence, FilterResults results) {

                // Runs on the UI thread, so replacing songList here is in step with the ListView's
                // reads.
                songList=(ArrayList<HashMap<String, String>>) results.values;

                storage = new StorageUtilities(mcontext);
                // The displayed subset, or the full list after clearing the filter, is saved as
                // the audio list each time a filter completes.
                storage.storeAudioList(songList);

                // Redraws rows so getCount and getView use the new songList.
                notifyDataSetChanged();
        }
    }
}
