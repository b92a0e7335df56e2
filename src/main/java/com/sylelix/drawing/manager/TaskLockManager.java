package com.sylelix.drawing.manager;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named locks that keep one task of a kind from starting while another runs. Not reentrant: a
 * second tryLock on a held key fails until unlock.
 */
public class TaskLockManager {

    private static final Set<String> LOCKED = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private TaskLockManager() {
    }

    /**
     * Takes the lock; false when it is already held.
     */
    public static boolean tryLock(String key) {
        return LOCKED.add(key);
    }

    public static void unlock(String key) {
        LOCKED.remove(key);
    }

    public static boolean isLocked(String key) {
        return LOCKED.contains(key);
    }
}
