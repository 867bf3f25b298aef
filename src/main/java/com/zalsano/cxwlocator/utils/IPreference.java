package com.zalsano.cxwlocator.utils;

/**
 * Key-value settings of the app.
 */
public interface IPreference {

    /**
     * The type a value is read back as by {@link #get(String, DataType)}.
     */
    enum DataType {
        STRING
    }

    void put(String key, boolean value);

    void put(String key, String value);

    /**
     * false when the key was never set.
     */
    boolean getBoolean(String key);

    /**
     * The stored value as the given type; a STRING never set reads as "".
     */
    Object get(String key, DataType type);
}
