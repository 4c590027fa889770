/*
 * Hosts a tabbed library of songs, albums and artists plus a sliding player panel with a
 * bottom-sheet now-playing list, and drives playback by sending action intents to
 * MediaPlayerService through startService. Results come back as local broadcasts on five actions
 * ("songTitle", "seekbar", "playbtn", "shufflerepeat", "nowplayinglist"), and each receiver
 * updates only its part of the screen: labels and album art, seek bar and times, play images,
 * shuffle and repeat images, or the now-playing list. onResume and onRestart rebuild the player
 * view from StorageUtilities and the static MediaPlayerService.isPlaying, then send PROGRESS to
 * ask for fresh position data. onCreate registers the receivers and raises their flags, and
 * onDestroy unregisters each one whose flag is set.
 */
package customlist.karan.com.musicplayer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import customlist.karan.com.devadvance.circularseekbar.CircularSeekBar;
import customlist.karan.com.musicplayer.Adapters.CustomPagerAdapter;
import customlist.karan.com.musicplayer.Adapters.CustomViewPager;
import customlist.karan.com.musicplayer.Adapters.NowPlayingAdapter;
import customlist.karan.com.musicplayer.CustomListView.BottomSheetListView;
import customlist.karan.com.musicplayer.Fragments.AlbumsFragment;
import customlist.karan.com.musicplayer.Fragments.ArtistsFragment;
import customlist.karan.com.musicplayer.Fragments.SongsFragment;
import customlist.karan.com.musicplayer.MediaManager.SongsManager;
import customlist.karan.com.musicplayer.Utils.StorageUtilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own listener for the circular seek bar and for the sliding panel, so drag events and
 * panel state changes arrive in the callbacks near the end of the class.
 */
public class MainActivity extends AppCompatActivity implements CircularSeekBar.OnCircularSeekBarChangeListener ,SlidingUpPanelLayout.PanelSlideListener {

    /**
     * Touch on this bar is enabled only while the panel is expanded, by onPanelExpanded, and
     * disabled again by onPanelCollapsed.
     */
    CircularSeekBar songProgressBar;
    private ImageButton btnPlay;
    private ImageButton playBtnPanel;
    private ImageButton btnNext;
    private ImageButton btnPrevious;
    private ImageButton btnRepeat;
    private ImageButton btnShuffle;
    private TextView songTitleLabel;
    private TextView songArtistLabel;
    private TextView nowPlayingSong;
    private TextView songInList;
    private TextView songTotalDurationLabel;
    private TextView songCurrentDurationLabel;
    private TextView songsnumber;
     private ListView listview;
    View bottomSheet;
    BottomSheetListView nowPlaying;
    /**
     * All five are set true together right after registration in onCreate and set true again
     * inside each receiver; onDestroy reads them to decide which receivers to unregister.
     */
    boolean broadcastRegistered,playRegistered,seekBarIsRegistered,shuffleRepeatRegistered,nowPlayingRegistered;
    private RelativeLayout titleBar;
    private SongsManager songManager;
  /**
   * Static and public, so other classes can read it without a reference to the activity; onCreate
   * replaces it with the list from a SongsManager built on this activity.
   */
  public static ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
    private TabLayout tabLayout;
    private ImageView albumArtImage;
    /**
     * A new retriever is made for each lookup and released once the embedded picture has been
     * read.
     */
    private MediaMetadataRetriever metadataRetriever;
    private ImageView thumbnailPanel;
    /**
     * Holds the embedded picture bytes from the most recent lookup, shared by the songTitle
     * receiver and setPlayerState.
     */
    private byte[] art;
    private DisplayMetrics displayMetrics;

    private SearchView searchView;
    /**
     * Bottom-sheet peek height in pixels, picked once in onCreate from the screen height and
     * applied whenever the panel slides or expands.
     */
    int peepHeight;

