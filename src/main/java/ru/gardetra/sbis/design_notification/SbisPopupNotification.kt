/*
 * Shows a short Toast from a string resource; makeText with a resource id resolves the text
 * itself.
 */
package ru.gardetra.sbis.design_notification

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Всплывающие уведомления. */
object SbisPopupNotification {

    /** Показать короткий тост с текстом [resId]. */
    @JvmStatic
    fun pushToast(context: Context, @StringRes resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }
}
