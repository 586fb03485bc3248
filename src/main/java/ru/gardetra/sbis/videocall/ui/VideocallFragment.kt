/*
 * Builds the call screen as a single TextView that reads the shared client's active room; text
 * appears only for an Unsupported call, and back presses are left to the host.
 */
package ru.gardetra.sbis.videocall.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import ru.gardetra.sbis.base_components.fragment.FragmentBackPress
import ru.gardetra.sbis.videocall.VideoCallPlugin
import ru.gardetra.sbis.videocall.data.CallType

/**
 * Экран текущего звонка. Видео нет (медиа этой сборке недоступны); звонок, который начать нельзя,
 * показывает свою причину.
 */
internal class VideocallFragment : Fragment(), FragmentBackPress {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            // Read once in onCreateView: a later change of call shows only when the view is
            // recreated.
            val callType = VideoCallPlugin.videocallSingletonComponent.webRtcClient.activeRoom?.callType
            // Any other call type, or no active room, gives null text and an empty screen.
            text = (callType as? CallType.Unsupported)?.message
        }

    /** "Назад" фрагмент не обрабатывает: экран звонка закрывается. */
    override fun onBackPressed(): Boolean = false

    companion object {
        fun newInstance(): VideocallFragment = VideocallFragment()
    }
}
