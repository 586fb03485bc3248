/*
 * Tells whether the current process is in the foreground by finding its pid among
 * ActivityManager's running processes.
 */
package ru.gardetra.sbis.common.util

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.os.Process

/** Сведения о процессе приложения. */
object ContextUtils {

    /** true, если процесс приложения сейчас на переднем плане. */
    @JvmStatic
    fun isAppProcessForeground(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        // runningAppProcesses can return null; orEmpty turns that case into false instead of a
        // crash.
        return manager.runningAppProcesses.orEmpty().any {
            it.pid == pid && it.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
