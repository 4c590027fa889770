/*
 * Lists the songs of the artist named in MainActivity.artist and starts playback of the tapped
 * one. A tap records its position and saves the artist list through StorageUtilities. It then
 * starts MediaPlayerService with that index, the source tag "artist" and the PLAYS action. Finally
 * it shows pause icons on both activity play buttons and pops this fragment from the back stack.
 * While the fragment is up, the activity's search view is hidden and pager swiping is off.
 */
package customlist.karan.com.musicplayer.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import customlist.karan.com.musicplayer.Adapters.ArtistSongAdapter;
import customlist.karan.com.musicplayer.Adapters.CustomViewPager;
import customlist.karan.com.musicplayer.MainActivity;
import customlist.karan.com.musicplayer.MediaManager.ArtistSongManager;
import customlist.karan.com.musicplayer.MediaPlayerService;
import customlist.karan.com.musicplayer.R;
import customlist.karan.com.musicplayer.Utils.StorageUtilities;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistSongFragment extends Fragment {
    /**
     * Action string for every start request sent to MediaPlayerService; it must match what the
     * service checks, and the other song fragments use the same value.
     */
    private static final String PLAYS = "customlist.karan.com.musicplayer.PLAYS";
    ListView listView;
    ArtistSongAdapter adapter;
    ImageButton btnPlay;
    ImageButton playBtnPanel;
    StorageUtilities storage;
    SearchView searchView;
    CustomViewPager viewPager;
    /**
     * Position of the most recently tapped row; it is written and read only inside the click
     * handler.
     */
    int currentSongIndex;
    /**
     * Replaced in onCreateView by the artist's songs; this is the list saved before each start
     * request.
     */
    public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.artistsong_fragment, container, false);
        // Reads MainActivity's static artist value when the view is created, so the list reflects
        // whatever that field held then.
        ArtistSongManager songManager = new ArtistSongManager(getActivity(), MainActivity.artist);
        btnPlay = (ImageButton) getActivity().findViewById(R.id.btnPlay);
        playBtnPanel = (ImageButton) getActivity().findViewById(R.id.labelPlayButton);
        // Both views belong to the activity, whose content view exists only once views are
        // created: a recreated activity creates this fragment again before its own views.
        // onDetach, onDestroyView and onDestroy each undo both changes, so the first teardown to
        // run restores them.
        searchView = (SearchView) getActivity().findViewById(R.id.searchView);
        viewPager = (CustomViewPager) getActivity().findViewById(R.id.viewPager);
        searchView.setVisibility(View.GONE);
        viewPager.setPagingEnabled(false);
        //store song in this list
        storage = new StorageUtilities(getActivity());
        //getList
        songsList = songManager.getPlayList();
        //adapter to set value in list;
        adapter = new ArtistSongAdapter(getActivity(), songsList);
        listView = (ListView) v.findViewById(R.id.artistSongListView);
        listView.setAdapter(adapter);
        listView.setNestedScrollingEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //set item click listener
                Intent intent = new Intent(getActivity(), MediaPlayerService.class);

                // This list has no header row, so the clicked position is already the index into
                // songsList: tapping the third row gives i = 2, song 2.
                currentSongIndex = i;
                // The list is saved before the service is started, so the stored artist list is in
                // place when the service handles the request.
                storage.storeArtistList(songsList);
                intent.putExtra("index", currentSongIndex);
                intent.putExtra("call", "artist");
                intent.setAction(PLAYS);
                getActivity().startService(intent);
                btnPlay.setBackground(getResources().getDrawable(R.drawable.pause));
                playBtnPanel.setBackground(getResources().getDrawable(R.drawable.pausepanel));
                // Leaving the screen triggers the teardown callbacks, which show the search view
                // again and restore paging.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });
        return v;

    }

    @Override
    public void onDetach() {
        searchView.setVisibility(View.VISIBLE);
        viewPager.setPagingEnabled(true);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        viewPager.setPagingEnabled(true);
        searchView.setVisibility(View.VISIBLE);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        searchView.setVisibility(View.VISIBLE);
        viewPager.setPagingEnabled(true);
        super.onDestroy();
    }

}
