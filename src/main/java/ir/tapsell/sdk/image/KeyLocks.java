/*
 * Lets callers lock and unlock string keys so that only one thread works on a key at a time.
 */
package ir.tapsell.sdk.image;

import java.util.HashSet;
import java.util.Set;

/**
 * One lock per key. Any thread may unlock, since a download ends on another thread than the one
 * that locked its url; unlocking a key that is not held does nothing.
 */
class KeyLocks {

    private final Set<String> lockedKeys = new HashSet<String>();

    synchronized void lock(String key) throws InterruptedException {
        // HashSet.add returns false while another holder has the key. wait() gives up this monitor
        // until an unlock calls notifyAll, and then the loop checks again. An interrupt ends the
        // wait with InterruptedException, and the key is not taken.
        while (!lockedKeys.add(key)) {
            wait();
        }
    }

    synchronized void unlock(String key) {
        // notifyAll wakes every waiter, whatever key it wants. Only one thread wins the add for
        // this key; the others loop back into wait.
        if (lockedKeys.remove(key)) {
            notifyAll();
        }
    }
}
