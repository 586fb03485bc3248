/*
 * Answers whether the app's main activity is in its task stack or visible by reading
 * ActivityManager.appTasks and comparing the class name of each task's base or top activity with
 * the one MainActivityProvider reports.
 */
package ru.gardetra.sbis.videocall.data.telecom.contract

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import ru.gardetra.sbis.android_ext_decl.MainActivityProvider
import ru.gardetra.sbis.common.util.ContextUtils
import ru.gardetra.sbis.plugin_struct.PluginSystem
import ru.gardetra.sbis.videocall.VideoCallPlugin

/** Сведения о главной activity приложения в его задачах. */
internal object BackController {

    /**
     * Re-read on every access, so each check sees the current tasks; appTasks lists only this
     * app's own tasks.
     */
    private val appTasks: List<ActivityManager.RecentTaskInfo>
        get() = (VideoCallPlugin.application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .appTasks.map { it.taskInfo }

    /**
     * false for a null component, and also when no MainActivityProvider is registered or it gives
     * no activity, since a null name never equals a class name.
     */
    private fun isMainActivity(component: ComponentName?): Boolean = component != null &&
        PluginSystem.getFeatureProvider(MainActivityProvider::class.java)?.get()?.getMainActivity()?.name ==
        component.className

    /** true, если главная activity лежит в основании одной из задач приложения. */
    fun isAppMainActivityInStack(): Boolean = appTasks.any { isMainActivity(it.baseActivity) }

    /** true, если приложение на переднем плане и главная activity наверху одной из его задач. */
    fun isAppMainActivityVisible(): Boolean = ContextUtils.isAppProcessForeground(VideoCallPlugin.application) &&
        appTasks.any { isMainActivity(it.topActivity) }
}