    private CustomViewPager viewPager;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Persists the last song's name, artist and path, so the player view can be refilled after a
     * restart without waiting for a broadcast.
     */
    StorageUtilities storage;
    ImageButton aboutMe;

    /**
     * Kept as a field because inside an anonymous listener "this" is the listener, and the about
     * dialog needs the activity as its context.
     */
    Context context=this;
    NowPlayingAdapter nowPlayingAdapter;
     /**
      * Set in onServiceConnected from the binder handed back by reconnectToService.
      */
     MediaPlayerService player;
    boolean serviceBound = false;
    /**
     * Each control sends exactly one of these strings as the action of an intent addressed to
     * MediaPlayerService.
     */
    private static final String PROGRESS = "customlist.karan.com.musicplayer.PROGRESS";
    private static final String PREVIOUS = "customlist.karan.com.musicplayer.PREVIOUS";
    private static final String NEXT = "customlist.karan.com.musicplayer.NEXT";
    private static final String PLAYS = "customlist.karan.com.musicplayer.PLAYS";
    private static final String TOUCH = "customlist.karan.com.musicplayer.TOUCH";
    private static final String TOUCHSTART = "customlist.karan.com.musicplayer.TOUCHSTART";
    private static final String PLAYBTN = "customlist.karan.com.musicplayer.PLAYBTN";
    private static final String RECONNECT = "customlist.karan.com.musicplayer.RECONNECT";
    private static final String SHUFFLE = "customlist.karan.com.musicplayer.SHUFFLE";
    private static final String REPEAT = "customlist.karan.com.musicplayer.REPEAT";



    // Song title
    static String songTitle;
    // Song path
    static String songPath;
    // Song Artist
    public static String artist;
    // Song Album ID
    public static String albumID;


