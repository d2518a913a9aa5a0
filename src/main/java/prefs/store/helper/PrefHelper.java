/*
 * Wraps the default SharedPreferences to read and write strings, booleans, ints and floats by key.
 * with builds a new wrapper on each call. Every write uses apply, which updates the in-memory
 * values at once and writes to disk later, so a read in the same process sees the new value
 * immediately.
 */
package prefs.store.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in its default SharedPreferences.
 */
public class PrefHelper {

    private final SharedPreferences prefs;

    private PrefHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PrefHelper with(Context context) {
        return new PrefHelper(context);
    }

    public String read(String key) {
        // A missing key yields an empty string rather than null.
        return read(key, "");
    }

    public String read(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void write(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean readBoolean(String key) {
        return readBoolean(key, false);
    }

    public boolean readBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void writeBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int readInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void writeInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void writeFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }
}
