/*
 * Stand-in for the audio decoder where Robolectric's media player has no answer: a player that has
 * no file yet reports a duration of 0, as Android's does, instead of failing.
 */
package device;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class MediaPlayerShadow extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected int getDuration() {
        return getMediaInfo() == null ? 0 : super.getDuration();
    }
}
