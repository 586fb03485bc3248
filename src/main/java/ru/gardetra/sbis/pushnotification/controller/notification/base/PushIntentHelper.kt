/*
 * Wraps an intent into a PendingIntent for a notification tap, placing the app's launcher activity
 * beneath it when the package has one.
 */
package ru.gardetra.sbis.pushnotification.controller.notification.base

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/** Построение [PendingIntent] для открытия содержимого из уведомления. */
class PushIntentHelper(private val context: Context) {

    /**
     * Создать [PendingIntent], открывающий [intent] поверх главного экрана приложения, чтобы "Назад" вёл в
     * приложение. Без экрана запуска открывается только [intent].
     *
     * @param category категория открываемого содержимого
     */
    @Suppress("UNUSED_PARAMETER")
    fun createIntentWithBackStack(
        intent: Intent,
        category: PushContentCategory,
        requestCode: Int,
        flags: Int
    ): PendingIntent {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: return PendingIntent.getActivity(context, requestCode, intent, flags)
        // getActivities starts the array in order, so the launcher becomes the lower activity and
        // intent the top one; flags are passed through unchanged.
        return PendingIntent.getActivities(context, requestCode, arrayOf(launchIntent, intent), flags)
    }
}
