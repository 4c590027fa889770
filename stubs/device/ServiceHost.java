/*
 * Stand-in for Android's part around MediaPlayerService: creates the service once, with the first
 * intent the app starts, hands it every started intent in order, connects bindService to its
 * LocalBinder, tells Robolectric's media player the duration of each indexed song, and routes a
 * media controller's commands to the service's media session.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.media.session.MediaSessionCompat;

import customlist.karan.com.musicplayer.MediaPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class ServiceHost {

    ServiceController<MediaPlayerService> controller;
    int startId;

    public ServiceHost() {
        // A new process: no service yet, and a bind without BIND_AUTO_CREATE waits for one
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null, null);
        Cursor songs = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration"}, null, null, null);
        while (songs.moveToNext()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songs.getString(0)),
                    new ShadowMediaPlayer.MediaInfo(songs.getInt(1), 0));
        }
        songs.close();
    }

    // Hands the service every intent started since the last call, creating it on the first, and
    // runs the main looper until nothing more is started
    public MediaPlayerService deliver() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            if (controller == null) {
                controller = Robolectric.buildService(MediaPlayerService.class, intent).create();
                ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class);
                IBinder binder = controller.get().onBind(intent);
                app.setComponentNameAndServiceForBindService(name, binder);
                for (ServiceConnection connection : app.getBoundServiceConnections()) {
                    connection.onServiceConnected(name, binder);
                }
            }
            controller.withIntent(intent).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller == null ? null : controller.get();
    }

    // The system's part for a media controller: hands the session a transport command (onPlay,
    // onPause, onNext, onPrevious) the way the system does
    public void transport(MediaSessionCompat session, String command) {
        Object system = ReflectionHelpers.getField(session.getMediaSession(), "mCbStub");
        ReflectionHelpers.callInstanceMethod(system, command,
                ReflectionHelpers.ClassParameter.from(String.class, RuntimeEnvironment.getApplication().getPackageName()),
                ReflectionHelpers.ClassParameter.from(int.class, Process.myPid()),
                ReflectionHelpers.ClassParameter.from(int.class, Process.myUid()));
        deliver();
    }
}
