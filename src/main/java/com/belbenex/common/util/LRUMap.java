package com.belbenex.common.util;

import java.util.Map;

/**
 * A map implementation which provides a finite cache based on a "Least Recently Used"
 * algorithm.  It extends the LRUMap supplied by Apache Commons Collections.
 */
public class LRUMap extends org.apache.commons.collections.LRUMap implements Map {

    final static String MAX_NOT_POSITIVE_MSG = "The maximum size of the cache must be greater than zero.";

    /**
     * Constructs a new LRU map with the given maximum size.
     *
     * @param max is the maximum size of the cache
     */
    public LRUMap(int max) {
        super(max);
    }

    /**
     * Returns the value mapped to the given key in the map.  A found value
     * is put back into the map so that it counts as recently used.
     *
     * @param key is the key whose associated value is to be returned
     * @return the value to which this map maps the specified key, or null if the
     *   map contains no mapping for this key
     */
    public Object get(Object key) {
        // A hit is put again so the entry moves to the most recently used end and is less likely
        // to be evicted next.
        Object o = super.get(key);
        if (null != o) {
            super.put(key, o);
        }
        return o;
    }

    public void setMaximumSize(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException(MAX_NOT_POSITIVE_MSG);
        }
        super.setMaximumSize(size);
    }
}
