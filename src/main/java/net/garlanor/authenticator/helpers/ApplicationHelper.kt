/*
 * Reports whether this app's process is outside the foreground, and keeps a process-wide signing
 * counter.
 */
package net.garlanor.authenticator.helpers

import android.app.ActivityManager

class ApplicationHelper {
    companion object{
        var signingCounter: Int = 0
    }

    fun isApplicationInTheBackground(): Boolean {
        val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
        // Fills the passed object in place.
        ActivityManager.getMyMemoryState(runningAppProcessInfo)

        return runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }
}
