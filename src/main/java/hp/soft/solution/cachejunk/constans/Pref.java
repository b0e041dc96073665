/*
 * Wraps one process-wide SharedPreferences file, opened in private mode, behind static getters and
 * setters. init must run before any other call, because every method reads the static settings
 * field and throws NullPointerException while it is null; isNull lets callers test for that. Each
 * write opens its own editor and commits synchronously, ignoring the returned success flag.
 */
package hp.soft.solution.cachejunk.constans;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Pref {

	static SharedPreferences settings;
	private static final String PREF_FILE = "MyPreferences";

	public static boolean isNull() {
		return settings == null;
	}

	public static void init(Context ctx) {
		// Only the first init opens the file. Later calls keep the existing instance, whatever
		// Context they pass.
		if (settings == null) {
			settings = ctx.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		}
		Log.i("pref", "pref init");
	}

	public static void putString(String key, String val) {
		SharedPreferences.Editor e = settings.edit();
		e.putString(key, val);
		e.commit();
	}

	public static void putInt(String key, int val) {
		SharedPreferences.Editor e = settings.edit();
		e.putInt(key, val);
		e.commit();
	}

	public static void putLong(String key, long val) {
		SharedPreferences.Editor e = settings.edit();
		e.putLong(key, val);
		e.commit();
	}
	public static void clear(String key) {
		settings.edit() .remove(key) .commit();
	}


	public static void putBoolean(String key, boolean val) {
		SharedPreferences.Editor e = settings.edit();
		e.putBoolean(key, val);
		e.commit();
	}

	public static String getString(String key, String defVal) {
		return settings.getString(key, defVal);
	}
	public static Set<String> getStringSet(String key, Set<String> defVal) {
		return settings.getStringSet(key, defVal);
	}
	public static void  putStringSet(String key, Set<String> stringSet) {
		SharedPreferences.Editor e = settings.edit();
		e.putStringSet(key, stringSet);
		e.commit();
	}

	public static boolean isContains(String key) {
		return settings.contains(key);
	}

	public static int getInt(String key, int defVal) {
		return settings.getInt(key, defVal);
	}

	public static long getLong(String key, long defVal) {
		return settings.getLong(key, defVal);
	}

	public static boolean getBoolean(String key, boolean defVal) {
		return settings.getBoolean(key, defVal);
	}

	public static void clearAll() {
		settings.edit().clear().commit();
	}

	/**
	 * This is an instance method, unlike the rest of the class. Edits made through the returned
	 * editor are not saved until the caller commits or applies them.
	 */
	public SharedPreferences.Editor getEditor() {
		return settings.edit();
	}

	/**
	 * The values pass through a HashSet, so duplicates collapse and order is lost. For example,
	 * ["a", "b", "a"] is stored as two entries.
	 */
	public static void putListString(ArrayList<String> values, String key) {
		Set<String> valueSet = new HashSet<String>();
		valueSet.addAll(values);
		settings.edit().putStringSet(key,valueSet).commit();

	}

	/**
	 * A missing key returns a new empty list, never null. The set's elements come back as Object
	 * in whatever order the set iterates.
	 */
	public static ArrayList<Object> getList (String key) {
		Set<String> strings = settings.getStringSet(key, null);
		if (strings == null) {
			return new ArrayList<>();
		}
		return new ArrayList<>(Arrays.asList(strings.toArray()));
	}
}
