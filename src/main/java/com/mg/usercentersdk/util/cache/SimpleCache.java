/*
 * Keyed cache with optional per-entry lifetimes, limited to maxSize entries by evicting the least
 * recently used. Expired entries are dropped only when get finds them; SimpleCacheSync holds the
 * instance lock for each access.
 */
package com.mg.usercentersdk.util.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleCache<T> {

    public static class CacheItem<T> {
        public String name;
        public T value;
        public long createTime;
        public long life_milisecond = -1;

        /**
         * Example: with createTime 1000 and life_milisecond 500, at now 1500 the gap of 500 is not
         * greater, so the item is still valid; at 1600 it has expired.
         */
        public boolean isExpire() {
            if (this.life_milisecond == -1) {
                return false;
            }
            long now = System.currentTimeMillis();
            long subTime = now - this.createTime;
            if (subTime > this.life_milisecond) {
                return true;
            }
            return false;
        }
    }

    public SimpleCache() {
        map = createLinkedHashMap();
    }

    public LinkedHashMap<String, CacheItem<T>> map;

    public T get(String key) {
        CacheItem<T> item = map.get(key);
        if (item != null) {
            if (item.isExpire()) {
                map.remove(key);
                return null;
            }
            return item.value;
        }
        return null;
    }

    public void put(String key, T value, float life_second) {
        CacheItem<T> item = new CacheItem<>();
        item.createTime = System.currentTimeMillis();
        item.name = key;
        item.value = value;
        // Converts seconds to milliseconds, so 1.5 gives 1500; parts below one millisecond are
        // truncated.
        item.life_milisecond = (long) (life_second * 1000);
        put(item);
    }

    public void put(String key, T value) {
        CacheItem<T> item = new CacheItem<>();
        item.createTime = System.currentTimeMillis();
        item.name = key;
        item.value = value;
        item.life_milisecond = -1;
        put(item);
    }

    public void put(CacheItem<T> item) {
        map.put(item.name, item);
    }

    /**
     * Read on every insertion, so a change applies from the next put; LinkedHashMap removes at
     * most one eldest entry per insertion.
     */
    public int maxSize = 100;

    protected LinkedHashMap<String, CacheItem<T>> createLinkedHashMap() {
        // The true flag orders entries by access, so get moves an entry to the end and the eldest
        // entry is the least recently used.
        return new LinkedHashMap<String, CacheItem<T>>(8, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, CacheItem<T>> eldest) {
                return size() > maxSize;
            }
        };
    }

    static public class SimpleCacheSync<T> extends SimpleCache<T> {

        /**
         * Locked as well because an access-ordered get reorders the map and may remove an expired
         * entry.
         */
        public synchronized T get(String key) {
            return super.get(key);
        }

        public synchronized void put(String key, T value) {
            super.put(key, value);
        }

        public synchronized void put(String key, T value, float life) {
            super.put(key, value, life);
        }

        public synchronized void put(CacheItem<T> item) {
            super.put(item);
        }
    }


}
