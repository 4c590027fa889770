/*
 * Lists every song that SongsManager returns and starts playback of the tapped one. A tap starts
 * MediaPlayerService with the row's index, the source tag "song" and the PLAYS action, then shows
 * pause icons on the activity's two play buttons. Unlike the album and artist screens, it saves no
 * list before starting the service. It also stays on screen after a tap and leaves the pager and
 * back stack unchanged.
 */
package customlist.karan.com.musicplayer.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import customlist.karan.com.musicplayer.Adapters.CustomListViewAdapter;
import customlist.karan.com.musicplayer.MediaManager.SongsManager;
import customlist.karan.com.musicplayer.MediaPlayerService;
import customlist.karan.com.musicplayer.R;
import customlist.karan.com.musicplayer.Utils.StorageUtilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SongsFragment extends Fragment{
    private static final String PLAYS="customlist.karan.com.musicplayer.PLAYS";
   /**
    * Static, so it is shared by every instance of this fragment and holds the adapter built by the
    * most recent onCreateView.
    */
   public static CustomListViewAdapter customListViewAdapter;
    ListView listView;
    ImageButton btnPlay;
    ImageButton playBtnPanel;
    StorageUtilities storage;

      ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.songs_fragment, container,false);
        storage= new StorageUtilities(getActivity());
        // Looked up on the activity rather than the inflated view, so these buttons must already
        // exist in the activity's layout when this view is created.
        playBtnPanel=(ImageButton) getActivity().findViewById(R.id.labelPlayButton);
        SongsManager songsManager= new SongsManager(getActivity());
        songsList=songsManager.getPlayList();
        btnPlay=(ImageButton) getActivity().findViewById(R.id.btnPlay);
        customListViewAdapter= new CustomListViewAdapter(getActivity(),songsList);
        listView=(ListView) v.findViewById(R.id.listView);
        listView.setAdapter(customListViewAdapter);
        listView.setNestedScrollingEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    //setOnItemClickListener
                    Intent intent= new Intent(getActivity(),MediaPlayerService.class);
                    //passing current index and name of arraylist
                    intent.putExtra("index",i);
                    intent.putExtra("call","song");
                    intent.setAction(PLAYS);
                    // No header precedes the rows, so the index sent is the row position itself:
                    // the first row sends 0.
                    getActivity().startService(intent);
                    btnPlay.setBackground(getResources().getDrawable(R.drawable.pause));
                    playBtnPanel.setBackground(getResources().getDrawable(R.drawable.pausepanel));

            }
        });

        return v;
    }
}
