/*
 * A TextView set up entirely in its constructor: it shows the model's title with the icon on the
 * left and opens the call screen on tap.
 */
package ru.gardetra.sbis.videocall.ui.views.back_to_call

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import androidx.annotation.DrawableRes
import ru.gardetra.sbis.videocall.data.background.CurrentCallNotification

/** Представление возврата к звонку: иконка и подпись, нажатие открывает экран звонка. */
@SuppressLint("ViewConstructor")
internal class BackToCallView(context: Context, model: BackToCallVM, @DrawableRes icon: Int) : TextView(context) {

    init {
        text = model.title
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        // Uses the view's own context, which showOverlay supplies as the activity.
        setOnClickListener { context.startActivity(CurrentCallNotification.createBackToCallIntent(context)) }
    }
}
