package customlist.karan.com.musicplayer.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import customlist.karan.com.musicplayer.R;

/**
 * The Albums tab: a frame that first holds AlbumsFragment, so that an album's songs can replace it
 * in place.
 */
public class RootFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.root_fragment, container, false);
        // The activity's manager, so that the song screen's popBackStack and Back return here
        getFragmentManager().beginTransaction().replace(R.id.root_frame, new AlbumsFragment()).commit();
        return v;
    }
}
