/*
 * Describes a theme as two style resources and applies them at two levels. createThemeAppContext
 * wraps a context with the global style. ChangeThemeCallback, once registered for activity
 * lifecycle callbacks, sets the activity style on each activity created after that.
 * onActivityPreCreated is delivered only on API 29 and later.
 */
package ru.gardetra.sbis.design.change_theme.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.ContextThemeWrapper
import androidx.annotation.StyleRes

/**
 * Тема оформления приложения.
 *
 * @property globalStyle стиль контекста приложения
 * @property activityStyle стиль activity
 */
data class AppTheme(@StyleRes val globalStyle: Int, @StyleRes val activityStyle: Int)

/** Розовая тема из стилей [globalStyle] и [activityStyle]. */
fun getPinkTheme(@StyleRes globalStyle: Int, @StyleRes activityStyle: Int) = AppTheme(globalStyle, activityStyle)

/**
 * Контекст приложения с глобальным стилем темы [theme].
 *
 * @param prefs настройки, в которых хранится выбор темы пользователем
 */
@Suppress("UNUSED_PARAMETER")
fun Context.createThemeAppContext(theme: AppTheme, prefs: SharedPreferences): Context =
    ContextThemeWrapper(this, theme.globalStyle)

/**
 * Ставит стиль activity темы [theme] каждой activity, созданной после регистрации колбэка.
 */
class ChangeThemeCallback(private val theme: AppTheme) : Application.ActivityLifecycleCallbacks {

    // Before onCreate, so the content is inflated with the theme.
    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) =
        activity.setTheme(theme.activityStyle)

    /**
     * The remaining lifecycle callbacks do nothing; only the pre-create hook applies the style.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
