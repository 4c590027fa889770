/*
 * The start: runs the app on a phone-sized screen under Robolectric over a folder of music
 * (mvn -q test -Dtest=Phone -Dmusic=/path/to/music), prints the texts on the screen and writes a
 * picture of it to target/phone.png. Surefire's plain test run leaves it out.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import customlist.karan.com.musicplayer.MainActivity;
import customlist.karan.com.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    public static ServiceHost host;
    // The activity's lifecycle, to recreate or close it as Android does
    public static ActivityController<MainActivity> screen;

    // Indexes the folder, launches MainActivity and hands the service what the app started
    public static MainActivity launch(File music) throws Exception {
        MediaStoreProvider.index(music);
        host = new ServiceHost();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        host.deliver();
        return screen.get();
    }

    @Test
    public void show() throws Exception {
        MainActivity activity = launch(new File(System.getProperty("music", "music")));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream png = new FileOutputStream("target/phone.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();

        View player = activity.findViewById(R.id.title_bar);
        System.out.println("Player: " + ((TextView) player.findViewById(R.id.songTitle)).getText()
                + " / " + ((TextView) player.findViewById(R.id.songArtist)).getText());
        ListView songs = (ListView) activity.findViewById(R.id.listView);
        for (int i = 0; i < songs.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) songs.getChildAt(i);
            System.out.println("Song " + (i + 1) + ": " + ((TextView) row.findViewById(R.id.songTitle)).getText()
                    + " / " + ((TextView) row.findViewById(R.id.artist)).getText());
        }
        System.out.println("Picture: target/phone.png");
    }
}
