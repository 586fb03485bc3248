package ru.gardetra.sbis.videocall.data.background

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import ru.gardetra.sbis.videocall.VideoCallPlugin
import ru.gardetra.sbis.videocall.data.CallType
import ru.gardetra.sbis.videocall.ui.views.back_to_call.BackToCallVM

/**
 * Вспомогательный класс для управления [BackgroundCallService] в приложении.
 * Служит для:
 * 1. Запуска/завершения работы [BackgroundCallService].
 * 2. Передачи модели оверлея в [BackgroundCallService] через привязку к сервису.
 *
 * @property appContext - контекст.
 */
class BackgroundCallManager(private val appContext: Context) {

    /**
     * Отображает представление возврата в звонок через привязку к [BackgroundCallService].
     *
     * @param backToCallModel  модель для отображения.
     * @param uiContext  контекст UI родителя.
     */
    fun showOverlay(backToCallModel: BackToCallVM, uiContext: Context?) {
        val bundle = Bundle()
        bundle.putParcelable("OVERLAY_MODEL_BUNDLE_KEY", backToCallModel)
        val connection = ShowOverlayServiceConnection(bundle, uiContext, this)
        // The overlay binding uses a plain intent with no call type, and still creates the service
        // if it is not running.
        bindService(connection, createIntent(appContext))
    }

    /**
     * Запускает [BackgroundCallService] с указанием типа вызова.
     *
     * @param callType тип вызова.
     * @param isIncomingCallNotification true - уведомиление о входящем звонке; false - остальные случаи
     */
    fun start(
        callType: CallType,
        isIncomingCallNotification: Boolean,
    ) {
        shouldContinue = true
        val intent = addIsIncomingCall(addCallType(createIntent(appContext), callType),isIncomingCallNotification,)
        // Starting before binding keeps the service running after its connection unbinds; a bind
        // alone with BIND_AUTO_CREATE lasts only while a binding exists.
        appContext.startService(intent)
        val connection = StartServiceConnection(intent, this)
        bindService(connection, intent)
    }

    private companion object {

        @Volatile
        private var shouldContinue = false

        /**
         * Создает [Intent] для старта [BackgroundCallService].
         *
         * @param context - контекст.
         * @return сконструированный [Intent].
         */
        private fun createIntent(context: Context): Intent {
            return Intent(context, BackgroundCallService::class.java)
        }

        /**
         * Добавляет информацию о типе звонка в переданный Intent.
         *
         * @param intent           [Intent], в который добавляется  информация.
         * @param callType         тип звонка.
         * @return переданный [Intent] с информацией о типе звонка.
         */
        private fun addCallType(intent: Intent, callType: CallType): Intent {
            intent.putExtra(VideoCallPlugin.CALL_TYPE_INTENT_KEY, callType)
            return intent
        }

        /**
         * Добавляет в переданный [Intent] информацию о том, связана ли связь с уведомлением о входящем звонке.
         *
         * @param intent                       [Intent], в который добавляется  информация.
         * @param isIncomingCallNotification true - уведомление о входящем звонке; false - остальные случаи.
         * @return переданный [Intent] с информацией о том, входящая ли связь.
         */
        private fun addIsIncomingCall(
            intent: Intent,
            isIncomingCallNotification: Boolean,
        ): Intent {
            intent.putExtra("IS_INCOMING_CALL_NOTIFICATION_BUNDLE_KEY", isIncomingCallNotification)
            return intent
        }
    }

    /**
     * Завершает работу [BackgroundCallService].
     */
    fun stop() {
        shouldContinue = false
        // A service that still has bound connections keeps running after stopService until they
        // unbind.
        appContext.stopService(createIntent(appContext))
    }

    /**
     * Общий метод для простого binding-а к ServiceConnection-у.
     *
     * @param serviceConnection - ServiceConnection.
     * @param intent            - Intent.
     */
    private fun bindService(serviceConnection: ServiceConnection, intent: Intent) {
        // The result of bindService is ignored, so a failed bind is not reported to the caller.
        appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }
}