    /**
     * Only forwards to the superclass; receivers stay registered until onDestroy, so updates keep
     * arriving while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Each flag turns true when onCreate registers its receiver, so every receiver is unregistered
     * here. IllegalArgumentException is swallowed so one failed unregister can't stop the rest or
     * the call to super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        //Disable the broadcast receivers to prevent any memory leaks or
        //illegal state access
        if(broadcastRegistered) {
            try{
                LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            }
            catch(IllegalArgumentException e){

            }
        }
        if(seekBarIsRegistered) {
            try{
                LocalBroadcastManager.getInstance(this).unregisterReceiver(seekbarReciever);
            }
            catch(IllegalArgumentException e){

            }
        }
        if(playRegistered) {

            try{
                LocalBroadcastManager.getInstance(this).unregisterReceiver(playBtnReciever);
            }
            catch(IllegalArgumentException e){

            }
        }
        if(shuffleRepeatRegistered){
            try{
                LocalBroadcastManager.getInstance(this).unregisterReceiver(shuffleAndReapeat);
            }
            catch(IllegalArgumentException e){

            }
        }
        if(nowPlayingRegistered){
            try{
                LocalBroadcastManager.getInstance(this).unregisterReceiver(nowPlayingReciever);
            }
            catch(IllegalArgumentException e){

            }
        }
        // Every onResume binds the same connection, which one unbind releases
        unbindService(serviceConnection);
        super.onDestroy();
    }



    /**
     * Wires up every view, the panel and the bottom sheet, the search box and tabs, and the button
     * click handlers, and registers the five receivers. StorageUtilities is created before the
     * label text is loaded from it, and the receivers are registered before the method returns, so
     * broadcasts sent after the first onResume reach the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //Initialize the views
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        btnRepeat = (ImageButton) findViewById(R.id.btnRepeat);
        btnShuffle = (ImageButton) findViewById(R.id.btnShuffle);
        songProgressBar = (CircularSeekBar) findViewById(R.id.songProgressBar);
        songTitleLabel = (TextView) findViewById(R.id.songTitle);
        songArtistLabel = (TextView) findViewById(R.id.songArtist);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        listview= (ListView)findViewById(R.id.listView);
        songsnumber= (TextView)findViewById(R.id.songs_number);
        // Looks up the same view id as songTitleLabel, so both fields point at one TextView.
        songInList =(TextView) findViewById(R.id.songTitle);
        albumArtImage = (ImageView) findViewById(R.id.imageThumbnail);
        playBtnPanel = (ImageButton) findViewById(R.id.labelPlayButton);
        thumbnailPanel = (ImageView) findViewById(R.id.btn_play_slider);
        searchView = (SearchView) findViewById(R.id.searchView);
        aboutMe=(ImageButton)findViewById(R.id.aboutMe);

        slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Routes slide, collapse and expand events to the callbacks further down in this class.
        slidingUpPanelLayout.setPanelSlideListener(this);

        bottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // A peek height of zero keeps the now-playing sheet out of sight while the panel is
        // collapsed; onPanelSlide and onPanelExpanded raise it to peepHeight.
        bottomSheetBehavior.setPeekHeight(0);


         titleBar=(RelativeLayout)findViewById(R.id.title_bar);
        //storage
        storage = new StorageUtilities(getApplicationContext());
        //BottomSheet List view
         nowPlaying= (BottomSheetListView)findViewById(R.id.nowPlayingList);
       //Disable the touch events to prevent any misfunction when the player is hidden
        songProgressBar.setIsTouchEnabled(false);
        nowPlayingSong=(TextView)findViewById(R.id.nowPlayingSongTitle);
        //Intilialize the displayMetrics object
        displayMetrics= new DisplayMetrics();
        //initialize the display window
         getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        //Play the tapped song of the now playing list
        nowPlaying.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row position i becomes the "index" extra and "nowplaying" marks the
                // request as coming from this list, both sent with the PLAYS action.
                Intent i2 = new Intent(getApplicationContext(),MediaPlayerService.class);
                i2.putExtra("index",i);
                i2.putExtra("call","nowplaying");
                i2.setAction(PLAYS);
                startService(i2);
                // Switches both buttons to their pause images at once, without waiting for the
                // playbtn broadcast that would otherwise set them.
                btnPlay.setBackground(getResources().getDrawable(R.drawable.pause));
                playBtnPanel.setBackground(getResources().getDrawable(R.drawable.pausepanel));

            }
        });

       //Set the default search view for the songs list
        searchView = (SearchView)findViewById(R.id.searchView);

        // Songs is the first tab and is selected at start, so the first listener filters the songs
        // adapter; the static adapter is read on every keystroke, so it uses whatever the fragment
        // holds at that moment.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView's default action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                SongsFragment.customListViewAdapter.getFilter().filter(s);
             return false;


            }
        });


        //set the peak height of the bottom sheet depending on device resolution
        if(displayMetrics.heightPixels < 1600)
        {
            // Every integer height falls into exactly one branch, so peepHeight is always
            // assigned: for example 1280 gives 220, 1920 gives 320 and 2560 gives 450.
            peepHeight=220;

        }
        else if(displayMetrics.heightPixels >= 1600 && displayMetrics.heightPixels < 2000)
        {
            peepHeight= 320;

        }
        else if(displayMetrics.heightPixels >= 2000)
        {
            peepHeight=450;
        }



        //Set font for the labels
        Typeface listFont = Typeface.createFromAsset(getAssets(), "fonts/list.ttf");
        songTitleLabel.setTypeface(listFont);
        songsnumber.setTypeface(listFont);

        //read the song name and artist that was set as the default title and artist
        //or the song name and artist stored from the last song that was playing.
        try {
            // If either load throws, both labels fall back to fixed default text instead of
            // leaving one half filled.
            songTitleLabel.setText(storage.loadSongName());
            songArtistLabel.setText(storage.loadSongArtist());
        }catch (Exception e){
            songTitleLabel.setText("MUSIC PLAYER");
            songArtistLabel.setText("VERSION 1.0");

        }
        // Starts on the play images; the onResume that follows onCreate calls setPlayerState,
        // which sets them again from MediaPlayerService.isPlaying.
        btnPlay.setBackground(getResources().getDrawable(R.drawable.play));
        playBtnPanel.setBackground(getResources().getDrawable(R.drawable.playpanel));

        //initialize the SongsManager class to get list of songs
        SongsManager plm = new SongsManager(getApplicationContext());
        //...and now store that list in the storage
        storage.storeAudioList(plm.getPlayList());
        //register the broadcast receivers
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("songTitle"));
        LocalBroadcastManager.getInstance(this).registerReceiver(seekbarReciever, new IntentFilter("seekbar"));
        LocalBroadcastManager.getInstance(this).registerReceiver(playBtnReciever, new IntentFilter("playbtn"));
        LocalBroadcastManager.getInstance(this).registerReceiver(shuffleAndReapeat, new IntentFilter("shufflerepeat"));
        LocalBroadcastManager.getInstance(this).registerReceiver(nowPlayingReciever,new IntentFilter("nowplayinglist"));
        // Raised only after all five registerReceiver calls above have run, so onDestroy never
        // unregisters a receiver that was not registered here.
        broadcastRegistered = seekBarIsRegistered = playRegistered = shuffleRepeatRegistered = nowPlayingRegistered = true;

        // Built with the activity as its context; its playlist becomes the static songsList at the
        // next step.
        songManager = new SongsManager(this);

      //set change listener for the seekbar
        songProgressBar.setOnSeekBarChangeListener(this);

        songsList = songManager.getPlayList();
        // Starts hidden, so the sheet appears only once a panel slide sets it to collapsed.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        //Initializing the tablayout
        tabLayout= (TabLayout) findViewById(R.id.tabLayout);
        // Tabs are added in the order Songs, Albums, Artists, and the search switch below depends
        // on positions 0, 1 and 2 in that order.
        tabLayout.addTab(tabLayout.newTab().setText("Songs"));
        tabLayout.addTab(tabLayout.newTab().setText("Albums"));
        tabLayout.addTab(tabLayout.newTab().setText("Artists"));
        tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);

        //Initializing Viewpager
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);

        // The adapter receives the tab count, three here, as its page count.
        final CustomPagerAdapter adapter = new CustomPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(true);

        //Adding onTabSelectedListener to swipe views
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps tabs and pages in step both ways: the page listener above moves the tab when the
        // user swipes, and this listener moves the pager when a tab is tapped.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
                //Point the search view at the list of the selected tab
                switch (tab.getPosition())
                {
                    case 0:
                        // onTabUnselected sets the searchView field to null, so each case looks
                        // the view up again before installing the listener that filters this tab's
                        // adapter.
                        searchView = (SearchView)findViewById(R.id.searchView);
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String s) {
                                return false;
                            }
                            @Override
                            public boolean onQueryTextChange(String s) {
                                SongsFragment.customListViewAdapter.getFilter().filter(s);

                                return false;
                            }
                        });
                        break;


                    case 1:
                        // Same as the Songs case, but each keystroke filters the static albums
                        // adapter instead.
                        searchView = (SearchView)findViewById(R.id.searchView);
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String s) {
                                return false;
                            }
                            @Override
                            public boolean onQueryTextChange(String s) {
                                AlbumsFragment.albumAdapter.getFilter().filter(s);
                                return false;
                            }
                        });
                        break;

                    case 2:
                        // Same again for position 2, routing each keystroke to the static artists
                        // adapter.
                        searchView = (SearchView)findViewById(R.id.searchView);
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String s) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String s) {

                                ArtistsFragment.artistAdapter.getFilter().filter(s);

                                return false;
                            }
                        });
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //Reset the searchview to default state
                searchView.clearFocus();
                searchView.setIconified(true);
                // Cleared here so onTabSelected has to look the view up again for the new tab.
                searchView = null;
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab moves the pager back to that tab's page.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        //Set onclicklistener for next button to play the next song
      btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity changes no labels here; title, artist and art change only when the
                // songTitle broadcast comes back.
                Intent i = new Intent(getApplicationContext(),MediaPlayerService.class);
                i.setAction(NEXT);
                startService(i);
            }
        });
        //Set onclicklistener for previous button to play the previous song
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),MediaPlayerService.class);
                // Same pattern as next: one intent carrying the PREVIOUS action, with the screen
                // updated only by later broadcasts.
                i.setAction(PREVIOUS);
                startService(i);
            }
        });
        //Set onclicklistener for repeat button to set the repeat mode on or off
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repeat button's image is not changed here; shuffleAndReapeat sets both mode
                // images from the broadcast extras.
                Intent i = new Intent(getApplicationContext(),MediaPlayerService.class);
                i.setAction(REPEAT);
                startService(i);
            }
        });
         //Set onclicklistener for shuffle button to set the shuffle mode on or off
        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as repeat, with the shuffle image likewise set only by the shufflerepeat
                // receiver.
                Intent i = new Intent(getApplicationContext(),MediaPlayerService.class);
                i.setAction(SHUFFLE);
                startService(i);
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 //Call to the play button logic function
                Intent i = new Intent(getApplicationContext(),MediaPlayerService.class);
                // The main play button and the panel play button send the same PLAYBTN action, and
                // playBtnReciever sets the images of both.
                i.setAction(PLAYBTN);
                startService(i);

            }
        });


        playBtnPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getApplicationContext(),MediaPlayerService.class);
                i.setAction(PLAYBTN);
                startService(i);
            }
        });

        aboutMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context field, since "this" inside this click listener would refer to
                // the listener and not to an activity.
                final Dialog about = new Dialog(context);
                about.setTitle("About");
                about.setContentView(R.layout.aboutme);
                TextView aboutMeText=(TextView)about.findViewById(R.id.aboutMeText);
                aboutMeText.setText("A simple Music player for android!\n\n"+
                        "Minimal design.\n"+
                        "Lightweight.\n"+
                        "All basic Media player functions available.\n\n"+

                        "NOTE- This is a BETA version. It may be unstable on device below Marshmallow.\n\n"+
                        "Created and Designed by \n"+
                        "Jane Doe\n\n"+
                        "Version 1.0\n\n"+

                            "For suggestions and feedback email me at\n"+
                        "jane.doe@mail.example \n\n\n") ;
                // The button is looked up in the dialog's own layout, not in the activity's views.
                final Button dialogueButton = (Button) about.findViewById(R.id.aboutMeButton);
                //if button is clicked, close the custom dialog
                dialogueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses only this dialog instance, captured as final by the inner
                        // listener.
                        about.dismiss();
                    }
                });

                about.show();
            }
        });
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // slideOffset runs from 0 when collapsed to 1 when expanded; the sheet fades in as the
        // title bar fades out, so at 0.25 the sheet is at alpha 0.25 and the title bar at 0.75.
        bottomSheet.setAlpha(slideOffset);
        // State and peek height are set again on every slide callback, bringing the sheet out of
        // its hidden start state as soon as the panel moves.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setPeekHeight(peepHeight);
        Log.d("Slide Offset", ""+slideOffset);
        titleBar.setAlpha((1-slideOffset));
    }

    @Override
    public void onPanelCollapsed(View panel) {
          // A zero peek height tucks the sheet away while the panel sits collapsed at the bottom
          // of the screen.
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
          bottomSheetBehavior.setPeekHeight(0);
        playBtnPanel.setVisibility(View.VISIBLE);
        // Fades the panel play button in to full opacity now that the collapsed panel shows it.
        playBtnPanel.animate().alpha(1f);
          // Blocks drags on the circular bar while the player is collapsed, so a stray touch can't
          // send a seek to the service.
          songProgressBar.setIsTouchEnabled(false);

    }

    @Override
    public void onPanelExpanded(View panel) {
        // Restores the peek height and collapsed state in case the panel reached expanded without
        // passing through onPanelSlide.
        bottomSheetBehavior.setPeekHeight(peepHeight);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
         // Drags are allowed only while the full player is showing; onStartTrackingTouch and
         // onStopTrackingTouch then report them to the service.
         songProgressBar.setIsTouchEnabled(true);


    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelHidden(View panel) {

    }



    /**
     * Handles "songTitle" broadcasts carrying the song's title ("songT"), path ("songP") and
     * artist ("songA"); it saves the name, rebuilds the now-playing list, shows the panel
     * thumbnail, resets the seek bar and loads album art from the file.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            //Change the flag to indicate that the broadReceiver is registered
            broadcastRegistered=true;

            //retrive the song title, path from the intent
            String sTitle      = intent.getStringExtra("songT");
            String sPath       = intent.getStringExtra("songP");
            // The static fields hold the most recent title and path; the path is the one read for
            // album art below.
            songTitle          = sTitle;
            songPath           = sPath;

            //store the retrived song in the StorageUtilities class for future use
            storage.storeSongName(songTitle);

                //notifies the onchanged to the adapter class and resets the listview
                nowPlayingAdapter=new NowPlayingAdapter(getApplicationContext());
                // A new adapter is built on each song change, so the list is refilled from scratch
                // rather than updated in place.
                nowPlayingAdapter.notifyDataSetChanged();
                nowPlaying.setAdapter(nowPlayingAdapter);


            // The panel thumbnail and play button stay hidden only while the thumbnail is GONE;
            // the first song broadcast reveals both and later ones skip this step.
            if(thumbnailPanel.getVisibility()==View.GONE)
            {
               playBtnPanel.setVisibility(View.VISIBLE);
                thumbnailPanel.setVisibility(View.VISIBLE);

            }



            //Displays the song title and artist
            songTitleLabel.setText(songTitle);
            nowPlayingSong.setText(songTitle);
            // The artist is not kept in a field; it is read straight from the broadcast extra into
            // the label.
            songArtistLabel.setText(intent.getStringExtra("songA"));
            //Resets the progressbar to 0
            songProgressBar.setProgress(0);
            //Sets maximum progress value to 100
            songProgressBar.setMax(100);
            //returns the metadata of the selected song
            metadataRetriever= new MediaMetadataRetriever();

            //Trying to getEmbeddedPicture() from the song Path
            //if the picture exists, set that as album art thumbnail
            //else (or if the file can't be read) set the default_disc_thumb
            try{
                //loads the current selected song to the metadataretriver
                metadataRetriever.setDataSource(songPath);
                // A file without an embedded picture gives null here, so art.length on the next
                // line throws NullPointerException and the catch shows the default disc images; an
                // unreadable path makes setDataSource throw and lands in the same catch.
                art=metadataRetriever.getEmbeddedPicture();
                metadataRetriever.release();
                Bitmap bitmap= BitmapFactory.decodeByteArray(art,0,art.length);
                albumArtImage.setImageBitmap(bitmap);
                thumbnailPanel.setImageBitmap(bitmap);

            }catch (Exception e){

                albumArtImage.setImageResource(R.drawable.disc_red);
                thumbnailPanel.setImageResource(R.drawable.panelthumb);

            }


        }
    };

    /**
     * Handles "seekbar" broadcasts, showing the total and current times exactly as sent as
     * strings, and moving the bar; the progress value is measured against the maximum of 100 set
     * when the title broadcast arrived.
     */
    private BroadcastReceiver seekbarReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Change the flag to indicate that the seekbarReceiver is registered
            seekBarIsRegistered=true;
            //reecieves the total and current duration in string format
            //which are dispalyes at the bottom of the media player
            songTotalDurationLabel.setText(intent.getStringExtra("totalD"));
            songCurrentDurationLabel.setText(intent.getStringExtra("currentD"));
            //recieves the current progress of the song in integer
            //which is used to update the seekbar
            songProgressBar.setProgress(intent.getIntExtra("progress",0));
        }
    };
    //Broadcast receiver to set the play or pause button
    private BroadcastReceiver playBtnReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //Change the flag to indicate that the playBtnReceiver is registered
            playRegistered=true;
            // Writing the static flag here means setPlayerState, run on resume or restart, shows
            // the state from the last broadcast received.
            MediaPlayerService.isPlaying=intent.getBooleanExtra("play",false);

            // A missing "play" extra reads as false, so the play images are shown rather than
            // pause.
            if(intent.getBooleanExtra("play",false)){
                btnPlay.setBackground(getResources().getDrawable(R.drawable.pause));
                playBtnPanel.setBackground(getResources().getDrawable(R.drawable.pausepanel));
            }
            else {
                btnPlay.setBackground(getResources().getDrawable(R.drawable.play));
                playBtnPanel.setBackground(getResources().getDrawable(R.drawable.playpanel));
            }
        }
    };
    //Broadcast receiver to set the shuffle and repeat button according the mode selected
    private BroadcastReceiver shuffleAndReapeat = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //Change the flag to indicate that the shuffleAndReapeat receiver is registered
            shuffleRepeatRegistered=true;
            // Each mode is read separately and a missing extra counts as off, so shuffle on with
            // repeat off gives shuffle_focused alongside the plain repeat image.
            if(intent.getBooleanExtra("shuffle",false)){
                btnShuffle.setBackground(getResources().getDrawable(R.drawable.shuffle_focused));
            }
            else
                btnShuffle.setBackground(getResources().getDrawable(R.drawable.shuffle));

            if(intent.getBooleanExtra("repeat",false)){
                btnRepeat.setBackground(getResources().getDrawable(R.drawable.repeat_focused));
            }
            else
                btnRepeat.setBackground(getResources().getDrawable(R.drawable.repeat));


        }
    };

    /**
     * Receives the binding made by reconnectToService; onDestroy releases it with unbindService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds only for the LocalBinder returned by MediaPlayerService running in
            // this process.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) iBinder;
            player= binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the connection is lost unexpectedly, not after
            // unbindService, so serviceBound stays true once the activity unbinds itself.
            serviceBound = false;
         }
    };

    /**
     * Handles "nowplayinglist" broadcasts by replacing the now-playing adapter, so the
     * bottom-sheet list is read again from the start.
     */
    private BroadcastReceiver nowPlayingReciever=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           //change the flag to indicate that the nowPlayingReciever is registered
            nowPlayingRegistered=true;
            //construct the NowPlayingAdapter again to notify the change and the call again for that adapter
            // to the BottomSheetListView
            nowPlayingAdapter=new NowPlayingAdapter(getApplicationContext());
            nowPlayingAdapter.notifyDataSetChanged();
            nowPlaying.setAdapter(nowPlayingAdapter);


        }
    };

    /**
     * Progress changes, including those made by seekbarReciever, are not sent anywhere; the
     * service learns of a seek only when a drag ends.
     */
    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int i, boolean b) {


    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
        //Update the service class about the touch events on seekbar
        Intent i = new Intent(getApplicationContext(), MediaPlayerService.class);
        // Sends the bar position where the finger was lifted, for example 40 if released at 40 of
        // 100, under the "seekbarProgress" extra.
        i.setAction(TOUCH);
        i.putExtra("seekbarProgress",seekBar.getProgress());
        startService(i);
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
        //Update the service class about the touch events on seekbar
        Intent i = new Intent(getApplicationContext(), MediaPlayerService.class);
        // Sent with no extras at the start of a drag, and followed by TOUCH with the final
        // position when the drag ends.
        i.setAction(TOUCHSTART);
        startService(i);

    }

    /**
     * Android calls onRestart before onResume when returning from the stopped state, so both run
     * setPlayerState, rebuild the adapter and send PROGRESS, and a restart does each of these
     * twice.
     */
    @Override
    protected void onRestart() {
        super.onRestart();


        setPlayerState();
        //notifies the onchanged to the adapter class and resets the listview
        nowPlayingAdapter=new NowPlayingAdapter(getApplicationContext());
        nowPlayingAdapter.notifyDataSetChanged();
        nowPlaying.setAdapter(nowPlayingAdapter);
        Intent i2= new Intent(getApplicationContext(),MediaPlayerService.class);
        i2.setAction(PROGRESS);
        startService(i2);
    }

    @Override
    protected void onResume() {
        // The screen is refilled from storage and the static play flag first, so it shows the last
        // known song before any new broadcast arrives.
        setPlayerState();
        // Binds again on every resume, including the first after onCreate.
        reconnectToService();
        //notifies the onchanged to the adapter class and resets the listview
        nowPlayingAdapter=new NowPlayingAdapter(getApplicationContext());
        nowPlayingAdapter.notifyDataSetChanged();
        nowPlaying.setAdapter(nowPlayingAdapter);
        Intent i2= new Intent(getApplicationContext(),MediaPlayerService.class);
        i2.setAction(PROGRESS);
        // Asks the service for current progress data, which then reaches seekbarReciever and the
        // other receivers as broadcasts.
        startService(i2);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

   /**
    * Restores the player view without help from the service: album art from the stored song path,
    * play or pause images from MediaPlayerService.isPlaying, and labels from storage. The two try
    * blocks fail independently, so a bad path still leaves the labels filled.
    */
   void setPlayerState() {

        try {
            metadataRetriever= new MediaMetadataRetriever();
            // If this throws, control jumps straight to the catch and the play and pause images
            // below are left exactly as they were.
            metadataRetriever.setDataSource(storage.loadSongPath());

            if(MediaPlayerService.isPlaying)
            {
                btnPlay.setBackground(getResources().getDrawable(R.drawable.pause));
                playBtnPanel.setBackground(getResources().getDrawable(R.drawable.pausepanel));
            }
            else
            {
                btnPlay.setBackground(getResources().getDrawable(R.drawable.play));
                playBtnPanel.setBackground(getResources().getDrawable(R.drawable.playpanel));
            }

            // As in the songTitle receiver, a file with no embedded picture gives null, art.length
            // throws, and the catch shows the default disc images.
            art=metadataRetriever.getEmbeddedPicture();
            metadataRetriever.release();
            Bitmap bitmap= BitmapFactory.decodeByteArray(art,0,art.length);
            albumArtImage.setImageBitmap(bitmap);
            thumbnailPanel.setImageBitmap(bitmap);

        }catch (Exception e)
        {
            albumArtImage.setImageResource(R.drawable.disc_red);
            thumbnailPanel.setImageResource(R.drawable.panelthumb);

        }


        try{

            // The title is loaded twice, once for the panel label and once for the now-playing
            // header; if any load throws, the catch sets fixed defaults on the panel labels only.
            songArtistLabel.setText(storage.loadSongArtist());
            songTitleLabel.setText(storage.loadSongName());
            nowPlayingSong.setText(storage.loadSongName());
        }catch (Exception e) {
            songTitleLabel.setText("MUSIC PLAYER");
            songArtistLabel.setText("VERSION 1.0");
        }
    }

    /**
     * Flag 0, without BIND_AUTO_CREATE, means this bind never creates the service;
     * onServiceConnected runs only once MediaPlayerService has been created, for example by one of
     * the startService calls above.
     */
    private void reconnectToService(){
        Intent i = new Intent(this, MediaPlayerService.class);
        i.setAction(RECONNECT);
        // The same connection object is passed on every resume.
        bindService(i, serviceConnection, 0);
    }


}
