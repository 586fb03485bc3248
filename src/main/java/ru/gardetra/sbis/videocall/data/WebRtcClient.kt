/*
 * Holds the state of the single current call in memory: startCall and onIncomingCall set the
 * active room, state and group flag, and terminate clears the room and state and stops the
 * background call service. An incoming call rings with the default ringtone and a repeating
 * vibration until stopSoundNotification runs, directly, from terminate, or from the screen-off
 * receiver that onResume registers while the call still rings. That receiver records the press in
 * a flag that shouldProcessOnPwrButtonClick reports until unsubscribeFromPwrBtnClick clears it.
 * While installed, CallExceptionHandler ends the call before passing a crash on.
 */
package ru.gardetra.sbis.videocall.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.content.ContextCompat
import java.util.UUID
import ru.gardetra.sbis.videocall.data.background.BackgroundCallManager
import ru.gardetra.sbis.videocall.data.model.room.CallRoom

/**
 * Клиент звонков: текущий звонок, его звонок (рингтон и вибрация) и реакция на кнопку питания.
 * Сервера звонков и медиа в этой сборке нет, клиент держит только состояние звонка.
 */
class WebRtcClient(private val context: Context) {

    /** Комната текущего звонка, null - звонка нет. */
    var activeRoom: CallRoom? = null
        /**
         * Written only by startCall, onIncomingCall and terminate.
         */
        private set

    /** Комната побочного звонка, идущего вместе с текущим. */
    var parallelCall: CallRoom? = null

    /**
     * OUTGOING after startCall, INCOMING_SHOW_NOTIFICATION after onIncomingCall, IDLE after
     * terminate; onResume subscribes to the power button only in the incoming state.
     */
    var callState: CallState = CallState.IDLE
        private set

    /**
     * Set by both call starts and not reset by terminate, so isGroupCall keeps the last call's
     * value after it ends.
     */
    private var groupCall = false
    /**
     * Like groupCall, kept after terminate until the next call start overwrites it.
     */
    private var callHash: String? = null
    /**
     * Non-null only while an incoming call rings; stopSoundNotification stops and drops it.
     */
    private var ringtone: Ringtone? = null
    /**
     * getSystemService may return null, so every use goes through a null check.
     */
    private val vibrator = context.getSystemService(Vibrator::class.java)
    /**
     * Non-null while subscribed; onResume also uses it as the guard against registering a second
     * receiver.
     */
    private var pwrButtonReceiver: BroadcastReceiver? = null
    /**
     * Set only by the screen-off receiver, cleared only by unsubscribeFromPwrBtnClick.
     */
    private var pwrButtonClicked = false

    /** Начать исходящий звонок в комнате [room]. */
    fun startCall(room: CallRoom) {
        activeRoom = room
        callState = CallState.OUTGOING
        // A meeting is always a group call; an outgoing video call is one only with more than one
        // member id, and phone numbers are not counted. For example, two member ids give true,
        // while one id plus three phone numbers give false.
        groupCall = room.callType is CallType.OutgoingMeeting ||
            (room.callType as? CallType.OutgoingVideo)?.membersToId.orEmpty().size > 1
        // Outgoing calls carry no hash, so a value left by an earlier incoming call is cleared.
        callHash = null
    }

