/*
 * Persists the player's lists, current index and the current song's title, artist and path in one
 * private SharedPreferences file. Each list setter serializes the whole list to JSON with Gson
 * under its own key. Each getter parses that JSON back into a new ArrayList of string maps, while
 * scalar values use typed preference entries. Writes go through apply, so later reads through the
 * same preferences see them at once while the disk write happens in the background.
 */
package customlist.karan.com.musicplayer.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the player's state in the app's SharedPreferences, so it outlives the activity and the
 * service. Song lists are stored as JSON.
 */
public class StorageUtilities {

    /**
     * Name of the preferences file; every instance built with this name reads and writes the same
     * entries.
     */
    private final String STORAGE = "customlist.karan.com.musicplayer.STORAGE";
    private SharedPreferences preferences;

    public StorageUtilities(Context context) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    /**
     * Replaces whatever list was stored under this key before.
     */
    public void storeAudioList(ArrayList<HashMap<String, String>> arrayList) {
        storeList("audioArrayList", arrayList);
    }

    public ArrayList<HashMap<String, String>> loadAudioList() {
        return loadList("audioArrayList");
    }

    public void storeNowPlayingAudioList(ArrayList<HashMap<String, String>> arrayList) {
        storeList("nowPlayingArrayList", arrayList);
    }

    //empty while nothing was stored
    public ArrayList<HashMap<String, String>> loadNowPlayingAudioList() {
        return loadList("nowPlayingArrayList");
    }

    public void storeAlbumList(ArrayList<HashMap<String, String>> arrayList) {
        storeList("albumArrayList", arrayList);
    }

    public ArrayList<HashMap<String, String>> loadAlbumList() {
        return loadList("albumArrayList");
    }

    public void storeArtistList(ArrayList<HashMap<String, String>> arrayList) {
        storeList("artistArrayList", arrayList);
    }

    public ArrayList<HashMap<String, String>> loadArtistList() {
        return loadList("artistArrayList");
    }

    public void storeAudioIndex(int index) {
        preferences.edit().putInt("audioIndex", index).apply();
    }

    /**
     * Returns 0 until an index has been stored.
     */
    public int loadAudioIndex() {
        return preferences.getInt("audioIndex", 0);
    }

    public void storeSongName(String name) {
        preferences.edit().putString("songName", name).apply();
    }

    //default title until a song was played
    public String loadSongName() {
        return preferences.getString("songName", "MUSIC PLAYER");
    }

    public void storeSongArtist(String artist) {
        preferences.edit().putString("songArtist", artist).apply();
    }

    //default artist until a song was played
    public String loadSongArtist() {
        return preferences.getString("songArtist", "VERSION 1.0");
    }

    public void storeSongPath(String path) {
        preferences.edit().putString("songPath", path).apply();
    }

    public String loadSongPath() {
        // Returns null until a path has been stored, so callers must handle that case before
        // playing.
        return preferences.getString("songPath", null);
    }

    private void storeList(String key, ArrayList<HashMap<String, String>> arrayList) {
        preferences.edit().putString(key, new Gson().toJson(arrayList)).apply();
    }

    private ArrayList<HashMap<String, String>> loadList(String key) {
        Type type = new TypeToken<ArrayList<HashMap<String, String>>>() {
        }.getType();
        // A missing key parses as "[]", which gives an empty list rather than null.
        return new Gson().fromJson(preferences.getString(key, "[]"), type);
    }
}
