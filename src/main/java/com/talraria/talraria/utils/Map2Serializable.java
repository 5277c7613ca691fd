/*
 * Wraps a string map in a Serializable holder; serialization succeeds only if the wrapped map is
 * serializable.
 */
package com.talraria.talraria.utils;

import java.io.Serializable;
import java.util.Map;

@SuppressWarnings("serial")
public class Map2Serializable implements Serializable {
    private Map<String, String> hashMap;

    public Map2Serializable(Map<String, String> hashMap) {
        this.hashMap = hashMap;
    }

    public Map<String, String> getMap() {
        return hashMap;
    }
}
