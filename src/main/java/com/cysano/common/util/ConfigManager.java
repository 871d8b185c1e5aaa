/*
 * Looks up a key across three maps in priority order: override, then fallback, then default. A key
 * that is absent or mapped to null in a higher map falls through to the next, and null comes back
 * if no map has a value.
 */
package com.cysano.common.util;

import java.util.HashMap;
import java.util.Map;

class ConfigManager {

    private Map<String, Object> defaultValues;
    private Map<String, Object> fallbackValues;
    private Map<String, Object> overrideValues;

    public ConfigManager() {
        this.defaultValues = new HashMap<String, Object>();
        this.fallbackValues = new HashMap<String, Object>();
        this.overrideValues = new HashMap<String, Object>();
    }

    public Object get(String key) {
        Object result = overrideValues.get(key);
        if (result == null)
            result = fallbackValues.get(key);
        if (result == null)
            result = defaultValues.get(key);
        return result;
    }


}