    /** Входящий звонок в комнате [room]: звонит, пока его не примут, не заглушат или не завершат. */
    fun onIncomingCall(room: CallRoom, isGroupCall: Boolean, callHash: String?) {
        activeRoom = room
        callState = CallState.INCOMING_SHOW_NOTIFICATION
        groupCall = isGroupCall
        this.callHash = callHash
        // getRingtone may return null, in which case the safe call skips play and ringtone stays
        // null.
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            ?.apply { play() }
        // Both branches repeat the pattern from index 0, so the vibration loops until
        // stopSoundNotification cancels it; VibrationEffect exists only from API 26, so older
        // versions use the deprecated array overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createWaveform(RING_PATTERN, 0))
        } else {
            @Suppress("DEPRECATION")
            vibrator?.vibrate(RING_PATTERN, 0)
        }
    }

    /** Заглушить звонок входящего. */
    fun stopSoundNotification() {
        ringtone?.stop()
        ringtone = null
        vibrator?.cancel()
    }

    /** Завершить звонок: клиент свободен, служба звонка остановлена. */
    fun terminate() {
        stopSoundNotification()
        unsubscribeFromPwrBtnClick()
        activeRoom = null
        callState = CallState.IDLE
        // Also reached from the notification's hang up and reject actions in BackgroundCallService
        // and from CallExceptionHandler.
        BackgroundCallManager(context).stop()
    }

    /** Экран звонка на переднем плане: пока звонит входящий, кнопка питания его заглушает. */
    fun onResume() {
        // Registers only while an incoming call still rings, and only once: a later onResume
        // returns early while the receiver is set.
        if (callState != CallState.INCOMING_SHOW_NOTIFICATION || pwrButtonReceiver != null) return
        // Screen-off is taken as the power button press: the receiver mutes the ringing and marks
        // the press.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                stopSoundNotification()
                pwrButtonClicked = true
            }
        }
        // SCREEN_OFF reaches only receivers registered in code, so it is registered here at
        // runtime rather than declared in the manifest.
        ContextCompat.registerReceiver(
            context, receiver, IntentFilter(Intent.ACTION_SCREEN_OFF), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        pwrButtonReceiver = receiver
    }

    /** true, если входящий заглушён кнопкой питания: тогда экран звонка сам не открывается. */
    fun shouldProcessOnPwrButtonClick(): Boolean = pwrButtonClicked

    /** Перестать слушать кнопку питания. */
    fun unsubscribeFromPwrBtnClick() {
        // Unregisters only when subscribed, so repeated calls, such as the one in terminate, do
        // nothing extra.
        pwrButtonReceiver?.let(context::unregisterReceiver)
        pwrButtonReceiver = null
        // Once the subscription ends, shouldProcessOnPwrButtonClick answers false again.
        pwrButtonClicked = false
    }

    /** Пока экран звонка открыт, падение приложения сначала завершает звонок. */
    fun registerCustomUncaughtExceptionHandler() {
        // Installs the wrapper only when the current default is not one already, so repeated calls
        // do not nest handlers.
        val original = Thread.getDefaultUncaughtExceptionHandler()
        if (original !is CallExceptionHandler) Thread.setDefaultUncaughtExceptionHandler(CallExceptionHandler(original))
    }

    /**
     * Restores only while a CallExceptionHandler is still the default; a handler installed
     * afterwards stays in place.
     */
    fun restoreOriginalUncaughtExceptionHandler() {
        (Thread.getDefaultUncaughtExceptionHandler() as? CallExceptionHandler)
            ?.let { Thread.setDefaultUncaughtExceptionHandler(it.original) }
    }

    /** Полноэкранный режим есть у звонка с документом, показываемым презентацией. */
    fun hasActiveFullscreenMode(): Boolean = when (val type = activeRoom?.callType) {
        is CallType.OutgoingMeeting -> type.docInfo?.needPresentationMode == true
        is CallType.OutgoingVideo -> type.docInfo?.needPresentationMode == true
        else -> false
    }

    fun isGroupCall(): Boolean = groupCall

    fun getConversationId(): UUID? = activeRoom?.uuid

    /** Хеш входящего звонка из пуша. */
    fun getCallHash(): String? = callHash

    /**
     * Inner, so terminate acts on this client.
     */
    private inner class CallExceptionHandler(val original: Thread.UncaughtExceptionHandler?) :
        Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, error: Throwable) {
            // runCatching keeps a failure while ending the call from replacing the crash; the
            // crash is then always passed to the previous handler, if there was one.
            runCatching { terminate() }
            original?.uncaughtException(thread, error)
        }
    }

    /**
     * RING_PATTERN follows the Android waveform format: wait 0 ms, vibrate 1000 ms, pause 1000 ms;
     * repeating from index 0, this gives a one-second buzz every two seconds.
     */
    private companion object {
        /** Вибрация входящего: пауза и вибрация по секунде. */
        val RING_PATTERN = longArrayOf(0, 1000, 1000)
    }
}
