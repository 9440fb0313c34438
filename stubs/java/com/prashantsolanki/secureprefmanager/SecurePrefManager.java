/*
 * Each call to with wraps the same preferences file, so a value set through one manager is read
 * through any other, and go and confirm write it synchronously.
 */
package com.prashantsolanki.secureprefmanager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the SecurePrefManager library, which no package registry serves. It keeps the
 * values in the app's own SharedPreferences, unencrypted, behind the same fluent calls the app
 * makes: set(key).value(v).go(), get(key).defaultValue(d).go() and clear().confirm().
 */
public class SecurePrefManager {
    private static final String FILE_NAME = "SecurePrefManager";
    private final SharedPreferences preferences;

    private SecurePrefManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SecurePrefManager with(Context context) {
        return new SecurePrefManager(context);
    }

    public Setter set(String key) {
        return new Setter(key);
    }

    public Getter get(String key) {
        return new Getter(key);
    }

    public Clearer clear() {
        return new Clearer();
    }

    public class Setter {
        private final String key;
        private String value;

        Setter(String key) {
            this.key = key;
        }

        public Setter value(String value) {
            this.value = value;
            return this;
        }

        public void go() {
            preferences.edit().putString(key, value).commit();
        }
    }

    public class Getter {
        private final String key;
        private String defaultValue;

        Getter(String key) {
            this.key = key;
        }

        public Getter defaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public String go() {
            return preferences.getString(key, defaultValue);
        }
    }

    public class Clearer {
        public void confirm() {
            preferences.edit().clear().commit();
        }
    }
}
