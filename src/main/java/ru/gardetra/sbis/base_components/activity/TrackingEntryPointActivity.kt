/*
 * Builds the activity's view as a FrameLayout, which DefaultSwipeBackBehaviour may wrap, and then
 * hands it to ActivityContentFactory to fill. The activity acts as its own KeyEventController and
 * WindowEventController and keeps at most one interceptor of each kind. Key callbacks ask the key
 * interceptor first and fall back to FragmentActivity handling. Window callbacks run the
 * FragmentActivity code first and then notify the window interceptor.
 */
package ru.gardetra.sbis.base_components.activity

import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import ru.gardetra.sbis.base_components.activity.behaviour.DefaultSwipeBackBehaviour
import ru.gardetra.sbis.entrypoint_guard.activity.contract.ActivityContentFactory
import ru.gardetra.sbis.entrypoint_guard.activity.contract.controllers.KeyEventController
import ru.gardetra.sbis.entrypoint_guard.activity.contract.controllers.WindowEventController

/**
 * Activity-точка входа: содержимое создаёт [contentFactory] в [FrameLayout], обёрнутом [swipeBackBehaviour];
 * события клавиш и окна сначала получают перехватчики контроллеров.
 */
abstract class TrackingEntryPointActivity<T : FragmentActivity>(
    private val contentFactory: ActivityContentFactory<T>,
    private val swipeBackBehaviour: DefaultSwipeBackBehaviour<T>
) : FragmentActivity(), KeyEventController, WindowEventController {

    /**
     * Null means no interception; setInterceptor(null) removes the current interceptor, and each
     * new call replaces the previous one.
     */
    private var keyInterceptor: KeyEventController.Interceptor? = null
    private var windowInterceptor: WindowEventController.Interceptor? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses must themselves be of type T; the cast is unchecked because T is erased at
        // runtime.
        val activity = this as T
        val content = FrameLayout(this)
        // setContentView receives the wrapper, or content itself when swipe back is disabled. The
        // content is filled only after it is already part of the activity's view.
        setContentView(swipeBackBehaviour.wrap(activity, content))
        contentFactory.create(activity, content, savedInstanceState)
    }

    override fun setInterceptor(interceptor: KeyEventController.Interceptor?) {
        keyInterceptor = interceptor
    }

    override fun setInterceptor(interceptor: WindowEventController.Interceptor?) {
        windowInterceptor = interceptor
    }

    /**
     * An interceptor returning true consumes the event and super is skipped; false, or no
     * interceptor at all, lets FragmentActivity handle it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        keyInterceptor?.dispatchKeyEvent(event) == true || super.dispatchKeyEvent(event)

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
        keyInterceptor?.onKeyDown(keyCode, event) == true || super.onKeyDown(keyCode, event)

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean =
        keyInterceptor?.onKeyUp(keyCode, event) == true || super.onKeyUp(keyCode, event)

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean =
        keyInterceptor?.onKeyLongPress(keyCode, event) == true || super.onKeyLongPress(keyCode, event)

    override fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent?): Boolean =
        keyInterceptor?.onKeyMultiple(keyCode, repeatCount, event) == true ||
            super.onKeyMultiple(keyCode, repeatCount, event)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        windowInterceptor?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        windowInterceptor?.onDetachedFromWindow()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        windowInterceptor?.onWindowFocusChanged(hasFocus)
    }
}
