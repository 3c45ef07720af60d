/*
 * Caches users and groups for lookup by numeric ID or by name, each entry expiring a fixed number
 * of milliseconds after it was stored. Two PLObjectCache instances keep users and groups apart;
 * each holds one map keyed by Integer ID and one keyed by name, with all map access going through
 * methods synchronized on that instance. A lookup that finds an entry older than the expiry
 * removes the object from both maps and returns null, just like a plain miss, so callers treat
 * null as the cue to fetch the object and put it again.
 */
package com.belbenex.mdk.impl;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.PLObject;
import com.belbenex.foundation.User;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Manages user and group cache in thread safe manner
 */
class MDKCache {
    private Logger logger;
    private PLObjectCache users;
    private PLObjectCache groups;

    /**
     * Both caches use this expiry; an entry is dropped on read once its age is strictly greater
     * than it, so with 60000 an entry read 60000 ms after put still hits and one read at 60001 ms
     * misses.
     */
    public MDKCache(Logger logger, long cacheExpirationMillis) {
        this.logger = logger;
        users = new PLObjectCache(cacheExpirationMillis);
        groups = new PLObjectCache(cacheExpirationMillis);
        logger.info(
            "Creating user and group caches with time to live value of "
            + cacheExpirationMillis + " millis.");
    }

    public User getUser(int id) {
        logger.debug("CACHE get user by id " + id);
        return (User) users.get(id);
    }

    public User getUser(String name) {
        logger.debug("CACHE get user by name " + name);
        return (User) users.get(name);
    }

    public MAGroup getGroup(int id) {
        logger.debug("CACHE get group by id " + id);
        return (MAGroup) groups.get(id);
    }

    public MAGroup getGroup(String name) {
        logger.debug("CACHE get group by name " + name);
        return (MAGroup) groups.get(name);
    }

    /**
     * Null is ignored here, which keeps PLObjectCache.put from calling getClass on null.
     */
    public void put(User u) {
        if (u != null) {
            users.put(u);
        }
    }

    public void put(MAGroup g) {
        if (g != null) {
            groups.put(g);
        }
    }

    public void clearCache() {
        users.clearCache();
        groups.clearCache();
    }
    
    /**
     * Values that are neither User nor Group are ignored here, whereas PLObjectCache.clearCache
     * throws for them.
     */
    public void clearCache(PLObject val) {
        if (val instanceof User) {
            users.clearCache(val);
        }
        else if (val instanceof Group) {
            groups.clearCache(val);
        }
    }

    private class PLObjectCache {
        /**
         * Each put stores two separate CacheEntry objects, one per map, each with its own
         * timestamp.
         */
        HashMap byID = new HashMap();
        HashMap byName = new HashMap();
        long expireMillis;

        public PLObjectCache(long cacheExpirationMillis) {
            expireMillis = cacheExpirationMillis;
        }

        public synchronized PLObject get(int id) {
            CacheEntry c = (CacheEntry) byID.get(new Integer(id));
            return validate(c);
        }

        public synchronized PLObject get(String name) {
            CacheEntry c = (CacheEntry) byName.get(name);
            return validate(c);
        }

        /**
         * Putting an object whose ID is already cached replaces that ID's entry and restarts its
         * clock; if its name has changed, the entry under the old name remains until it expires or
         * is cleared.
         */
        public synchronized void put(PLObject val) {
            if (val instanceof User) {
                User u = (User) val;
                logger.debug("CACHE: adding user " + u.getUserName());
                byID.put(new Integer(u.getID()), new CacheEntry(u));
                byName.put(u.getUserName(), new CacheEntry(u));
            } else if (val instanceof Group) {
                Group g = (Group) val;
                logger.debug("CACHE: adding group " + g.getName());
                byID.put(new Integer(g.getID()), new CacheEntry(g));
                byName.put(g.getName(), new CacheEntry(g));
            } else {
                logger.error("CACHE violation...");
                throw new RuntimeException(
                    "Object cache only holds User or Group - "
                    + "you passed in a " + val.getClass().getName());
            }
        }

        /**
         * Not synchronized itself but only reached from the synchronized get methods; its call to
         * clearCache takes the same monitor again, which Java's reentrant locks allow.
         */
        private PLObject validate(CacheEntry cacheEntry) {
            if (cacheEntry == null) {
                logger.debug("CACHE miss");
                return null;
            }
            if (cacheEntry.getMillisSinceLastUpdated() > expireMillis) {
                logger.debug("CACHE value expired...");
                // Removing by the cached object drops both its ID and name keys, not only the one
                // that was looked up.
                clearCache(cacheEntry.val);
                return null;
            }
            logger.debug("CACHE hit");
            return cacheEntry.val;
        }

        public synchronized void clearCache() {
            logger.debug("CACHE dropping all users and groups");
            byID.clear();
            byName.clear();
        }

        public synchronized void clearCache(PLObject val) {
            if (val instanceof User) {
                User u = (User) val;
                logger.debug("CACHE dropping user " + u.getUserName());
                byID.remove(new Integer(u.getID()));
                byName.remove(u.getUserName());
            } else if (val instanceof Group) {
                Group g = (Group) val;
                logger.debug("CACHE dropping group " + g.getName());
                byID.remove(new Integer(g.getID()));
                byName.remove(g.getName());
            }
            else {
                throw new RuntimeException(
                        "Object cache only holds User or Group - "
                        + "you passed in a " + val.getClass().getName());
            }
        }
    }

    private class CacheEntry {
        /**
         * Taken when the entry is built, so age is measured from the put that created it.
         */
        private long lastUpdated = System.currentTimeMillis();
        private PLObject val;

        public CacheEntry(PLObject val) {
            this.val = val;
        }

        public long getMillisSinceLastUpdated() {
            long now = System.currentTimeMillis();
            return now - lastUpdated;
        }

        public PLObject getValue() {
            return val;
        }
    }

}
