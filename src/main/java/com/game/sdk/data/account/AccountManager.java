/*
 * Caches login accounts in the app's private SharedPreferences as one JSON string. Each public
 * call reads the whole array back through load(), and each change rewrites it through store(), so
 * no copy is kept in memory between calls. Lookups match names exactly and take the first entry
 * found. A missing or unparsable stored value reads as an empty array. saveAccount appends without
 * looking, so saving a name twice without deleteAccount in between leaves two entries, and
 * getPassword returns the older one.
 */
package com.game.sdk.data.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Cached accounts, kept in SharedPreferences as one JSON array of {name, password}; the newest
 * account is last.
 */
public class AccountManager {
    private static final String PREFS_NAME = "huo_sdk_accounts";
    private static final String KEY_ACCOUNTS = "accounts";
    private static AccountManager instance;

    private Context context;

    private AccountManager(Context context) {
        this.context = context;
    }

    /**
     * A new instance is made when the application context changes, so a stale context is never
     * kept.
     */
    public static synchronized AccountManager getInstance(Context context) {
        // Compared by identity with the cached context: any different application context replaces
        // the instance, and every other call reuses it.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AccountManager(appContext);
        }
        return instance;
    }

    public boolean hasAccount(String name) {
        return indexOf(load(), name) >= 0;
    }

    /**
     * Appends the account as the newest; callers delete a cached name before saving it again.
     */
    public void saveAccount(String name, String password) {
        JSONArray accounts = load();
        JSONObject account = new JSONObject();
        try {
            account.put("name", name);
            account.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        accounts.put(account);
        store(accounts);
    }

    public void deleteAccount(String name) {
        store(remove(load(), name));
    }

    /**
     * The cached names, oldest first.
     */
    public List<String> getAccounts() {
        JSONArray accounts = load();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < accounts.length(); i++) {
            // optString gives "" for an entry with no name, so the list keeps one slot per stored
            // entry.
            names.add(accounts.optJSONObject(i).optString("name"));
        }
        return names;
    }

    /**
     * Returns null when the name is not cached.
     */
    public String getPassword(String name) {
        JSONArray accounts = load();
        int index = indexOf(accounts, name);
        // An entry found without a password yields "" rather than null, so null means only that
        // the name is not cached.
        return index < 0 ? null : accounts.optJSONObject(index).optString("password");
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private JSONArray load() {
        try {
            // The "[]" default makes a first run with no stored key read as empty; corrupt JSON is
            // also treated as empty, and the next store overwrites it.
            return new JSONArray(getPrefs().getString(KEY_ACCOUNTS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void store(JSONArray accounts) {
        // commit() writes synchronously and blocks until the value is on disk, so a load() that
        // follows sees the change.
        getPrefs().edit().putString(KEY_ACCOUNTS, accounts.toString()).commit();
    }

    private static int indexOf(JSONArray accounts, String name) {
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.optJSONObject(i).optString("name").equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps every entry whose name differs, so all duplicates of the name are dropped: removing
     * "a" from [a, b, a] leaves [b].
     */
    private static JSONArray remove(JSONArray accounts, String name) {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            if (!accounts.optJSONObject(i).optString("name").equals(name)) {
                kept.put(accounts.optJSONObject(i));
            }
        }
        return kept;
    }
}
