/*
 * Supplies a ViewPager's top-level pages: SongsFragment at position 0, RootFragment at 1 and
 * ArtistRootFragment at 2. The page count comes from the caller.
 */
package customlist.karan.com.musicplayer.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import customlist.karan.com.musicplayer.Fragments.ArtistRootFragment;
import customlist.karan.com.musicplayer.Fragments.RootFragment;
import customlist.karan.com.musicplayer.Fragments.SongsFragment;

public class CustomPagerAdapter extends FragmentPagerAdapter  {

    /**
     * Page count reported to the pager, set once in the constructor.
     */
    int count;
    public CustomPagerAdapter(FragmentManager fm,int tc) {
        super(fm);
        count=tc;
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is built on each call; FragmentPagerAdapter calls getItem only when it
        // has no fragment for that position yet. Positions past 2 return null.
        switch(position)
        {
            case 0:
                SongsFragment songsFragment= new SongsFragment();
                return songsFragment;
            case 1:
                RootFragment rootFragment= new RootFragment();
                return rootFragment;

            case 2:
                ArtistRootFragment artistRootFragment = new ArtistRootFragment();
                return artistRootFragment;

            default:return null;
        }
    }

    @Override
    public int getCount() {
        return count;
    }


}
