/*
 * Defines the app-wide video call component and a holder that creates it with init and hands it
 * out with get. get throws until init has run, and each init replaces the previous component. The
 * private implementation builds the WebRTC client first and passes it to the call manager, so both
 * share one client.
 */
package ru.gardetra.sbis.videocall.contract

import android.content.Context
import org.webrtc.EglBase
import ru.gardetra.sbis.common.data.DependencyProvider
import ru.gardetra.sbis.person.generated.PersonDetailedController
import ru.gardetra.sbis.videocall.data.CallManager
import ru.gardetra.sbis.videocall.data.WebRtcClient

/** Компонент модуля видеозвонков, один на приложение. */
interface VideocallSingletonComponentContract {

    /** Контекст EGL, общий для видеопотоков. */
    var eglContext: EglBase.Context

    val callManager: CallManager

    val dependency: VideoCallDependency

    /** Контекст приложения. */
    val context: Context

    val personDetailedController: DependencyProvider<PersonDetailedController>

    val webRtcClient: WebRtcClient

    /** Создание компонента ([init]) и доступ к нему ([get]). */
    object Provider {

        private var component: VideocallSingletonComponentContract? = null

        /** Создать компонент. */
        @Suppress("UNUSED_PARAMETER")
        fun init(dependency: VideoCallDependency, context: Context, customConfiguration: VideoCallFeatureConfiguration) {
            component = VideocallSingletonComponent(dependency, context)
        }

        /** @throws IllegalStateException если компонент ещё не создан через [init] */
        fun get(): VideocallSingletonComponentContract = checkNotNull(component) { "Call init before get" }
    }
}

private class VideocallSingletonComponent(
    override val dependency: VideoCallDependency,
    override val context: Context
) : VideocallSingletonComponentContract {
    /**
     * Left unset at creation; reading it before something assigns it throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var eglContext: EglBase.Context
    override val webRtcClient = WebRtcClient(context)
    /**
     * Declared after webRtcClient because properties initialise in declaration order; if the two
     * were swapped, it would receive an uninitialised value.
     */
    override val callManager = CallManager(context, webRtcClient)
    override val personDetailedController = DependencyProvider { PersonDetailedController }
}
