/*
 * A singleton map mirrors the preferences file. loadValues copies the whole file into the map and
 * getValue reads only the map. putValue changes the map and then rewrites every entry to the file
 * with apply, which does the write in the background.
 */
package com.cysano.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * App settings kept in memory and in the "preferences" file. initialize and loadValues run in
 * Common.init, after which getValue and putValue may be used.
 */
public class Preferences {
    private static final Preferences instance = new Preferences();
    private final Map<String, Object> values = new HashMap<>();
    private SharedPreferences sharedPreferences;

    public static Preferences getInstance() {
        return instance;
    }

    public void initialize() {
        sharedPreferences = Common.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public void loadValues() {
        // Needs initialize to have run first, otherwise sharedPreferences is still null.
        values.putAll(sharedPreferences.getAll());
    }

    /**
     * Writes every value held in memory to the file.
     */
    public void updateValues() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            // Integer, Boolean, Long and Float keep their types. Any other value is saved through
            // toString, so a Double 1.5 comes back as the String "1.5" after the next load. A null
            // value is skipped, which leaves the file's old entry for that key.
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value != null) {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        editor.apply();
    }

    public Object getValue(String key, Object defaultValue) {
        Object value = values.get(key);
        // A key stored with a null value also yields defaultValue.
        return value != null ? value : defaultValue;
    }

    public void putValue(String key, Object value) {
        values.put(key, value);
        updateValues();
    }
}
