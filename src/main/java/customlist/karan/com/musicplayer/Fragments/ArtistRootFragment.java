package customlist.karan.com.musicplayer.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import customlist.karan.com.musicplayer.R;

/**
 * The Artists tab: a frame that first holds ArtistsFragment, so that an artist's songs can replace
 * it in place.
 */
public class ArtistRootFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.artist_root_fragment, container, false);
        // The activity's manager, so that the song screen's popBackStack and Back return here
        getFragmentManager().beginTransaction().replace(R.id.artist_root_frame, new ArtistsFragment()).commit();
        return v;
    }
}
