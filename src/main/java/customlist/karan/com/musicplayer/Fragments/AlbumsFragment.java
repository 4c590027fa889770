/*
 * Builds the album list screen each time its view is created. It loads albums from AlbumsManager
 * into a new AlbumsAdapter and stores that adapter in a static field. On a tap it records the
 * tapped album's ID in MainActivity, then swaps AlbumSongFragment into root_frame.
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

import customlist.karan.com.musicplayer.Adapters.AlbumsAdapter;
import customlist.karan.com.musicplayer.MainActivity;
import customlist.karan.com.musicplayer.MediaManager.AlbumsManager;
import customlist.karan.com.musicplayer.R;

import java.util.HashMap;

/**
 * Lists the albums; a tap opens the album's songs in the Albums tab's frame.
 */
public class AlbumsFragment extends Fragment {

    /**
     * Static, so MainActivity's search can filter it.
     */
    public static AlbumsAdapter albumAdapter;
    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.albums_fragment, container, false);
        AlbumsManager albumsManager = new AlbumsManager(getActivity());
        // Each view creation replaces the static adapter, so the static field points at the newest
        // view's adapter.
        albumAdapter = new AlbumsAdapter(getActivity(), albumsManager.getPlayList());
        listView = (ListView) v.findViewById(R.id.albumsList);
        listView.setAdapter(albumAdapter);
        // Lets the list take part in nested scrolling with its scrolling parent.
        listView.setNestedScrollingEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row shown, after filtering too
                MainActivity.albumID = ((HashMap<String, String>) albumAdapter.getItem(i)).get("ID");
                // Replaces the frame's content and records the step on the back stack, so Back
                // brings the album list back. The ID is stored in MainActivity before this
                // transaction is committed.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.root_frame, new AlbumSongFragment()).addToBackStack(null).commit();
            }
        });
        return v;
    }
}
