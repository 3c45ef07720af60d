package com.belbenex.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * A map implementation which provides a finite cache based on a "Most Recetly Used"
 * algorithm.
 */
public class MRUMap {

    final static String MAX_NOT_POSITIVE_MSG = "The maximum size of the cache must be greater than zero.";

    /**
     * The key list is ordered with the most recently used key first. Changes to the list are made
     * while holding the map's lock.
     */
    private Map map;
    private LinkedList list;
    private int maxSize;

    /**
     * Constructs a new MRU map with the given maximum size.
     *
     * @param max is the maximum size of the cache
     */
    public MRUMap(int max) {
        if (max <= 0) {
            throw new InstantiationError(MAX_NOT_POSITIVE_MSG);
        }
        // The capacity is about 1.26 times the maximum so that max entries fit without a rehash at
        // the default load factor.
        map = Collections.synchronizedMap(new HashMap((int)(max * 1.26)));
        list = new LinkedList();
        maxSize = max;
    }

    /**
     * Removes the specified mapping from this map.
     *
     * @param key is the key of the mapping to remove
     * @return the previous value associated with key, or null if there
     *   was no mapping for key.
     */
    public Object remove(Object key) {
        Object o;
        synchronized (map) {
            list.remove(key);
            o = map.remove(key);
        }
        return o;
    }

    /**
     * Copies all of the mappings from the specified map to this map.
     * These mappings will replace any mappings that this map had for
     * any of the keys currently in the specified Map.
     *
     * @param t is the map whose mappings are to be copied to this map
     */
    public void putAll(Map t) {
        Set s = t.entrySet();
        Iterator i = s.iterator();
        while(i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Removes all mappings from this map.
     */
    public void clear() {
        // These two clears are not done under the map lock, so a concurrent put can leave the list
        // and map out of step.
        map.clear();
        list.clear();
    }

    /**
     * Returns a Set view of the keys contained in this map.  The underlying map
     * provided to this object is synchronized.
     *
     * @return the set view of the keys in this map
     */
    public Set keySet() {
        // The views come from the synchronized map. Iterating them still needs a synchronized
        // block on the map, and changes through them bypass the key list.
        return map.keySet();
    }

    /**
     * Returns a Collection view of the Objects in this map.
     *
     * @return a collection of the values in this map.  This method will never
     *   return null
     */
    public Collection values() {
        return map.values();
    }

    /**
     * Returns a Set view of the mappings contained in this map.
     *
     * @return a set of the entries in this map.  The method will never return
     *   null.
     */
    public Set entrySet() {
        return map.entrySet();
    }

    /**
     * Compares the specified Object with this Object for equality.
     * Returns true if the Object is a MRUMap with the same maximum size,
     * equal inner maps and the same key order.
     *
     * @param o is the object to be compared for equality with this map
     * @return true if the specified object is equal to this map
     */
    public boolean equals(Object o) {
        if (o instanceof MRUMap) {
            MRUMap other = (MRUMap)o;
            return (maxSize == other.maxSize && map.equals(other.map) && list.equals(other.list));
        }
        return false;
    }

    /**
     * Returns the number of mappings contained in this map.
     *
     * @return the number of mappings in this map
     */
    public int size() {
        return map.size();
    }

    /**
     * Returns true if this map contains no mappings.
     *
     * @return true if the object contains no mappings; false otherwise
     */
    public boolean isEmpty() {
        return map.isEmpty();
    }

    /**
     * Returns true if this map contains a mapping for the specified key.
     *
     * @param key is the key whose presence in this map is to be tested
     * @return true if this map contains a mapping for the specified key;
     *   false otherwise
     */
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /**
     * Returns true if this map maps one or more keys to the specified value.
     *
     * @param value is the value whose presence in this map is to be tested
     * @return true if this map contains one or more mappings for the specified
     *   value; false otherwise
     */
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    /**
     * Returns the value mapped to the given key in the map.  If there is no
     * value for the given key, this method will attempt to create one by
     * calling the createObjectForKey() method.  Note that if there is no
     * entry for the given key, and the createObjectForKey() method is not
     * overriden, this method will return null.
     *
     * @param key is the key whose associated value is to be returned
     * @return the value to which this map maps the specified key, or null if the
     *   map contains no mapping for this key
     */
    public Object get(Object key) {
        Object value = null;
        synchronized (map) {
            if ((value = map.get(key)) == null) {
                // The first eviction here only runs if the list has somehow grown past the
                // maximum.
                if (list.size() > maxSize) {
                    map.remove(list.removeFirst());
                }
                value = createObjectForKey(key);
                if (null != value) {
                    // Room is made before insertion, and the most recently used key (at the head)
                    // is the one evicted.
                    if (list.size() >= maxSize) {
                        map.remove(list.removeFirst());
                    }
                    map.put(key,value);
                    list.addFirst(key);
                }
            } else {
                list.remove(key);
                list.addFirst(key);
            }
        }
        return value;
    }

    /**
     * Stores a mapping between the given key and the given value in this
     * map.  If any entry currently exists with the same key, it is replaced
     * by the new entry.  If a new entry is added and the map grows beyond
     * its maximum size, the most recently used entry is discarded.
     *
     * @param key is the key with which the specified value will be associated
     * @param value is the value to be associated with the specified key
     * @return the previous value associated with key, the discarded value if
     *   an entry was evicted, or null otherwise.
     */
    public Object put(Object key, Object value) {
        Object _value = null;
        synchronized (map) {
            // A null return means either a new key or a key previously mapped to null. Both cases
            // take the insert path.
            if ((_value = map.put(key, value)) == null) {
                // Eviction removes the head, which is the most recently used key, and its value is
                // returned in place of a previous value.
                if (map.size() > maxSize) {
                    Object _key = list.removeFirst();
                    _value = map.remove(_key);
                }
                list.addFirst(key);
            } else {
                // Moving an existing key to the head is O(n) in the list length.
                list.remove(key);
                list.addFirst(key);
            }
        }
        return _value;
    }

    /**
     * Creates a value for a key that is not in the map.  Subclasses may
     * override this; the default returns null.
     *
     * @param key is the key whose value is to be created
     */
    protected Object createObjectForKey(Object key) {
        return null;
    }
}
