/*
 * Shows the songs of the album whose id is in MainActivity.albumID as a list, under a parallax
 * header that holds the first track's embedded cover art. Tapping a song saves the album list
 * through StorageUtilities and starts MediaPlayerService with the song's index, the source tag
 * "album" and the PLAYS action. It then switches both of the activity's play buttons to pause
 * icons and pops this fragment off the back stack. Swiping on the activity's view pager is off
 * while the fragment lives.
 */
package customlist.karan.com.musicplayer.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nirhart.parallaxscroll.views.ParallaxListView;

import customlist.karan.com.musicplayer.Adapters.AlbumSongAdapter;
import customlist.karan.com.musicplayer.Adapters.CustomViewPager;
import customlist.karan.com.musicplayer.MainActivity;
import customlist.karan.com.musicplayer.MediaManager.AlbumSongManager;
import customlist.karan.com.musicplayer.MediaPlayerService;
import customlist.karan.com.musicplayer.R;
import customlist.karan.com.musicplayer.Utils.StorageUtilities;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumSongFragment extends Fragment {

    /**
     * Action string carried by every start request this fragment sends to MediaPlayerService;
     * ArtistSongFragment and SongsFragment use the same value.
     */
    private static final String PLAYS="customlist.karan.com.musicplayer.PLAYS";
    ParallaxListView listView;
    AlbumSongAdapter albumAdapter;
    ImageButton btnPlay;
    ImageButton playBtnPanel;
    ImageView imageView;

    byte[] art;
    StorageUtilities storage;
    MediaMetadataRetriever metadataRetriever;
    int currentSongIndex;
    /**
     * Replaced in onCreateView by the album's songs. The cover is read from the songPath entry of
     * the first map, and the click handler saves the whole list.
     */
    public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    CustomViewPager viewPager;
    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View v= inflater.inflate(R.layout.albumsong_fragement,container,false);
        // Uses whatever id MainActivity's static field holds at the moment the view is created.
        AlbumSongManager albumSongManager=new AlbumSongManager(getActivity(),MainActivity.albumID);
        btnPlay=(ImageButton) getActivity().findViewById(R.id.btnPlay);
        playBtnPanel=(ImageButton) getActivity().findViewById(R.id.labelPlayButton);
        // Paging is switched off once the view is created, when the activity's pager exists: a
        // recreated activity creates this fragment again before its own views. Each teardown
        // callback turns it back on, so whichever one runs first restores swiping.
        viewPager=(CustomViewPager) getActivity().findViewById(R.id.viewPager);
        viewPager.setPagingEnabled(false);
        //store song in this list
        storage= new StorageUtilities(getActivity());
        //get the songs of the album
        songsList=albumSongManager.getPlayList();
        //adapter to set value in list;
        albumAdapter=new AlbumSongAdapter(getActivity(),songsList);
        listView=(ParallaxListView)v.findViewById(R.id.albumSongList);
        imageView= (ImageView)v.findViewById(R.id.albumSongFragmentCover);
        imageView.setVisibility(View.GONE);
        listView.setAdapter(albumAdapter);
        listView.setNestedScrollingEnabled(true);
        metadataRetriever= new MediaMetadataRetriever();
        // Only the first song's file is read for the cover. This call sits outside the try, so the
        // album's list must hold at least one song.
        metadataRetriever.setDataSource(songsList.get(0).get("songPath"));
        try{
        // getEmbeddedPicture returns null when the file has no picture. art.length then throws,
        // and the catch below shows the default album drawable instead.
        art=metadataRetriever.getEmbeddedPicture();
        metadataRetriever.release();
           Bitmap songImage= BitmapFactory.decodeByteArray(art,0,art.length);
            imageView.setImageBitmap(songImage);
        }

        catch (Exception e){
            imageView.setImageResource(R.drawable.album);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //set item click listener
                Intent intent= new Intent(getActivity(),MediaPlayerService.class);
                storage.storeAlbumList(songsList);
                // The parallaxed header added at the end of onCreateView sits above the songs, so
                // the clicked position is one past the song's place in songsList. Tapping position
                // 3 sends index 2.
                intent.putExtra("index",i-1);
                intent.putExtra("call","album");
                intent.setAction(PLAYS);
                getActivity().startService(intent);
                btnPlay.setBackground(getResources().getDrawable(R.drawable.pause));
                playBtnPanel.setBackground(getResources().getDrawable(R.drawable.pausepanel));
                // Returns to the previous screen once playback is started. The teardown callbacks
                // that follow re-enable paging.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        listView.addParallaxedHeaderView(imageView);
        return v;

    }
    @Override
    public void onDetach() {
        viewPager.setPagingEnabled(true);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        viewPager.setPagingEnabled(true);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        viewPager.setPagingEnabled(true);
        super.onDestroy();
    }
}
