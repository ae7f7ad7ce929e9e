/*
 * Keeps a single static wake lock for the whole process, shared by the acquire and release calls.
 * Acquiring again first releases any lock still held, so only one is active at a time. The flags
 * turn the screen on when the lock is taken and keep it on briefly after release.
 */
package com.jalleno.bangla_calendar.Receiver;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockHelper {
    private static PowerManager.WakeLock wakeLock = null;

    public static void acquireWakeLock(Context context) {
        if (wakeLock != null)
            wakeLock.release();
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "ALARM");
            wakeLock.acquire();
        }
    }

    public static void releaseWakeLock() {
        if (wakeLock != null)
            wakeLock.release();
        // Clearing the field makes a repeated release call do nothing.
        wakeLock = null;
    }
}
