/*
 * Holds string settings by key in a HashMap; setting a key again replaces its value, and an unset
 * key gives null.
 */
package com.android.yxzplatform;

import java.util.HashMap;
import java.util.Map;

public class MainApp {
    private final Map<String, String> properties = new HashMap<>();

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getProperty(String key) {
        return properties.get(key);
    }
}
