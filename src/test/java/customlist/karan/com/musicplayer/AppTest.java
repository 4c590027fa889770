/*
 * Sets up every UI test. Before each test it clears the service's static playing flag, writes five
 * short WAV files under a temporary music folder laid out as artist/album/title, and launches
 * MainActivity over that folder. Helpers then find views, perform clicks, item taps and popup-menu
 * choices, and advance the main looper. They also read list texts, the title bar and background
 * resources, and each action ends with service().
 */
package customlist.karan.com.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import device.Phone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Launches MainActivity over five 7 s songs, by title: Breeze, Echo, Night Drive, Ocean, Sunrise.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder music = new TemporaryFolder();
    MainActivity activity;

    @Before
    public void launch() throws Exception {
        // The flag is static, so without this reset it would carry over from a previous test.
        MediaPlayerService.isPlaying = false;
        for (String song : new String[]{"Alpha/First/Sunrise", "Alpha/First/Breeze", "Beta/Second/Night Drive",
                "Beta/Second/Ocean", "Gamma/Third/Echo"}) {
            File file = new File(music.getRoot(), song + ".wav");
            file.getParentFile().mkdirs();
            // 7000 zero bytes at 1000 samples per second, 8-bit mono, make 7000 frames, so each
            // song lasts exactly 7 s.
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[7000]),
                    new AudioFormat(1000, 8, 1, true, false), 7000), AudioFileFormat.Type.WAVE, file);
        }
        activity = Phone.launch(music.getRoot());
    }

    <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    MediaPlayerService service() {
        return Phone.host.deliver();
    }

    void click(int id) {
        view(id).performClick();
        service();
    }

    void tap(int listId, int position) {
        ListView list = view(listId);
        // The position counts header rows, and no row view is passed.
        list.performItemClick(null, position, 0);
        service();
    }

    void menu(int listId, int position, int item) {
        ListView list = view(listId);
        // A fresh row view is built for the position so that its popup button can be clicked; the
        // chosen item is then run from the latest popup menu.
        list.getAdapter().getView(position, null, list).findViewById(R.id.popUpMenu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        service();
    }

    void idle(long ms) {
        // Advances the main looper's clock, so delayed tasks due within that span run.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        service();
    }

    // The texts of one view id in every row of a list
    List<String> rows(int listId, int textId) {
        ListView list = view(listId);
        Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Starts after the header rows so that indexes cover data rows only; each row view is
        // built fresh, without a recycled view.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    // The player's title bar: title and artist
    String player() {
        View bar = view(R.id.title_bar);
        return ((TextView) bar.findViewById(R.id.songTitle)).getText() + " / "
                + ((TextView) bar.findViewById(R.id.songArtist)).getText();
    }

    int background(int id) {
        // The resource id the background drawable was loaded from, compared against R.drawable
        // ids.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }
}
