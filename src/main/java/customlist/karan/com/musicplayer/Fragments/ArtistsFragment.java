/*
 * Builds the artist list screen each time its view is created. It loads artists and their song
 * counts from ArtistManager into a new ArtistsAdapter and keeps that adapter in a static field. On
 * a tap it stores the tapped artist's name in MainActivity, then swaps ArtistSongFragment into
 * artist_root_frame.
 */
package customlist.karan.com.musicplayer.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import customlist.karan.com.musicplayer.Adapters.ArtistsAdapter;
import customlist.karan.com.musicplayer.MainActivity;
import customlist.karan.com.musicplayer.MediaManager.ArtistManager;
import customlist.karan.com.musicplayer.R;

import java.util.HashMap;

/**
 * Lists the artists with their song counts; a tap opens the artist's songs in the Artists tab's
 * frame.
 */
public class ArtistsFragment extends Fragment {

    /**
     * Static, so MainActivity's search can filter it.
     */
    public static ArtistsAdapter artistAdapter;
    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.artists_fragment, container, false);
        ArtistManager artistManager = new ArtistManager(getActivity());
        // Each view creation replaces the static adapter, so the static field points at the newest
        // view's adapter.
        artistAdapter = new ArtistsAdapter(getActivity(), artistManager.getPlayList());
        listView = (ListView) v.findViewById(R.id.artistsList);
        listView.setAdapter(artistAdapter);
        // Lets the list take part in nested scrolling with its scrolling parent.
        listView.setNestedScrollingEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row shown, after filtering too
                MainActivity.artist = ((HashMap<String, String>) artistAdapter.getItem(i)).get("artist");
                // Replaces the frame's content and records the step on the back stack, so Back
                // brings the artist list back. The name is stored in MainActivity before this
                // transaction is committed.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.artist_root_frame, new ArtistSongFragment()).addToBackStack(null).commit();
            }
        });
        return v;
    }
}
