/*
 * Binds an artist's song maps to list rows that show each song's title and album name. Each row
 * has a popup menu: play stores just that song as the now-playing list and starts
 * MediaPlayerService at index 0. Add to queue appends the song to the stored now-playing list when
 * no equal map is present, saves it and sends a local "nowplayinglist" broadcast. Menu actions
 * read the caller's list by reference at click time, using the position tagged on the row's icon.
 */
package customlist.karan.com.musicplayer.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import customlist.karan.com.musicplayer.MediaPlayerService;
import customlist.karan.com.musicplayer.R;
import customlist.karan.com.musicplayer.Utils.StorageUtilities;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistSongAdapter extends BaseAdapter {

    /**
     * One map per song, read through the "songTitle" and "songAlbum" keys; the same maps are
     * placed in the stored now-playing list.
     */
    ArrayList<HashMap<String,String>> songList;
    private Context mcontext;
    private LayoutInflater inflater=null;
    /**
     * Recreated inside each menu action instead of being built once.
     */
    StorageUtilities storage;
    /**
     * Action string given to the service intent when play is chosen.
     */
    private static final String PLAYS = "customlist.karan.com.musicplayer.PLAYS";

    public ArtistSongAdapter(Context context, ArrayList<HashMap<String,String>> data)
    {
        songList =  data;
        mcontext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // Row count equals list size, so the list must not be null.
        return  songList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;


        // A recycled row is reused as is, so the text, tag and listener below are reset on every
        // bind.
        if(convertView == null)
        {
            view = inflater.inflate(R.layout.artistsong_item,parent,false);
        }

        TextView songTitle = (TextView)view.findViewById(R.id.artistSongTitle);
        TextView songAlbum = (TextView)view.findViewById(R.id.artistSongAlbum);
        // position must be within songList; it comes straight from the ListView.
        HashMap<String,String> map = songList.get(position);

        songTitle.setText(map.get("songTitle"));
        songAlbum.setText(map.get("songAlbum"));

        // The icon carries the row position as its tag, read when a menu item is chosen so a
        // recycled row acts on the song it currently shows.
        final ImageView popUp = (ImageView) view.findViewById(R.id.popUpMenu);

        //adding a click listener to the button to show popup menu

        popUp.setTag(position);

        popUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Menu is anchored to the icon that was tapped.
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

                                // Single-song list: tapping row 5 stores only songList[5], which
                                // the intent then addresses as index 0.
                                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                                list.add(songList.get(pos));

                                storage = new StorageUtilities(mcontext);
                                // Replaces the entire stored now-playing list with this one song.
                                storage.storeNowPlayingAudioList(list);

                                // Starts the service with extras index 0 and call "nowplaying"
                                // plus the PLAYS action.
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
                                // Loads the saved queue so the new song is appended to it rather
                                // than replacing it.
                                ArrayList<HashMap<String,String>>loadedaudiolist = storage.loadNowPlayingAudioList();


                                // HashMap.equals compares contents, so an equal map already in the
                                // queue blocks the add; the save and broadcast below still run.
                                if (!(loadedaudiolist.contains(songList.get(position1)))){
                                    loadedaudiolist.add(songList.get(position1));
                                }


                                // Save the updated queue

                                storage.storeNowPlayingAudioList(loadedaudiolist);


                                //Update List in Real Time

                                Intent in = new Intent("nowplayinglist");
                                // Sends "nowplayinglist" through LocalBroadcastManager so
                                // receivers inside this app can react to the changed queue.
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

        // Returns the row after binding text and the popup listener.
        return view;
    }
}
