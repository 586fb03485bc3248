/*
 * Tracks a horizontal drag. Once a move goes right of the down point by more than the touch slop,
 * the layout takes the gesture from its children and shifts the first child by the rightward
 * distance. On release it either dismisses the content or snaps it back. Listener calls come in
 * the order onStartSwipe, onViewPositionChanged on each move, onEndSwipe, then onViewGoneBySwipe
 * only on dismissal.
 */
package ru.gardetra.sbis.design.swipeback

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Контейнер, который горизонтальным свайпом вправо уводит своё содержимое с экрана.
 * Содержимое, сдвинутое больше чем на половину ширины, считается убранным свайпом.
 */
class SwipeBackLayout(context: Context) : FrameLayout(context) {

    /** Слушатель свайпа. */
    var listener: SwipeBackListener? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var swiping = false

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            // Only rightward motion past the slop counts. With a slop of 8px, a move from x=100 to
            // x=109 starts a swipe, a move to x=105 does not, and leftward moves never do.
            MotionEvent.ACTION_MOVE -> if (!swiping && event.x - downX > touchSlop) startSwipe()
        }
        return swiping
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_MOVE -> {
                if (!swiping) startSwipe()
                // Leftward drags are clamped to 0, so the content never moves left of its start.
                val offset = (event.x - downX).coerceAtLeast(0f)
                getChildAt(0)?.translationX = offset
                listener?.onViewPositionChanged(offset, 0f)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (swiping) endSwipe()
        }
        return true
    }

    private fun startSwipe() {
        swiping = true
        listener?.onStartSwipe()
    }

    private fun endSwipe() {
        swiping = false
        val child = getChildAt(0)
        // The content must move more than half the width: on a 1080px layout, translationX 541
        // dismisses it and 540 snaps it back.
        val gone = child != null && child.translationX > width / 2f
        if (!gone) child?.translationX = 0f
        listener?.onEndSwipe(isRefused = !gone)
        if (gone) listener?.onViewGoneBySwipe()
    }

    /** Слушатель свайпа содержимого. */
    interface SwipeBackListener {
        /** Содержимое сдвинуто на ([positionX], [positionY]). */
        fun onViewPositionChanged(positionX: Float, positionY: Float)

        /** Содержимое убрано свайпом. */
        fun onViewGoneBySwipe()

        fun onStartSwipe() = Unit

        /** Свайп закончен; [isRefused] - содержимое вернулось на место. */
        fun onEndSwipe(isRefused: Boolean) = Unit
    }
}
