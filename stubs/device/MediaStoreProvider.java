/*
 * Stand-in for the device's media store and its media scanner (authority "media"). SQLite behind
 * MediaStore.Audio.Media, .Albums and .Artists, filled by indexing a folder: every
 * ARTIST/ALBUM/TITLE.wav file below it is a song, its duration read from the WAV header.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class MediaStoreProvider extends ContentProvider {

    SQLiteDatabase db;
    HashMap<String, Integer> albumIds = new HashMap<>();

    // Registers the stand-in for "media" and indexes the folder
    public static MediaStoreProvider index(File folder) throws Exception {
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        provider.scan(folder);
        return provider;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT,"
                + " album_id INTEGER, _data TEXT, is_music INTEGER, duration INTEGER)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, NULL AS album_art"
                + " FROM media GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT MIN(_id) AS _id, artist, COUNT(*) AS number_of_tracks"
                + " FROM media GROUP BY artist");
        return true;
    }

    void scan(File file) throws Exception {
        File[] files = file.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                scan(f);
            }
        } else if (file.getName().endsWith(".wav")) {
            File album = file.getParentFile();
            String artist = album.getParentFile().getName();
            String key = artist + "/" + album.getName();
            if (!albumIds.containsKey(key)) {
                albumIds.put(key, albumIds.size() + 1);
            }
            AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
            ContentValues song = new ContentValues();
            song.put("title", file.getName().substring(0, file.getName().length() - 4));
            song.put("artist", artist);
            song.put("album", album.getName());
            song.put("album_id", albumIds.get(key));
            song.put("_data", file.getAbsolutePath());
            song.put("is_music", 1);
            song.put("duration", (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate()));
            db.insert("media", null, song);
        }
    }

    // The last path segment names the table: media, albums or artists
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type for any URI, unlike Android's media store, which reports one for its
        // audio URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes throw here, unlike Android's media store, which lets apps insert rows.
        throw new UnsupportedOperationException("the media store is read-only here");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store is read-only here");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store is read-only here");
    }
}
