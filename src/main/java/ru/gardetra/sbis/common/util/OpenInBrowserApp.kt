/*
 * Opens a URL with an ACTION_VIEW intent from any Context.
 */
package ru.gardetra.sbis.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Открыть [url] в браузере; вне activity - в новой задаче. */
fun Context.openInBrowserApp(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
