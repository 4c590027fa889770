package customlist.karan.com.musicplayer.Utils;

/**
 * Time and progress arithmetic for the player's labels and its 0..100 seek bar.
 */
public class Utilities {

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from an hour on.
     */
    public String milliSecondsToTimer(long milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
        if (hours > 0) {
            String minutesString = minutes < 10 ? "0" + minutes : "" + minutes;
            return hours + ":" + minutesString + ":" + secondsString;
        }
        return minutes + ":" + secondsString;
    }

    /**
     * The played part in percent, 0..100; 0 while the total is unknown.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The position in ms for a 0..100 bar value.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) totalDuration * progress / 100);
    }
}
