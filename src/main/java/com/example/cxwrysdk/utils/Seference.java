/*
 * Wraps private SharedPreferences files and opens one on every call. The account list lives as
 * numbered slots in one file. saveAccount rebuilds every slot from getContentList, so slot 1
 * always holds the newest account. getContentList reads slots from 1 upward until the first empty
 * account. The generic get and save methods read and write single keys in any named file.
 */
package com.example.cxwrysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SharedPreferences of the SDK: the saved accounts (newest first, as account_1/password_1/uid_1,
 * account_2, ...) in "account_file_name", and values kept in named files.
 */
public class Seference {

    private static final String ACCOUNT_FILE = "account_file_name";
    private Context context;

    public Seference(Context context) {
        this.context = context;
    }

    private SharedPreferences sp(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * True when slot 1 holds a non-empty account. saveAccount always fills slot 1 with the newest
     * entry.
     */
    public boolean isExistData() {
        return !getPreferenceData(ACCOUNT_FILE, "account_1").equals("");
    }

    /**
     * A missing key reads as "".
     */
    public String getPreferenceData(String file, String key) {
        return sp(file).getString(key, "");
    }

    public void savePreferenceData(String file, String key, String value) {
        sp(file).edit().putString(key, value).apply();
    }

    public String getContentPW(String key) {
        return getPreferenceData(ACCOUNT_FILE, key);
    }

    /**
     * Puts the account first in the saved list, replacing an older entry of the same account.
     */
    public void saveAccount(String account, String password, String uid) {
        // getContentList returns null rather than an empty list, so null has to be replaced here.
        List<HashMap<String, String>> list = getContentList();
        if (list == null) {
            list = new ArrayList<HashMap<String, String>>();
        }
        // Walks backwards so that removing index i does not shift entries not yet checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).get("account").equals(account)) {
                list.remove(i);
            }
        }
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("account", account);
        item.put("password", password);
        item.put("uid", uid);
        list.add(0, item);
        // clear() drops every key in the account file before the slots are written again. For
        // saved [a, b, c], saving b gives [b, a, c] in account_1 to account_3.
        SharedPreferences.Editor editor = sp(ACCOUNT_FILE).edit().clear();
        for (int i = 0; i < list.size(); i++) {
            editor.putString("account_" + (i + 1), list.get(i).get("account"));
            editor.putString("password_" + (i + 1), list.get(i).get("password"));
            editor.putString("uid_" + (i + 1), list.get(i).get("uid"));
        }
        editor.apply();
    }

    /**
     * The saved accounts, newest first (keys account, password, uid); null when there is none.
     */
    public List<HashMap<String, String>> getContentList() {
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // Stops at the first empty account_i. Any slot after a gap, or after an account saved as
        // "", is not read.
        for (int i = 1; !getPreferenceData(ACCOUNT_FILE, "account_" + i).equals(""); i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("account", getPreferenceData(ACCOUNT_FILE, "account_" + i));
            item.put("password", getPreferenceData(ACCOUNT_FILE, "password_" + i));
            item.put("uid", getPreferenceData(ACCOUNT_FILE, "uid_" + i));
            list.add(item);
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * Stores a String or Long under key in file.
     */
    public void saveData(String file, String key, Object value) {
        SharedPreferences.Editor editor = sp(file).edit();
        // A Long is stored with putLong. Anything else is stored as its String.valueOf text, so an
        // Integer 5 becomes "5" and must be read with a String default.
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads key from file as the type of defaultValue.
     */
    public Object getData(String file, String key, Object defaultValue) {
        SharedPreferences sp = sp(file);
        // The type of the default decides the read: a Long default uses getLong, and any other
        // default is cast to String.
        if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
