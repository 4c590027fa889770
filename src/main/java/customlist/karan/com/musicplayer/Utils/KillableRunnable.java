package customlist.karan.com.musicplayer.Utils;

/**
 * A Runnable that reschedules itself until killRunnable is called; run checks killMe.
 */
public abstract class KillableRunnable implements Runnable {

    public boolean killMe = false;

    public void killRunnable() {
        killMe = true;
    }
}
